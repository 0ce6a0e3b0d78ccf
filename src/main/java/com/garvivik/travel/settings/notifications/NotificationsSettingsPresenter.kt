/*
 * Presenter contract: post push settings on request and expose a loading flag.
 */
package com.garvivik.travel.settings.notifications

import com.melsanor.apputils.common.mvp.Presenter

import io.reactivex.Observable

interface NotificationsSettingsPresenter : Presenter<NotificationsSettingsView>{
    fun postPushSettings()
    val isLoading: Observable<Boolean>
}
