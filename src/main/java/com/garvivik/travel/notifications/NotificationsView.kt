/*
 * Receiver for each notification list the presenter takes from the model.
 */
package com.garvivik.travel.notifications

import com.melsanor.apputils.common.mvp.PresenterView
import com.garvivik.travel.repositories.data.Notification

interface NotificationsView : PresenterView {
    fun onNotificationsUpdated(notifications: List<Notification>)
}
