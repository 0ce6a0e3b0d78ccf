/*
 * Dagger module that supplies the Directions instance passed to its constructor and binds the
 * model and presenter implementations to their interfaces under FragmentScope.
 */
package com.garvivik.travel.directions

import com.garvivik.travel.repositories.data.Directions
import com.garvivik.travel.util.FragmentScope

import dagger.Binds
import dagger.Module
import dagger.Provides

@Module(includes = [DirectionsModule.Binder::class])
class DirectionsModule(private val directions: Directions) {
    /**
     * DirectionsModelImpl gets this Directions instance through its injected constructor.
     */
    @Provides
    fun provideDirections(): Directions = directions

    @Module
    interface Binder {
        @FragmentScope
        @Binds
        fun bindModel(model: DirectionsModelImpl): DirectionsModel

        @FragmentScope
        @Binds
        fun bindPresenter(presenter: DirectionsPresenterImpl): DirectionsPresenter
    }
}
