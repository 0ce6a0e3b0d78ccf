/*
 * Dagger component in fragment scope that injects LocationPickerFragment from AppComponent and
 * LocationPickerModule bindings.
 */
package com.garvivik.travel.search.locationpicker

import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.util.FragmentScope
import dagger.Component

@FragmentScope
@Component(
    dependencies = [AppComponent::class],
    modules = [LocationPickerModule::class]
)
interface LocationPickerComponent {

    fun inject(fragment: LocationPickerFragment)
}
