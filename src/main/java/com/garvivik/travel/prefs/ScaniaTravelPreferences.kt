/*
 * Stores user identity, user settings and engineering toggles in one named preference file, and
 * exposes each value as a typed property. Most values also have an Observable built by
 * observePreference. It registers a change listener on the same file, emits the current value at
 * once, and re-reads the value through the property getter each time its key changes. The class is
 * a singleton, so every caller shares one instance and one set of lazily built streams. It also
 * serves NetworkPreferences through selectedEnvironment and the slow-network flag.
 */
package com.garvivik.travel.prefs

import android.content.Context
import android.content.SharedPreferences
import com.melsanor.apputils.common.util.Optional
import com.melsanor.apputils.common.util.Preferences
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.garvivik.travel.network.Environment
import com.garvivik.travel.network.NetworkPreferences
import io.reactivex.Completable
import io.reactivex.Observable
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Singleton

private const val KEY_DEVICE_ID = "device_id"
private const val KEY_WORK_BUILDING_ID = "work_building_id"
private const val KEY_IS_USER_VERIFIED = "is_user_verified"
private const val KEY_USER_EMAIL = "user_email"
private const val KEY_NOTIFICATIONS_ENABLED = "notifications_enabled"
private const val KEY_ONBOARDING_VERSION_SHOWN = "onboarding_version_shown"

// Engineering-specific preferences

private const val KEY_ANDROID_ID = "android_id"
private const val KEY_ENGINEERING_LOG_POSITION = "engineering_log_position"
private const val KEY_ENGINEERING_MOCK_LOCATION = "engineering_mock_location"
private const val KEY_ENGINEERING_SELECTED_ENVIRONMENT = "engineering_selected_environment"
private const val KEY_ENGINEERING_OTP_ENABLED = "engineering_otp_enabled"
private const val KEY_ENGINEERING_DRAW_LOGGED_POS = "engineering_draw_logged_pos"
private const val KEY_ENGINEERING_DRAW_VEHILE_PATHS = "engineering_draw_vehicle_paths"
private const val KEY_ENGINEERING_SHOW_MOCK_TICKETS = "engineering_show_mock_tickets"
private const val KEY_ENGINEERING_SIMULATE_NO_TICKETS = "engineering_simulate_no_tickets"
private const val KEY_ENGINEERING_SIMULATE_APP_RETIREMENT = "engineering_simulate_app_retirement"
private const val KEY_ENGINEERING_SIMULATE_SLOW_NETWORK = "engineering_simulate_slow_network"
private const val KEY_ENGINEERING_ALL_BUS_DIRECTIONS_ARE_BIKES = "engineering_all_bus_directions_are_bikes"
private const val KEY_ENGINEERING_ALL_MEETINGS_MATCH = "engineering_all_meetings_match"

@Singleton
class ScaniaTravelPreferences @Inject constructor(context: Context) : NetworkPreferences {

    /**
     * Every property below reads and writes through this store, with no in-memory copy. A write is
     * therefore visible to the next read and to the change listeners.
     */
    private val prefs = Preferences(context, FILENAME)

    var workBuildingId: String?
        get() = prefs.getString(WORK_BUILDING_ID)
        set(value) = prefs.putString(WORK_BUILDING_ID, value)

    /**
     * The private setter means only setCurrentUser and deleteCurrentUser can change the device id.
     */
    var deviceId: String?
        get() = prefs.getString(DEVICE_ID)
        private set(value) = prefs.putString(DEVICE_ID, value)

    /**
     * Like deviceId, this is written only by setCurrentUser and deleteCurrentUser.
     */
    var userEmail: String?
        get() = prefs.getString(USER_EMAIL)
        private set(value) = prefs.putString(USER_EMAIL, value)

    var onboardingVersionShown: Int
        get() = prefs.getInt(ONBOARDING_VERSION_SHOWN)
        set(value) = prefs.putInt(ONBOARDING_VERSION_SHOWN, value)

    var isUserVerified: Boolean
        get() = prefs.getBoolean(IS_USER_VERIFIED)
        set(value) = prefs.putBoolean(IS_USER_VERIFIED, value)

    /**
     * The default of true means notifications count as enabled until the user turns them off.
     */
    var isNotificationsEnabled: Boolean
        get() = prefs.getBoolean(NOTIFICATIONS_ENABLED, true)
        set(value) = prefs.putBoolean(NOTIFICATIONS_ENABLED, value)

    var androidId: String?
        get() = prefs.getString(ANDROID_ID)
        set(value) = prefs.putString(ANDROID_ID, value)

