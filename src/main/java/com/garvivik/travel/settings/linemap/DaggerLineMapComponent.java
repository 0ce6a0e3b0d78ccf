/*
 * Builds the object graph for the line map screen and fills a LineMapFragment's preferences and
 * presenter. The builder requires an AppComponent, the constructor wires every provider once in
 * initialize, and inject then pulls from them. The API service comes from the AppComponent and
 * feeds a settings repository, which feeds the model, which feeds the presenter. The repository,
 * model and presenter are each cached, so one component instance hands the same presenter to every
 * fragment it injects.
 */
package com.garvivik.travel.settings.linemap;

import com.garvivik.travel.main.AppComponent;
import com.garvivik.travel.network.ApiService;
import com.garvivik.travel.repositories.SettingsRepository;
import com.garvivik.travel.repositories.SettingsRepository_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLineMapComponent implements LineMapComponent {
  private Provider<LineMapModelImpl> lineMapModelImplProvider;

  private Provider<LineMapModel> bindModelProvider;

  private Provider<LineMapPresenterImpl> lineMapPresenterImplProvider;

  private Provider<LineMapPresenter> bindPresenterProvider;

  private Provider<SettingsRepository> settingsRepositoryProvider;

  private Provider<ApiService> apiServiceProvider;

  /**
   * Kept so that preferences are read from the parent graph at inject time rather than at
   * construction.
   */
  private final AppComponent appComponent;

  private DaggerLineMapComponent(AppComponent appComponentParam) {
    this.appComponent = appComponentParam;
    initialize(appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final AppComponent appComponentParam) {
    this.apiServiceProvider = new ApiServiceProvider(appComponentParam);
    // Assignment order matters: each create captures the provider passed in, so apiServiceProvider
    // must be set first or the repository factory would hold null. DoubleCheck keeps the first
    // repository built for the life of this component.
    this.settingsRepositoryProvider = DoubleCheck.provider(SettingsRepository_Factory.create(apiServiceProvider));
    this.lineMapModelImplProvider = LineMapModelImpl_Factory.create(settingsRepositoryProvider);
    // The raw cast is needed because Provider<LineMapModelImpl> is not a Provider<LineMapModel>
    // under Java generics; the cache means the presenter below always receives one shared model.
    this.bindModelProvider =
        DoubleCheck.provider((Provider) lineMapModelImplProvider);
    this.lineMapPresenterImplProvider = LineMapPresenterImpl_Factory.create(bindModelProvider);
    this.bindPresenterProvider =
        DoubleCheck.provider((Provider) lineMapPresenterImplProvider);
  }

  @Override
  public void inject(LineMapFragment lineMapFragmentParam) {
    injectLineMapFragment(lineMapFragmentParam);
  }

  private LineMapFragment injectLineMapFragment(LineMapFragment instance) {
    // Preferences are read from AppComponent on every inject call; a null return fails with
    // NullPointerException carrying this message before any field is set.
    LineMapFragment_MembersInjector.injectPreferences(instance, Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method"));
    // Injecting two fragments through the same component gives both the same presenter instance,
    // because this provider is cached.
    LineMapFragment_MembersInjector.injectPresenter(instance, bindPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    @Deprecated
    public Builder lineMapModule(LineMapModule lineMapModuleParam) {
      // Rejects null with NullPointerException; the module is not stored, so it has no effect on
      // what build returns.
      Preconditions.checkNotNull(lineMapModuleParam);
      return this;
    }

    public Builder appComponent(AppComponent appComponentParam) {
      this.appComponent = Preconditions.checkNotNull(appComponentParam);
      return this;
    }

    public LineMapComponent build() {
      // Calling build without appComponent fails here with IllegalStateException rather than later
      // during injection.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLineMapComponent(appComponent);
    }
  }

  private static class ApiServiceProvider implements Provider<ApiService> {
    private final AppComponent appComponent;

    ApiServiceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ApiService get() {
      // Not cached itself: each get asks AppComponent again and turns a null result into
      // NullPointerException.
      return Preconditions.checkNotNull(appComponent.apiService(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
