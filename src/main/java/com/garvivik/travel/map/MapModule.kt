/*
 * Dagger module binding the map presenter and model interfaces to their implementations, one
 * instance of each per fragment scope.
 */
package com.garvivik.travel.map

import com.garvivik.travel.util.FragmentScope
import dagger.Binds
import dagger.Module

@Module(includes = [MapModule.Binder::class])
class MapModule {

    @Module
    interface Binder {
        @Binds
        @FragmentScope
        fun bindPresenter(presenter: MapPresenterImpl): MapPresenter
        @Binds
        @FragmentScope
        fun bindModel(model: MapModelImpl): MapModel
    }
}
