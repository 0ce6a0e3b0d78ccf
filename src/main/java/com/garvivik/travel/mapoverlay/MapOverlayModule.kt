/*
 * Dagger module binding the overlay model and presenter interfaces to their implementations, with
 * one instance of each per fragment scope.
 */
package com.garvivik.travel.mapoverlay

import com.garvivik.travel.util.FragmentScope
import dagger.Binds
import dagger.Module

@Module(includes = [(MapOverlayModule.Binder::class)])
class MapOverlayModule {

    @Module
    interface Binder {

        @Binds
        @FragmentScope
        fun bindModel(modelImpl: MapOverlayModelImpl): MapOverlayModel

        @Binds
        @FragmentScope
        fun bindPresenter(presenterImpl: MapOverlayPresenterImpl): MapOverlayPresenter

    }

}
