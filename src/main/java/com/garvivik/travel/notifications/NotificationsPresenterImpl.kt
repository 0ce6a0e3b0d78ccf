/*
 * Presenter that links the model's notification stream to the view while exposing a loading flag.
 * Each onStart subscribes to the model and drives the flag from subscription, emission and error
 * events. Lists are delivered to the view's onNotificationsUpdated.
 */
package com.garvivik.travel.notifications

import com.garvivik.travel.util.BasePresenter
import com.garvivik.travel.util.ErrorUtils
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

class NotificationsPresenterImpl
@Inject constructor(model: NotificationsModel) : BasePresenter<NotificationsView, NotificationsModel>(model), NotificationsPresenter {

    // Starts false, and BehaviorSubject replays its latest value, so new observers see not loading
    // before any load begins.
    private val loadingSubject = BehaviorSubject.createDefault(false)
    // The return type is the subject itself, so callers holding this class can push values into
    // it.
    override fun isLoading(): BehaviorSubject<Boolean> = loadingSubject

    override fun onStart() {
        super.onStart()

        // Every onStart subscribes again and sets loading true until the next list or an error arrives.
        addDisposable(
            model.getNotifications()
                 .doOnSubscribe {
                     isLoading().onNext(true)
                 }
                 .doOnNext {
                     isLoading().onNext(false)
                 }
                 .doOnError {
                     isLoading().onNext(false)
                 }
                 .subscribe(view::onNotificationsUpdated, ErrorUtils::onRxError)
        )
    }
}
