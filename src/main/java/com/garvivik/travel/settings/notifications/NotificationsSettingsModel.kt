/*
 * Model contract: a stream of notification type lists and a suspending call that posts push
 * settings.
 */
package com.garvivik.travel.settings.notifications

import com.melsanor.apputils.common.mvp.PresenterModel
import com.garvivik.travel.network.data.NotificationTypeModel

import io.reactivex.Observable

interface NotificationsSettingsModel : PresenterModel {
    val notificationsSettings: Observable<List<NotificationTypeModel>>

    suspend fun postPushSettings()
}
