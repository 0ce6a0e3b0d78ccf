/*
 * Settings presenter that reads the email from its model on every access. On delete it subscribes
 * to the model's deletion result, logs success, and sends errors to ErrorUtils.onRxError. The
 * subscription is registered through disposeOnStop.
 */
package com.garvivik.travel.settings

import com.garvivik.travel.util.BasePresenter
import com.garvivik.travel.util.ErrorUtils

import javax.inject.Inject

import timber.log.Timber

class SettingsPresenterImpl @Inject internal constructor(
        model: SettingsModel
) : BasePresenter<SettingsPresenterView, SettingsModel>(model), SettingsPresenter {
    override val userEmail get() = model.userEmail
    override fun deleteCurrentUser() {
        disposeOnStop(model.deleteCurrentUser()
            .subscribe({
                Timber.i("User successfully deleted")
            }, ErrorUtils::onRxError))
    }
}
