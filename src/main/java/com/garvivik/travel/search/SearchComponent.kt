/*
 * Dagger component for the search screen. Built from AppComponent and SearchModule, it injects
 * SearchFragment within fragment scope.
 */
package com.garvivik.travel.search

import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.util.FragmentScope
import dagger.Component

@FragmentScope
@Component(dependencies = [(AppComponent::class)], modules = [(SearchModule::class)])
interface SearchComponent {
    fun inject(fragment: SearchFragment)
}
