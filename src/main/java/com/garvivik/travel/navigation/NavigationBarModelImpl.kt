/*
 * Passes the unread notification count straight through from NotificationsRepository and adds no
 * threading, caching or mapping of its own.
 */
package com.garvivik.travel.navigation

import com.garvivik.travel.repositories.NotificationsRepository
import io.reactivex.Observable
import javax.inject.Inject

class NavigationBarModelImpl
@Inject constructor(private val notificationsRepository: NotificationsRepository) : NavigationBarModel {

    override fun unreadNotificationsCount(): Observable<Int> = notificationsRepository.unreadNotificationsCount()
}