    /**
     * fromAction defers the writes until subscription. Nothing is stored if the Completable is
     * never subscribed, and each subscription writes both values again.
     */
    fun setCurrentUser(deviceId: String, email: String): Completable {
        return Completable.fromAction {
            userEmail = email
            this.deviceId = deviceId
            Timber.i("Setting current user: $deviceId, $email")
        }
    }

    /**
     * Clears the verification flag together with the identity. Subscribers of deviceIdObservable
     * then receive Optional.Empty rather than nothing, because observeOptionalPreference maps null
     * to Empty.
     */
    fun deleteCurrentUser(): Completable {
        return Completable.fromAction {
            isUserVerified = false
            deviceId = null
            userEmail = null
        }
    }

    // Emits the current value on subscribe and again whenever the key changes; null values are skipped
    private fun <T> observePreference(key: String, getter: () -> T?): Observable<T> =
            Observable.create<T> { e ->
                val listener = object : SharedPreferences.OnSharedPreferenceChangeListener {
                    // The listener is called for changes to any key in the file, so it compares
                    // against its own key before emitting.
                    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, keyFromListener: String?) {
                        if (key == keyFromListener) {
                            // The getter re-reads the stored value instead of using
                            // sharedPreferences, which is null on the first call below.
                            getter()?.let(e::onNext)
                        }
                    }
                }
                // The listener is registered before the first emission, so a write that lands
                // between the two still produces an event.
                prefs.registerOnSharedPreferenceChangeListener(listener)
                // Calling the listener by hand with the key produces the initial value. The null
                // SharedPreferences is harmless because the listener never reads that argument.
                listener.onSharedPreferenceChanged(null, key)
                // Disposing the subscription removes the listener, so each subscriber's listener
                // lives only as long as its subscription.
                e.setCancellable { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
            }
                    .subscribeOn(EnsureMainThreadScheduler)
                    .unsubscribeOn(EnsureMainThreadScheduler)

    /**
     * Wrapping in Optional gives a non-null value even when the preference is cleared. A removed
     * device id emits Optional.Empty where observePreference alone would emit nothing.
     */
    private fun <T : Any> observeOptionalPreference(key: String, getter: () -> T?): Observable<Optional<T>> =
            observePreference<Optional<T>>(key) {
                val value = getter()
                if (value == null) Optional.Empty else Optional.Present(value)
            }

    /**
     * lazy builds one Observable and reuses it. It stays cold, so each subscriber still gets its
     * own listener and its own initial value.
     */
    val deviceIdObservable by lazy { observeOptionalPreference(DEVICE_ID) { deviceId } }

    //Engineering
    var isSimulateAppRetirementEnabled: Boolean
        get() = prefs.getBoolean(SIMULATE_APP_RETIREMENT)
        set(value) = prefs.putBoolean(SIMULATE_APP_RETIREMENT, value)

    var isDrawLoggedPositionEnabled: Boolean
        get() = prefs.getBoolean(DRAW_LOGGED_POS)
        set(value) = prefs.putBoolean(DRAW_LOGGED_POS, value)

    var isDrawVehiclePathsEnabled: Boolean
        get() = prefs.getBoolean(DRAW_VEHICLE_PATHS)
        set(value) {
            prefs.putBoolean(DRAW_VEHICLE_PATHS, value)
        }

    var isPositionLoggingEnabled: Boolean
        get() = prefs.getBoolean(LOG_POSITION)
        set(value) = prefs.putBoolean(LOG_POSITION, value)

    var isMockLocationEnabled: Boolean
        get() = prefs.getBoolean(MOCK_LOCATION)
        set(value) = prefs.putBoolean(MOCK_LOCATION, value)

    /**
     * An absent key falls back to TEST. A stored name that matches no Environment constant makes
     * valueOf throw IllegalArgumentException.
     */
    override var selectedEnvironment: Environment
        get() = Environment.valueOf(prefs.getString(SELECTED_ENVIRONMENT, Environment.TEST.name)!!)
        set(value) = prefs.putString(SELECTED_ENVIRONMENT, value.name)

    /**
     * Delegated via prefs.boolean, so reads and writes go straight to the store. This fulfils
     * NetworkPreferences.
     */
    override var isSimulateSlowNetworkEnabled by prefs.boolean(SIMULATE_SLOW_NETWORK)

    /**
     * Unlike the other engineering flags, this one defaults to true when never set.
     */
    var isOtpEnabled by prefs.boolean(OTP_ENABLED, true)

