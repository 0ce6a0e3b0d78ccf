/*
 * A Dagger component, scoped to the fragment, that injects WorkPickerFragment using
 * WorkPickerModule and AppComponent's dependencies.
 */
package com.garvivik.travel.search.locationpicker.workpicker

import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.util.FragmentScope
import dagger.Component

@FragmentScope
@Component(
    dependencies = [AppComponent::class],
    modules = [WorkPickerModule::class]
)
interface WorkPickerComponent {
    fun inject(fragment: WorkPickerFragment)
}
