/*
 * Fragment-scoped Dagger component, built on AppComponent and MapModule, that injects dependencies
 * into MapFragment.
 */
package com.garvivik.travel.map

import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.util.FragmentScope
import dagger.Component

@FragmentScope
@Component(
		modules = [MapModule::class],
		dependencies = [AppComponent::class]
)
interface MapComponent {

	fun inject(map: MapFragment)
}