    var isAllMeetingsMatchEnabled by prefs.boolean(ALL_MEETINGS_MATCH)

    var isAllBusDirectionsAreBikesEnabled by prefs.boolean(ALL_BUS_DIRECTIONS_ARE_BIKES)

    var isShowMockTicketsEnabled by prefs.boolean(SHOW_MOCK_TICKETS)

    var isSimulateNoTicketsEnabled by prefs.boolean(SIMULATE_NO_TICKETS)

    val workBuildingIdObservable by lazy { observeOptionalPreference(WORK_BUILDING_ID) { workBuildingId } }

    /**
     * Boolean getters never return null, so each change to the key is emitted.
     */
    val isUserVerifiedObservable by lazy { observePreference(IS_USER_VERIFIED) { isUserVerified } }

    val notificationsEnabledObservable by lazy { observePreference(NOTIFICATIONS_ENABLED) { isNotificationsEnabled } }

    val simulateAppRetirementObservable by lazy { observePreference(SIMULATE_APP_RETIREMENT) { isSimulateAppRetirementEnabled } }

    val drawLoggedPosObservable by lazy { observePreference(DRAW_LOGGED_POS) { isDrawLoggedPositionEnabled } }

    val drawVehiclePathsObservable by lazy { observePreference(DRAW_VEHICLE_PATHS) { isDrawVehiclePathsEnabled } }

    val positionLoggingObservable by lazy { observePreference(LOG_POSITION) { isPositionLoggingEnabled } }

    val mockLocationObservable by lazy { observePreference(MOCK_LOCATION) { isMockLocationEnabled } }

    /**
     * Fulfils NetworkPreferences. Each emission is parsed through the selectedEnvironment getter,
     * so the TEST default and the valueOf rule apply here too.
     */
    override val selectedEnvironmentObservable by lazy { observePreference(SELECTED_ENVIRONMENT) { selectedEnvironment } }

    val isSimulateSlowNetworkEnabledObservable by lazy { observePreference(SIMULATE_SLOW_NETWORK) { isSimulateSlowNetworkEnabled } }

    val isOtpEnabledObservable by lazy { observePreference(OTP_ENABLED) { isOtpEnabled } }

    val isAllMeetingsMatchEnabledObservable by lazy { observePreference(ALL_MEETINGS_MATCH) { isAllMeetingsMatchEnabled } }

    val isAllBusDirectionsAreBikesObservable by lazy { observePreference(ALL_BUS_DIRECTIONS_ARE_BIKES) { isAllBusDirectionsAreBikesEnabled } }

    val isShowMockTicketsEnabledObservable by lazy { observePreference(SHOW_MOCK_TICKETS) { isShowMockTicketsEnabled } }

    val isSimulateNoTicketsEnabledObservable by lazy { observePreference(SIMULATE_NO_TICKETS) { isSimulateNoTicketsEnabled } }

    companion object {
        /**
         * The file name and the key strings below identify the stored data. Changing any of them
         * makes its getter return the default and leaves values saved under the old name unread.
         */
        private const val FILENAME = "ScaniaTravelPreferences"
        private const val WORK_BUILDING_ID = "work_building_id"
        private const val DEVICE_ID = "device_id"
        private const val USER_EMAIL = "user_email"
        private const val ONBOARDING_VERSION_SHOWN = "onboarding_version_shown"
        private const val IS_USER_VERIFIED = "is_user_verified"
        private const val NOTIFICATIONS_ENABLED = "notifications_enabled"
        private const val ANDROID_ID = "android_id"

        private const val SIMULATE_APP_RETIREMENT = "engineering_simulate_app_retirement"
        private const val DRAW_LOGGED_POS = "engineering_draw_logged_pos"
        private const val DRAW_VEHICLE_PATHS = "engineering_draw_vehicle_paths"
        private const val LOG_POSITION = "engineering_log_position"
        private const val MOCK_LOCATION = "engineering_mock_location"
        private const val SELECTED_ENVIRONMENT = "engineering_selected_environment"
        private const val SIMULATE_SLOW_NETWORK = "engineering_simulate_slow_network"
        private const val OTP_ENABLED = "engineering_otp_enabled"
        private const val ALL_MEETINGS_MATCH = "engineering_all_meetings_match"
        private const val ALL_BUS_DIRECTIONS_ARE_BIKES = "engineering_all_bus_directions_are_bikes"
        private const val SHOW_MOCK_TICKETS = "engineering_show_mock_tickets"
        private const val SIMULATE_NO_TICKETS = "engineering_simulate_no_tickets"
    }

}
