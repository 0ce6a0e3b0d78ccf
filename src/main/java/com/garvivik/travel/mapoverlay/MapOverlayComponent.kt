/*
 * Fragment-scoped Dagger component that injects MapOverlayFragment, using AppComponent's bindings
 * plus those from MapOverlayModule.
 */
package com.garvivik.travel.mapoverlay

import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.util.FragmentScope
import dagger.Component

@FragmentScope
@Component(
        dependencies = [AppComponent::class],
        modules = [MapOverlayModule::class]
)
interface MapOverlayComponent {

    fun inject(fragment: MapOverlayFragment)

}
