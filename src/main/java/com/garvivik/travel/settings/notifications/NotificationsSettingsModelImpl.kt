/*
 * Repository-backed model. The settings stream is built once, lazily, from the repository's
 * getPushSettings result. Posting delegates to the repository.
 */
package com.garvivik.travel.settings.notifications

import com.garvivik.travel.network.data.NotificationTypeModel
import com.garvivik.travel.repositories.PushRepository
import com.garvivik.travel.util.ErrorUtils

import io.reactivex.Observable

import javax.inject.Inject

import timber.log.Timber

class NotificationsSettingsModelImpl @Inject constructor(private val notificationsSettingsRepository: PushRepository) :
    NotificationsSettingsModel {

    override val notificationsSettings: Observable<List<NotificationTypeModel>> by lazy {
        notificationsSettingsRepository.getPushSettings().toObservable()
    }

    /**
     * A failure is logged here and not rethrown, so a failed post does not reach the caller.
     */
    override suspend fun postPushSettings() {
        try {
            notificationsSettingsRepository.postPushSettings()
            Timber.d("Post push settings")
        } catch (throwable: Throwable) {
            ErrorUtils.logException(throwable)
        }
    }
}
