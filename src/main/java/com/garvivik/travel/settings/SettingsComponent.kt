package com.garvivik.travel.settings

import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.util.FragmentScope
import dagger.Component

/**
 * Dagger Component for this screen.
 */
@FragmentScope
@Component(
    dependencies = [
        AppComponent::class
    ],
    modules = [
        SettingsModule::class
    ]
)
/**
 * Depends on AppComponent, so only what AppComponent exposes is available alongside
 * SettingsModule.
 */
interface SettingsComponent {
    /** Injects the dependencies into the settings fragment. */
    fun inject(settingsFragment: SettingsFragment)
}
