/*
 * Dagger component that injects SearchSheetFragment, taking app-wide bindings from AppComponent
 * and fragment-scoped ones from SearchSheetModule.
 */
package com.garvivik.travel.mapoverlay.search

import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.util.FragmentScope
import dagger.Component

@FragmentScope
@Component(dependencies = [AppComponent::class], modules = [SearchSheetModule::class])
internal interface SearchSheetComponent {

  fun inject(fragment: SearchSheetFragment)

}
