/*
 * Screen for notification settings: a master switch stored in preferences, plus a list of
 * notification types that the presenter supplies. Dagger injects the presenter and preferences in
 * onAttach, and onCreate then hands the presenter to lifecycle management. onStart subscribes the
 * switch to the preference stream and the progress bar to the presenter's loading flag. onStop
 * asks the presenter to post the push settings.
 */
package com.garvivik.travel.settings.notifications

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsanor.apputils.appcompat.mvp.manageLifecycleOf
import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.common.ui.ContentLoadingProgressBar
import com.garvivik.travel.R
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.network.data.NotificationTypeModel
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.ui.PreferenceToggleView
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BaseFragment
import com.garvivik.travel.util.ErrorUtils

import javax.inject.Inject

class NotificationSettingsFragment : BaseFragment(), NotificationsSettingsView {

    @Inject lateinit var presenter: NotificationsSettingsPresenter

    @Inject lateinit var preferences: ScaniaTravelPreferences

    private val toolbar: Toolbar by findView(R.id.toolbar)

    private val notificationSwitchView: PreferenceToggleView by findView(R.id.notification_switch)

    private val progressBar: ContentLoadingProgressBar by findView(R.id.progress_bar_notification_settings)

    private val notificationsRecyclerView: RecyclerView by findView(R.id.notificationsRecyclerView)

    private lateinit var notificationsTypeAdapter: NotificationsTypeAdapter

    /**
     * Injection must run here, before onCreate, because onCreate passes the lateinit presenter to
     * manageLifecycleOf, and reading it unset would throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        DaggerNotificationsSettingsComponent.builder()
            .appComponent(ScaniaTravelApplication.appComponent)
            .notificationsSettingsModule(NotificationsSettingsModule())
            .build()
            .inject(this)
    }

    /**
     * Every time the screen stops, including when the user leaves it, the presenter posts the push
     * settings so that toggled choices are sent.
     */
    override fun onStop() {
        super.onStop()
        presenter.postPushSettings()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        manageLifecycleOf(
            presenter,
            this,
            "com.melsanor.apputils.PRESENTER_STATE"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpToolbar(toolbar)
        setHasOptionsMenu(true)

        initAdapter()

        // The click only flips the stored flag and pushes the new value to the adapter. The
        // switch's checked state is updated by the notificationsEnabledObservable subscription in
        // onStart, not here.
        notificationSwitchView.setOnClickListener {
            preferences.isNotificationsEnabled = preferences.isNotificationsEnabled.not()
            notificationsTypeAdapter.setNotificationsEnabled(preferences.isNotificationsEnabled)
        }
    }

    private fun initAdapter() {
        // The adapter starts with no items and the current enabled flag. Items arrive later
        // through onNotificationsSettingsUpdated.
        notificationsTypeAdapter = NotificationsTypeAdapter(ArrayList(), preferences.isNotificationsEnabled)
        val llm = LinearLayoutManager(lifecycleActivity)
        notificationsRecyclerView.layoutManager = llm
        notificationsRecyclerView.adapter = notificationsTypeAdapter
    }

    override fun onStart() {
        super.onStart()
        Analytics.logNotificationSettingsViewed()

        // Both subscriptions are made in onStart and handed to addDisposable, so each start adds a
        // fresh pair.
        addDisposable(preferences.notificationsEnabledObservable
            .subscribe({ isChecked ->
                notificationSwitchView.isChecked = isChecked
            }, ErrorUtils::onRxError))

        addDisposable(presenter.isLoading
            .subscribe({ isLoading ->
                if (isLoading) progressBar.show() else progressBar.hide()
            }, ErrorUtils::onRxError))
    }

    /**
     * Replaces the whole list with the types the presenter delivers.
     */
    override fun onNotificationsSettingsUpdated(notifications: List<NotificationTypeModel>) {
        notificationsTypeAdapter.setItems(notifications)
    }

    companion object {
        fun newInstance() = NotificationSettingsFragment()
    }
}
