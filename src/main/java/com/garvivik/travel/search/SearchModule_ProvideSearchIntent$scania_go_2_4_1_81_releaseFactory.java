/*
 * Exposes SearchModule's search-options method as a Factory. Both get and the static helper it
 * calls go to the module on every call without caching, so a caller that wants one SearchOptions
 * per component must wrap this factory, as DaggerSearchComponent does with DoubleCheck.
 */
package com.garvivik.travel.search;

import com.garvivik.travel.search.locationpicker.SearchOptions;

import dagger.internal.Factory;

public final class SearchModule_ProvideSearchIntent$scania_go_2_4_1_81_releaseFactory implements Factory<SearchOptions> {
  private final SearchModule module;

  public SearchModule_ProvideSearchIntent$scania_go_2_4_1_81_releaseFactory(SearchModule module) {
    this.module = module;
  }

  @Override
  public SearchOptions get() {
    return provideSearchIntent$scania_go_2_4_1_81_release(module);
  }

  public static SearchModule_ProvideSearchIntent$scania_go_2_4_1_81_releaseFactory create(SearchModule module) {
    return new SearchModule_ProvideSearchIntent$scania_go_2_4_1_81_releaseFactory(module);
  }

  public static SearchOptions provideSearchIntent$scania_go_2_4_1_81_release(SearchModule module) {
    return module.provideSearchIntent$scania_go_2_4_1_81_release();
  }
}
