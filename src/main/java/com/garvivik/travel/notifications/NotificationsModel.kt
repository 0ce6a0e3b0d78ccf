/*
 * Contract for the notifications data: getNotifications emits lists of notifications as an
 * Observable.
 */
package com.garvivik.travel.notifications

import com.melsanor.apputils.common.mvp.PresenterModel
import com.garvivik.travel.repositories.data.Notification

import io.reactivex.Observable

interface NotificationsModel : PresenterModel {

    fun getNotifications(): Observable<List<Notification>>
}
