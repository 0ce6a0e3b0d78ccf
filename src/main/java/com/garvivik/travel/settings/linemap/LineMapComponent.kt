/*
 * Fragment-scoped Dagger component that builds the line map objects from app-wide dependencies and
 * injects them into the fragment.
 */
package com.garvivik.travel.settings.linemap

import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.util.FragmentScope

import dagger.Component

@FragmentScope
@Component(dependencies = [AppComponent::class], modules = [LineMapModule::class])
interface LineMapComponent {
    fun inject(fragment: LineMapFragment)
}
