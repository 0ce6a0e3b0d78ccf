/*
 * Dagger module for a search fragment. It exposes the nullable SearchOptions given at construction
 * and binds SearchModelImpl and SearchPresenterImpl to their interfaces, all in fragment scope.
 */
package com.garvivik.travel.search

import com.garvivik.travel.search.locationpicker.SearchOptions
import com.garvivik.travel.util.FragmentScope
import dagger.Binds
import dagger.Module
import dagger.Provides

@Module(includes = [SearchModule.Binder::class])
internal class SearchModule(private val searchOptions: SearchOptions?) {

  @FragmentScope
  @Provides
  internal fun provideSearchIntent(): SearchOptions? = searchOptions

  @Module
  interface Binder {
    @FragmentScope
    @Binds
    fun bindModel(model: SearchModelImpl): SearchModel

    @FragmentScope
    @Binds
    fun bindPresenter(presenter: SearchPresenterImpl): SearchPresenter
  }
}
