/*
 * Holds the picker mode and optional filter given at construction, provides them for injection,
 * and binds the model and presenter implementations, all in fragment scope.
 */
package com.garvivik.travel.search.locationpicker

import com.garvivik.travel.util.FragmentScope
import dagger.Binds
import dagger.Module
import dagger.Provides

@Module(includes = [LocationPickerModule.Binder::class])
class LocationPickerModule(
    private val pickerMode: PickerMode,
    private val filter: Filter?
) {

    @Module
    interface Binder {

        @FragmentScope
        @Binds
        fun bindModel(impl: LocationPickerModelImpl): LocationPickerModel

        @FragmentScope
        @Binds
        fun bindPresenter(impl: LocationPickerPresenterImpl): LocationPickerPresenter
    }

    @FragmentScope
    @Provides
    internal fun providePickerMode(): PickerMode {
        return pickerMode
    }

    @FragmentScope
    @Provides
    internal fun provideFilter(): Filter? {
        return filter
    }
}
