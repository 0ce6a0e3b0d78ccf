/*
 * Data source for the navigation bar presenter: a stream of unread notification counts.
 */
package com.garvivik.travel.navigation

import com.melsanor.apputils.common.mvp.PresenterModel
import io.reactivex.Observable

interface NavigationBarModel : PresenterModel {

    fun unreadNotificationsCount(): Observable<Int>
}
