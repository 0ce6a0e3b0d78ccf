/*
 * Dagger component scoped to a fragment, built from AppComponent and DirectionsModule, that
 * injects DirectionsFragment.
 */
package com.garvivik.travel.directions

import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.util.FragmentScope
import dagger.Component

@FragmentScope
@Component(dependencies = [AppComponent::class], modules = [DirectionsModule::class])
interface DirectionsComponent {
    fun inject(fragment: DirectionsFragment)
}
