/*
 * Binds the fragment's presenter and location-picker model interfaces to their implementations;
 * @FragmentScope keeps one instance of each per SearchSheetComponent.
 */
package com.garvivik.travel.mapoverlay.search

import com.garvivik.travel.search.locationpicker.LocationPickerModel
import com.garvivik.travel.search.locationpicker.LocationPickerModelImpl
import com.garvivik.travel.util.FragmentScope
import dagger.Binds
import dagger.Module

@Module(includes = [SearchSheetModule.Binder::class])
internal class SearchSheetModule {

  @Module
  interface Binder {
    @FragmentScope @Binds fun bindPresenter(presenter: SearchSheetPresenterImpl): SearchSheetPresenter
    @FragmentScope @Binds fun bindModel(model: LocationPickerModelImpl): LocationPickerModel
  }

}
