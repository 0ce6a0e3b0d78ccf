/*
 * Settings data: the user's email, which the screen treats null as no user, and a Completable
 * deletion.
 */
package com.garvivik.travel.settings

import com.melsanor.apputils.common.mvp.PresenterModel
import io.reactivex.Completable

/**
 * Model for the settings screen.
 */
interface SettingsModel : PresenterModel {
    val userEmail: String?
    fun deleteCurrentUser(): Completable
}
