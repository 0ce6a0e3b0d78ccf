/*
 * Wires the search screen's objects: a Builder takes a SearchModule and an AppComponent,
 * initialize links the providers into a chain, and inject gives a SearchFragment its presenter.
 * App-wide services such as repositories, preferences, the permission helper and the location
 * manager are fetched from the AppComponent through small adapter providers. The model, the search
 * options and the presenter are each wrapped in DoubleCheck, so within one component instance each
 * is built once, on first use, and then shared. Building the component creates none of these
 * objects; the whole chain first runs on the first inject call.
 */
package com.garvivik.travel.search;

import com.garvivik.travel.main.AppComponent;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;
import com.garvivik.travel.repositories.BuildingsRepository;
import com.garvivik.travel.repositories.CalendarRepository;
import com.garvivik.travel.repositories.DirectionsRepository;
import com.garvivik.travel.repositories.RecentSearchesRepository;
import com.garvivik.travel.search.locationpicker.SearchOptions;
import com.garvivik.travel.util.PermissionHelper;
import com.garvivik.travel.util.ScaniaLocationManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSearchComponent implements SearchComponent {
  /**
   * Adapter over the AppComponent: like the other AppComponent adapters here, it asks the
   * AppComponent again on every get and caches nothing itself.
   */
  private Provider<DirectionsRepository> directionsRepositoryProvider;

  private Provider<RecentSearchesRepository> recentSearchesRepositoryProvider;

  private Provider<CalendarRepository> calendarRepositoryProvider;

  private Provider<PermissionHelper> permissionHelperProvider;

  private Provider<ScaniaTravelPreferences> preferencesProvider;

  private Provider<BuildingsRepository> buildingsRepositoryProvider;

  /**
   * Unscoped, so every get builds a new SearchModelImpl; it is reached only through
   * bindModelProvider.
   */
  private Provider<SearchModelImpl> searchModelImplProvider;

  /**
   * Cached wrapper over searchModelImplProvider: the first get builds the model, and every later
   * get returns that same instance.
   */
  private Provider<SearchModel> bindModelProvider;

  /**
   * Cached, so the SearchModule's provide method runs at most once per component instance.
   */
  private Provider<SearchOptions> provideSearchIntent$scania_go_2_4_1_81_releaseProvider;

  private Provider<ScaniaLocationManager> scaniaLocationManagerProvider;

  private Provider<SearchPresenterImpl> searchPresenterImplProvider;

  /**
   * The provider that inject uses; because it is cached, every fragment injected by this component
   * receives the same presenter.
   */
  private Provider<SearchPresenter> bindPresenterProvider;

  /**
   * Private, so instances come only from Builder.build, which has already checked that both
   * arguments were set.
   */
  private DaggerSearchComponent(SearchModule searchModuleParam, AppComponent appComponentParam) {

    initialize(searchModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final SearchModule searchModuleParam, final AppComponent appComponentParam) {
    this.directionsRepositoryProvider =
        new DirectionsRepositoryProvider(appComponentParam);
    this.recentSearchesRepositoryProvider =
        new RecentSearchesRepositoryProvider(appComponentParam);
    this.calendarRepositoryProvider =
        new CalendarRepositoryProvider(appComponentParam);
    this.permissionHelperProvider =
        new PermissionHelperProvider(appComponentParam);
    this.preferencesProvider =
        new PreferencesProvider(appComponentParam);
    this.buildingsRepositoryProvider =
        new BuildingsRepositoryProvider(appComponentParam);
    // Receives the six AppComponent adapters in the order of SearchModelImpl's constructor
    // parameters.
    this.searchModelImplProvider =
        SearchModelImpl_Factory.create(
            directionsRepositoryProvider,
            recentSearchesRepositoryProvider,
            calendarRepositoryProvider,
            permissionHelperProvider,
            preferencesProvider,
            buildingsRepositoryProvider);
    // The raw cast lets the implementation's provider be stored as a Provider<SearchModel>; the
    // @SuppressWarnings on this method covers that unchecked conversion.
    this.bindModelProvider =
        DoubleCheck.provider((Provider) searchModelImplProvider);
    this.provideSearchIntent$scania_go_2_4_1_81_releaseProvider =
        DoubleCheck.provider(
            SearchModule_ProvideSearchIntent$scania_go_2_4_1_81_releaseFactory.create(
                searchModuleParam));
    this.scaniaLocationManagerProvider =
        new ScaniaLocationManagerProvider(appComponentParam);
    this.searchPresenterImplProvider =
        SearchPresenterImpl_Factory.create(
            bindModelProvider,
            provideSearchIntent$scania_go_2_4_1_81_releaseProvider,
            scaniaLocationManagerProvider);
    // Without this wrapper, each inject call would build a new presenter and, through it, ask the
    // location manager adapter again.
    this.bindPresenterProvider =
        DoubleCheck.provider((Provider) searchPresenterImplProvider);
  }

  @Override
  public void inject(SearchFragment searchFragment) {
    injectSearchFragment(searchFragment);
  }

  private SearchFragment injectSearchFragment(SearchFragment instance) {
    // This get first triggers the chain: the presenter factory asks for the model, which pulls the
    // six AppComponent services, then the search options, then the location manager.
    SearchFragment_MembersInjector.injectPresenter(instance, bindPresenterProvider.get());
    return instance;
  }

  /**
   * Both setters must be called before build; calling a setter a second time replaces the earlier
   * value.
   */
  public static final class Builder {
    private SearchModule searchModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder searchModule(SearchModule searchModule) {
      // Rejects null at once with a NullPointerException, so an unset field can only mean the
      // setter was never called.
      this.searchModule = Preconditions.checkNotNull(searchModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public SearchComponent build() {
      // Throws IllegalStateException naming the missing class if searchModule was never set;
      // appComponent is checked the same way on the next line.
      Preconditions.checkBuilderRequirement(searchModule, SearchModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerSearchComponent(searchModule, appComponent);
    }
  }

  /**
   * Adapts one AppComponent accessor to the Provider interface; the same pattern repeats below for
   * each AppComponent service.
   */
  private static class DirectionsRepositoryProvider implements Provider<DirectionsRepository> {
    private final AppComponent appComponent;

    DirectionsRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DirectionsRepository get() {
      // If the AppComponent returns null, this throws a NullPointerException with this message
      // instead of passing null on into SearchModelImpl.
      return Preconditions.checkNotNull(appComponent.directionsRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class RecentSearchesRepositoryProvider implements Provider<RecentSearchesRepository> {
    private final AppComponent appComponent;

    RecentSearchesRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RecentSearchesRepository get() {
      return Preconditions.checkNotNull(appComponent.recentSearchesRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class CalendarRepositoryProvider implements Provider<CalendarRepository> {
    private final AppComponent appComponent;

    CalendarRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public CalendarRepository get() {
      return Preconditions.checkNotNull(appComponent.calendarRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class PermissionHelperProvider implements Provider<PermissionHelper> {
    private final AppComponent appComponent;

    PermissionHelperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public PermissionHelper get() {
      return Preconditions.checkNotNull(appComponent.permissionHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class PreferencesProvider implements Provider<ScaniaTravelPreferences> {
    private final AppComponent appComponent;

    PreferencesProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ScaniaTravelPreferences get() {
      return Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class BuildingsRepositoryProvider implements Provider<BuildingsRepository> {
    private final AppComponent appComponent;

    BuildingsRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public BuildingsRepository get() {
      return Preconditions.checkNotNull(appComponent.buildingsRepository(), "Cannot return null from a non-@Nullable component method");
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
