/*
 * Creates PoiDetailsModelImpl objects from a DeparturesRepository: get() pulls the repository from
 * its provider and forwards it to the static newInstance. In DaggerPoiDetailsComponent this
 * factory sits under a DoubleCheck, so there only the first get() actually builds a model.
 */
package com.garvivik.travel.poidetails;

import com.garvivik.travel.repositories.DeparturesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PoiDetailsModelImpl_Factory implements Factory<PoiDetailsModelImpl> {
  private final Provider<DeparturesRepository> departuresRepositoryProvider;

  public PoiDetailsModelImpl_Factory(
      Provider<DeparturesRepository> departuresRepositoryProvider) {
    this.departuresRepositoryProvider = departuresRepositoryProvider;
  }

  @Override
  public PoiDetailsModelImpl get() {
    return newInstance(departuresRepositoryProvider.get());
  }

  public static PoiDetailsModelImpl_Factory create(
      Provider<DeparturesRepository> departuresRepositoryProvider) {
    return new PoiDetailsModelImpl_Factory(departuresRepositoryProvider);
  }

  public static PoiDetailsModelImpl newInstance(DeparturesRepository departuresRepository) {
    return new PoiDetailsModelImpl(departuresRepository);
  }
}
