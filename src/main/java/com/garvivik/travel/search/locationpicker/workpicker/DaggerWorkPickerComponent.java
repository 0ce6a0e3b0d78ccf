/*
 * Wires the work-picker screen from an AppComponent. The buildings repository and preferences are
 * read from the app component and feed the WorkPickerModelImpl factory. A caching wrapper around
 * that factory feeds the presenter factory, which is cached as well. inject() pulls the presenter
 * out of this chain and stores it on the fragment. The Builder must be given an AppComponent
 * before build(), and every fragment injected through one component instance receives the same
 * presenter and model.
 */
package com.garvivik.travel.search.locationpicker.workpicker;

import com.garvivik.travel.main.AppComponent;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;
import com.garvivik.travel.repositories.BuildingsRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerWorkPickerComponent implements WorkPickerComponent {
  private Provider<BuildingsRepository> buildingsRepositoryProvider;

  private Provider<ScaniaTravelPreferences> preferencesProvider;

  private Provider<WorkPickerModelImpl> workPickerModelImplProvider;

  private Provider<WorkPickerModel> bindModelProvider;

  private Provider<WorkPickerPresenterImpl> workPickerPresenterImplProvider;

  private Provider<WorkPickerPresenter> bindPresenterProvider;

  private DaggerWorkPickerComponent(AppComponent appComponentParam) {
    initialize(appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final AppComponent appComponentParam) {
    // These two providers do not call the app component when they are constructed; each get() asks
    // it again, so the repository and preferences are first read when the model is built.
    this.buildingsRepositoryProvider = new BuildingsRepositoryProvider(appComponentParam);
    this.preferencesProvider = new ScaniaTravelPreferencesProvider(appComponentParam);
    this.workPickerModelImplProvider =
        WorkPickerModelImpl_Factory.create(buildingsRepositoryProvider, preferencesProvider);
    // DoubleCheck creates the model on the first get() and returns that same object from then on;
    // without it every presenter built would get its own model. The raw cast lets the
    // Provider<WorkPickerModelImpl> stand in as a Provider<WorkPickerModel>.
    this.bindModelProvider = DoubleCheck.provider((Provider) workPickerModelImplProvider);
    this.workPickerPresenterImplProvider =
        WorkPickerPresenterImpl_Factory.create(bindModelProvider);
    // Caching the presenter the same way means repeated inject calls on this component hand out
    // one shared presenter instance.
    this.bindPresenterProvider =
        DoubleCheck.provider((Provider) workPickerPresenterImplProvider);
  }

  @Override
  public void inject(WorkPickerFragment target) {
    injectWorkPickerFragment(target);
  }

  private WorkPickerFragment injectWorkPickerFragment(WorkPickerFragment instance) {
    // On the first inject this get() runs the whole chain in order: repository and preferences,
    // then model, then presenter. Later calls return the cached presenter.
    WorkPickerFragment_MembersInjector.injectPresenter(instance, bindPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    @Deprecated
    public Builder workPickerModule(WorkPickerModule workPickerModule) {
      // The module argument is only null-checked and then dropped; the component keeps no module
      // instance.
      Preconditions.checkNotNull(workPickerModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public WorkPickerComponent build() {
      // Throws IllegalStateException if appComponent(...) was never called, so a component is
      // never built without its source of repository and preferences.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerWorkPickerComponent(appComponent);
    }
  }

  private static class BuildingsRepositoryProvider implements Provider<BuildingsRepository> {
    private final AppComponent appComponent;

    BuildingsRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public BuildingsRepository get() {
      // If the app component returns null, this fails at once with a NullPointerException carrying
      // the message, instead of passing null into the model constructor.
      return Preconditions.checkNotNull(
          appComponent.buildingsRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ScaniaTravelPreferencesProvider implements Provider<ScaniaTravelPreferences> {
    private final AppComponent appComponent;

    ScaniaTravelPreferencesProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ScaniaTravelPreferences get() {
      return Preconditions.checkNotNull(
          appComponent.preferences(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
