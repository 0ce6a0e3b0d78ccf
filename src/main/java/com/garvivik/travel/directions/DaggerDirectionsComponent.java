/*
 * Wires the directions screen. The builder collects the module and the app-level component.
 * initialize then chains the providers: Directions comes from the module and feeds the model, and
 * the model plus the app component's location manager feed the presenter. inject hands that
 * presenter to a DirectionsFragment. The model and presenter are wrapped in DoubleCheck, so one
 * component creates each at most once and every fragment it injects shares that presenter. Both
 * builder inputs must be set before build, and inject only works on the built component.
 */
package com.garvivik.travel.directions;

import com.garvivik.travel.main.AppComponent;
import com.garvivik.travel.repositories.data.Directions;
import com.garvivik.travel.util.ScaniaLocationManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerDirectionsComponent implements DirectionsComponent {
  private Provider<DirectionsModelImpl> directionsModelImplProvider;

  private Provider<ScaniaLocationManager> scaniaLocationManagerProvider;

  private Provider<DirectionsPresenterImpl> directionsPresenterImplProvider;

  private Provider<DirectionsModel> bindModelProvider;

  private Provider<DirectionsPresenter> bindPresenterProvider;

  private Provider<Directions> provideDirectionsProvider;

  private DaggerDirectionsComponent(DirectionsModule directionsModuleParam, AppComponent appComponentParam) {
    initialize(directionsModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final DirectionsModule directionsModuleParam, final AppComponent appComponentParam) {
    // The Directions provider is assigned inline and read only by the model factory, so
    // provideDirections runs no more often than the cached model is created.
    this.directionsModelImplProvider = DirectionsModelImpl_Factory.create(provideDirectionsProvider = DirectionsModule_ProvideDirectionsFactory.create(directionsModuleParam));
    this.bindModelProvider = DoubleCheck.provider((Provider) directionsModelImplProvider);
    this.scaniaLocationManagerProvider = new ScaniaLocationManagerProvider(appComponentParam);
    // The factories keep the provider references they are given, so bindModelProvider and
    // scaniaLocationManagerProvider must already be assigned here. Moving this line earlier would
    // leave the presenter factory holding null.
    this.directionsPresenterImplProvider = DirectionsPresenterImpl_Factory.create(bindModelProvider, scaniaLocationManagerProvider);
    this.bindPresenterProvider = DoubleCheck.provider((Provider) directionsPresenterImplProvider);
  }

  @Override
  public void inject(DirectionsFragment fragment) {
    injectDirectionsFragment(fragment);
  }

  private DirectionsFragment injectDirectionsFragment(DirectionsFragment instance) {
    // The first injection builds the presenter and its model through the cached provider, and
    // later fragments from the same component reuse them.
    DirectionsFragment_MembersInjector.injectPresenter(instance, bindPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private DirectionsModule directionsModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder directionsModule(DirectionsModule directionsModule) {
      this.directionsModule = Preconditions.checkNotNull(directionsModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public DirectionsComponent build() {
      if (directionsModule == null) {
        throw new IllegalStateException(DirectionsModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerDirectionsComponent(directionsModule, appComponent);
    }
  }

  private static class ScaniaLocationManagerProvider implements Provider<ScaniaLocationManager> {
    private final AppComponent appComponent;

    ScaniaLocationManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ScaniaLocationManager get() {
      return Preconditions.checkNotNull(appComponent.scaniaLocationManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
