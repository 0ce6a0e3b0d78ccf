package com.garvivik.travel

import android.provider.Settings
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Gives Robolectric's device the ANDROID_ID every Android device has (Robolectric leaves it
 * unset), before each application starts. Registered in META-INF/services.
 */
class TestDevicePlugin : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5e7a1c0ffee0d2b4")
    }
}
