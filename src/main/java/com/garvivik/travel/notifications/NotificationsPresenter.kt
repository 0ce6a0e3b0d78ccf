/*
 * Presenter contract that also exposes a loading flag as a stream.
 */
package com.garvivik.travel.notifications

import com.melsanor.apputils.common.mvp.Presenter
import io.reactivex.Observable

interface NotificationsPresenter : Presenter<NotificationsView> {
    fun isLoading(): Observable<Boolean>
}
