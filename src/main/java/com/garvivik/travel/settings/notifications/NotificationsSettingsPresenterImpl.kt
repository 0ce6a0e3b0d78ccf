/*
 * Feeds the notification settings screen. On start it subscribes to the model's settings stream,
 * passes each list to the view and mirrors progress in isLoading. Posting push settings sets the
 * same flag around a background coroutine.
 */
package com.garvivik.travel.settings.notifications

import com.garvivik.travel.util.BasePresenter
import com.garvivik.travel.util.ErrorUtils
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implementation of [NotificationsSettingsPresenter].
 */
class NotificationsSettingsPresenterImpl @Inject constructor(
    model: NotificationsSettingsModel
) : BasePresenter<NotificationsSettingsView, NotificationsSettingsModel>(model),
    NotificationsSettingsPresenter {
    /**
     * Starts at false, and as a BehaviorSubject it hands its latest value to every new subscriber.
     */
    override val isLoading: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    override fun onStart() {
        super.onStart()

        // Loading turns on when the subscription starts and off with each emitted list or an error.
        val notificationsSettings = model.notificationsSettings
            .doOnSubscribe { isLoading.onNext(true) }
            .doOnNext { isLoading.onNext(false) }
            .doOnError { isLoading.onNext(false) }
        addDisposable(notificationsSettings.subscribe(view::onNotificationsSettingsUpdated, ErrorUtils::onRxError))
    }

    override fun postPushSettings() {
        isLoading.onNext(true)
        // Runs the model call off the caller's thread, so isLoading turns false only after
        // postPushSettings returns.
        GlobalScope.launch {
            model.postPushSettings()
            isLoading.onNext(false)
        }
    }
}
