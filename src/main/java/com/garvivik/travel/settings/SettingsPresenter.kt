/*
 * Presenter contract for settings, with a nullable user email and a request to delete the current
 * user.
 */
package com.garvivik.travel.settings

import com.melsanor.apputils.common.mvp.Presenter

interface SettingsPresenter : Presenter<SettingsPresenterView> {
    val userEmail: String?
    fun deleteCurrentUser()
}
