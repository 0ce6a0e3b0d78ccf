/*
 * Fragment-scoped Dagger component that combines the app component's bindings with the settings
 * module to fill the fragment's injected fields.
 */
package com.garvivik.travel.settings.notifications

import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.util.FragmentScope

import dagger.Component

@FragmentScope
@Component(
    dependencies = arrayOf(AppComponent::class),
    modules = arrayOf(NotificationsSettingsModule::class)
)
interface NotificationsSettingsComponent {

    fun inject(fragment: NotificationSettingsFragment)
}
