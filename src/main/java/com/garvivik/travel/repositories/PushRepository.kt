/*
 * Registers this device's Firebase push token and its notification settings with the backend
 * through ApiService, with each call keyed by the androidId from app preferences. registerPush
 * gets the token from getToken. It skips the post if the token was already posted and the post is
 * not forced. Otherwise it awaits the post with retry, and it rolls back registeredToken if the
 * post fails. getPushSettings fetches the settings list and caches it in notificationsSettings,
 * and postPushSettings sends that cached list back. Until a fetch succeeds, postPushSettings sends
 * an empty list.
 */
package com.garvivik.travel.repositories

import com.melsanor.apputils.network.api.ApiResponse
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.melsanor.apputils.rxjava.util.ExponentialBackoff
import com.melsanor.apputils.rxjava.util.retry
import com.google.firebase.iid.FirebaseInstanceId
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.network.data.NotificationTypeModel
import com.garvivik.travel.util.ErrorUtils
import io.reactivex.Single
import kotlinx.coroutines.rx2.await
import timber.log.Timber
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Singleton
class PushRepository @Inject constructor(private val apiService: ApiService) {

    /**
     * Null until the first registration attempt. The atomic getAndSet and compareAndSet let
     * concurrent registerPush calls update it without a lock.
     */
    private val registeredToken: AtomicReference<String> = AtomicReference<String>()
    /**
     * Written only by storeSettings, and read only by postPushSettings.
     */
    private var notificationsSettings: List<NotificationTypeModel> = emptyList()

    suspend fun registerPush(forceRegistration: Boolean = false) {
        // A null token is passed to ErrorUtils.logException, and registerPush then returns without
        // posting.
        val token = getToken() ?: return ErrorUtils.logException(IllegalStateException("Received null token"))

        // The token is stored before the post and cleared again if the post fails, so a later call
        // with the same token returns early after a successful post, unless forceRegistration is true.
        if (registeredToken.getAndSet(token) == token && !forceRegistration) {
            Timber.i("Not posting token '$token', it was already posted this session.")
            return
        }

        Timber.i("Posting push token: '$token'")
        // This throws a kotlin Error rather than an Exception, so handlers that catch only
        // Exception will not catch it.
        val androidId = ScaniaTravelApplication.appComponent.preferences().androidId ?: throw Error("AndroidId not found")
        try {
            // retry sits before map, so it only re-subscribes on errors the Single itself emits.
            // An ApiResponse.Error is turned into a throw after retry, so it is not retried and
            // goes straight to the catch.
            apiService.postPushToken(token, androidId)
                    .retry(backoff = ExponentialBackoff(3, TimeUnit.SECONDS))
                    .map { response ->
                        when (response) {
                            is ApiResponse.Success -> response
                            is ApiResponse.Error -> throw response.error
                        }
                    }.await()
        } catch (e: Throwable) {
            // Clears the token only if it is still this call's token, so a token stored by a
            // concurrent call survives. The rethrow lets the caller see the failure.
            registeredToken.compareAndSet(token, null)
            throw e
        }

        Timber.i("Successfully posted push token: '$token'")
    }

    /**
     * The androidId lookup runs when this method is called and can throw synchronously. The
     * network request and storeSettings only run once the Single is subscribed, and results are
     * delivered on the main thread.
     */
    fun getPushSettings(): Single<List<NotificationTypeModel>> {
        val androidId = ScaniaTravelApplication.appComponent.preferences().androidId ?: throw Error("AndroidID not found")
        return apiService.getPushSettings(androidId)
                .map { response ->
                    when (response) {
                        is ApiResponse.Success -> storeSettings(response.data)
                        is ApiResponse.Error -> throw response.error
                    }
                }
                .observeOn(EnsureMainThreadScheduler)
    }

    private fun storeSettings(settings: List<NotificationTypeModel>): List<NotificationTypeModel> {
        notificationsSettings = settings
        return settings
    }

    suspend fun postPushSettings() {
        val androidId = ScaniaTravelApplication.appComponent.preferences().androidId ?: throw Error("AndroidId not found")
        // Posts whatever list the last successful getPushSettings stored.
        apiService.postPushSettings(androidId, notificationsSettings).map { response ->
            when (response) {
                is ApiResponse.Success -> response
                is ApiResponse.Error -> throw response.error
            }
        }.await()

        Timber.i("Successfully posted notitications settings")
    }

    // Resumes with null when the instance id request fails
    internal suspend fun getToken(): String? = suspendCoroutine { continuation ->
        val instanceId = FirebaseInstanceId.getInstance()
        instanceId.instanceId.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                continuation.resume(null)
            } else {
                // A successful task can still yield a null token, and registerPush treats that the
                // same way as a failed task.
                continuation.resume(task.result?.token)
            }
        }
    }
}
