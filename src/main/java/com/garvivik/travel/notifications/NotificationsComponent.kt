/*
 * Dagger component for the notifications screen: it combines NotificationsModule with
 * AppComponent, is fragment-scoped, and injects NotificationsFragment.
 */
package com.garvivik.travel.notifications

import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.util.FragmentScope

import dagger.Component

@FragmentScope
@Component(
        modules = [
            NotificationsModule::class
        ],
        dependencies = [
            AppComponent::class
        ]
)
interface NotificationsComponent {

    fun inject(fragment: NotificationsFragment)
}
