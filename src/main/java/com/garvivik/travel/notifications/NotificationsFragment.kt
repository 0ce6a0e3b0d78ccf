/*
 * Screen that lists notifications and is driven by NotificationsPresenter through
 * NotificationsView. onAttach reads an optional notification from the activity intent, logs the
 * view, and builds the Dagger component, so presenter is injected before onCreate passes it to
 * manageLifecycleOf. onViewCreated creates the adapter and sets up the list. onStart subscribes to
 * the presenter's loading flag to drive the progress bar, and onNotificationsUpdated pushes each
 * new list into the adapter. Because adapter is lateinit, an onNotificationsUpdated call before
 * onViewCreated would throw.
 */
package com.garvivik.travel.notifications

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melsanor.apputils.appcompat.mvp.manageLifecycleOf
import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.common.ui.ContentLoadingProgressBar
import com.melsanor.apputils.common.ui.dp2pxSize
import com.melsanor.apputils.recyclerview.DividerDecoration
import com.garvivik.travel.R
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.repositories.data.Notification
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BaseFragment
import com.garvivik.travel.util.ErrorUtils

import org.threeten.bp.Instant

import javax.inject.Inject

class NotificationsFragment : BaseFragment(), NotificationsView {

    companion object {

        fun newInstance(): NotificationsFragment =
                NotificationsFragment()
    }

    @Inject
    lateinit var presenter: NotificationsPresenter

    private val notificationsList: RecyclerView by findView(R.id.recycler_view)
    private val progressBar: ContentLoadingProgressBar by findView(R.id.progress_bar)

    private lateinit var adapter: NotificationsAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // This requires an attached activity; the intent is that of the hosting activity, not an
        // argument of the fragment.
        val intent = lifecycleActivity!!.intent
        // A notification opened from the system tray is passed in the intent extras
        val notification =
            if (intent.extras != null && intent.extras!!.get("notificationId") != null) {
                val notificationId = intent.extras!!.getString("notificationId")!!
                val title = intent.extras!!.getString("title")!!
                val message = intent.extras!!.getString("message")!!
                val sentAt = Instant.parse(intent.extras!!.getString("sentAt"))
                val validTo = Instant.parse(intent.extras!!.getString("validTo"))
                Notification(notificationId, title, message, sentAt, validTo, false)
            } else {
                null
            }

        // Logged with null when the screen was not opened from a notification.
        Analytics.logNotificationsViewed(notification)

        // This runs in onAttach, which precedes onCreate, so presenter is set before
        // manageLifecycleOf uses it; the parsed notification reaches the graph through
        // NotificationsModule.
        DaggerNotificationsComponent.builder()
                .appComponent(ScaniaTravelApplication.appComponent)
                .notificationsModule(NotificationsModule(notification))
                .build()
                .inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        manageLifecycleOf(
                presenter,
                this,
                "com.melsanor.apputils.PRESENTER_STATE"
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_notifications, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new adapter is made for each view, starting from State() with null notifications, so
        // no rows appear until setItems is called.
        adapter = NotificationsAdapter(notificationsList.context)

        with(notificationsList) {
            // The qualified this is needed because inside with, a bare adapter would refer to the
            // RecyclerView's own property.
            adapter = this@NotificationsFragment.adapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerDecoration(context, object : DividerDecoration.DividerDelegate {

                // Every row gets the same divider flags, whatever its holder type.
                override fun getDividerFlags(vh: RecyclerView.ViewHolder) =
                        2
            }).apply {
                color = ContextCompat.getColor(context, R.color.black_20)
                // A thickness of 0.5dp is converted to pixels for the current screen density.
                dividerThickness = context.resources.dp2pxSize(0.5f)
            }
            )
        }
    }

    override fun onStart() {
        super.onStart()

        // Each loading value shows or hides the progress bar; errors go to ErrorUtils.onRxError,
        // and the subscription is registered with addDisposable.
        addDisposable(
                presenter.isLoading()
                        .subscribe({ isLoading ->
                            if (isLoading) progressBar.show()
                            else progressBar.hide()
                        }, ErrorUtils::onRxError))
    }

    /**
     * Forwards the whole list to the adapter, which rebuilds its rows, including the empty state
     * when the list is empty.
     */
    override fun onNotificationsUpdated(notifications: List<Notification>) {
        adapter.setItems(notifications)
    }
}
