/*
 * Receives each settings list the presenter gets from the model, so the view can show notification
 * types.
 */
package com.garvivik.travel.settings.notifications

import com.melsanor.apputils.common.mvp.PresenterView
import com.garvivik.travel.network.data.NotificationTypeModel

/**
 * View for the notification settings.
 */
interface NotificationsSettingsView : PresenterView {
    fun onNotificationsSettingsUpdated(notifications: List<NotificationTypeModel>)
}
