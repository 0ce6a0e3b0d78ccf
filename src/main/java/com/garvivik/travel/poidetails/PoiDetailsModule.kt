/*
 * Supplies one details screen's Dagger bindings: the constructor's Poi, plus the presenter and
 * model interfaces mapped to their Impl classes by the included Binder. Because the module takes a
 * constructor argument, its instance must be passed to the component builder.
 */
package com.garvivik.travel.poidetails

import com.garvivik.travel.repositories.data.Poi
import com.garvivik.travel.util.FragmentScope
import dagger.Binds
import dagger.Module
import dagger.Provides

@Module(includes = [PoiDetailsModule.Binder::class])
class PoiDetailsModule(private val poi: Poi) {

    @Provides
    @FragmentScope
    fun providePoi(): Poi {
        return poi
    }

    @Module
    interface Binder {

        @Binds
        @FragmentScope
        fun bindPresenter(impl: PoiDetailsPresenterImpl): PoiDetailsPresenter

        @Binds
        @FragmentScope
        fun bindModel(impl: PoiDetailsModelImpl): PoiDetailsModel

    }

}
