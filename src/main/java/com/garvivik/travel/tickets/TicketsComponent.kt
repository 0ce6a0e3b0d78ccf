/*
 * Dagger component for the fragment scope that injects TicketsFragment, using dependencies from
 * AppComponent and bindings from TicketsModule.
 */
package com.garvivik.travel.tickets

import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.util.FragmentScope
import dagger.Component

@FragmentScope
@Component(
        dependencies = [AppComponent::class],
        modules = [TicketsModule::class]
)
interface TicketsComponent {
    fun inject(ticketsFragment: TicketsFragment)
}
