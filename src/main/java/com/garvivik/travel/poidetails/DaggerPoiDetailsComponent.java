/*
 * Wires the POI details screen. The Builder collects a PoiDetailsModule and an AppComponent, and
 * build() checks that both are set. initialize then links providers: the departures repository
 * feeds the model, and the model plus the module's Poi feed the presenter. inject sets that
 * presenter on a PoiDetailsFragment. The model, Poi and presenter are each wrapped in DoubleCheck,
 * so one component instance hands out the same object of each kind on every injection.
 */
package com.garvivik.travel.poidetails;

import com.garvivik.travel.main.AppComponent;
import com.garvivik.travel.repositories.DeparturesRepository;
import com.garvivik.travel.repositories.data.Poi;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPoiDetailsComponent implements PoiDetailsComponent {
  private Provider<DeparturesRepository> departuresRepositoryProvider;

  private Provider<PoiDetailsModelImpl> poiDetailsModelImplProvider;

  private Provider<PoiDetailsModel> bindModelProvider;

  private Provider<Poi> providePoiProvider;

  private Provider<PoiDetailsPresenterImpl> poiDetailsPresenterImplProvider;

  private Provider<PoiDetailsPresenter> bindPresenterProvider;

  private DaggerPoiDetailsComponent(PoiDetailsModule poiDetailsModuleParam,
      AppComponent appComponent) {

    initialize(poiDetailsModuleParam, appComponent);

  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final PoiDetailsModule poiDetailsModuleParam,
      final AppComponent appComponent) {
    // Each provider here is built from fields assigned above it, so reordering these lines would
    // pass a still-null field into a factory.
    this.departuresRepositoryProvider = new DeparturesRepositoryProvider(appComponent);
    this.poiDetailsModelImplProvider = PoiDetailsModelImpl_Factory.create(departuresRepositoryProvider);
    // The raw cast lets the implementation's provider stand in for the PoiDetailsModel interface,
    // and DoubleCheck keeps the first instance it builds.
    this.bindModelProvider = DoubleCheck.provider((Provider) poiDetailsModelImplProvider);
    this.providePoiProvider = DoubleCheck.provider(PoiDetailsModule_ProvidePoiFactory.create(poiDetailsModuleParam));
    this.poiDetailsPresenterImplProvider = PoiDetailsPresenterImpl_Factory.create(bindModelProvider, providePoiProvider);
    this.bindPresenterProvider = DoubleCheck.provider((Provider) poiDetailsPresenterImplProvider);
  }

  @Override
  public void inject(PoiDetailsFragment fragment) {
    injectPoiDetailsFragment(fragment);
  }

  private PoiDetailsFragment injectPoiDetailsFragment(PoiDetailsFragment instance) {
    // bindPresenterProvider caches its presenter, so every fragment injected through the same
    // component gets the same presenter.
    PoiDetailsFragment_MembersInjector.injectPresenter(instance, bindPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private PoiDetailsModule poiDetailsModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder poiDetailsModule(PoiDetailsModule poiDetailsModule) {
      this.poiDetailsModule = Preconditions.checkNotNull(poiDetailsModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public PoiDetailsComponent build() {
      // Throws IllegalStateException naming the module if poiDetailsModule was never set. The
      // setters above already reject null arguments.
      Preconditions.checkBuilderRequirement(poiDetailsModule, PoiDetailsModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerPoiDetailsComponent(poiDetailsModule, appComponent);
    }
  }

  private static class DeparturesRepositoryProvider implements Provider<DeparturesRepository> {
    private final AppComponent appComponent;

    DeparturesRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DeparturesRepository get() {
      // The parent component is asked on every get(), so whether the repository is shared depends
      // on how AppComponent provides it.
      return Preconditions.checkNotNull(appComponent.departuresRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
