/*
 * Fragment-scoped Dagger component, depending on AppComponent and using PoiDetailsModule, that
 * injects PoiDetailsFragment's fields.
 */
package com.garvivik.travel.poidetails

import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.util.FragmentScope
import dagger.Component

@FragmentScope
@Component(
    dependencies = [AppComponent::class],
    modules = [PoiDetailsModule::class]
)
interface PoiDetailsComponent {

    fun inject(fragment: PoiDetailsFragment)

}
