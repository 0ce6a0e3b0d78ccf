/*
 * Wires the settings screen from an AppComponent. The ticket repository and preferences are read
 * from the app component and feed the SettingsModelImpl factory. A caching wrapper around that
 * factory feeds the presenter factory, itself cached. inject() takes the presenter from this chain
 * and assigns it to the fragment. The Builder needs an AppComponent before build(), and one
 * component instance gives every fragment it injects the same presenter and model.
 */
package com.garvivik.travel.settings;

import com.garvivik.travel.main.AppComponent;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;
import com.garvivik.travel.repositories.TicketRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSettingsComponent implements SettingsComponent {
  private Provider<TicketRepository> ticketRepositoryProvider;

  private Provider<ScaniaTravelPreferences> preferencesProvider;

  private Provider<SettingsModelImpl> settingsModelImplProvider;

  private Provider<SettingsModel> bindModelProvider;

  private Provider<SettingsPresenterImpl> settingsPresenterImplProvider;

  private Provider<SettingsPresenter> bindPresenterProvider;

  private DaggerSettingsComponent(AppComponent appComponentParam) {
    initialize(appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final AppComponent appComponentParam) {
    // Neither provider calls the app component yet; each get() fetches the ticket repository or
    // preferences anew, first when the model is built.
    this.ticketRepositoryProvider = new TicketRepositoryProvider(appComponentParam);
    this.preferencesProvider = new ScaniaTravelPreferencesProvider(appComponentParam);
    this.settingsModelImplProvider =
        SettingsModelImpl_Factory.create(ticketRepositoryProvider, preferencesProvider);
    // DoubleCheck builds the model once on first get() and reuses it, and the raw cast lets it
    // serve as a Provider<SettingsModel>.
    this.bindModelProvider = DoubleCheck.provider((Provider) settingsModelImplProvider);
    this.settingsPresenterImplProvider = SettingsPresenterImpl_Factory.create(bindModelProvider);
    // With the presenter cached as well, inject calls on this component return one shared
    // presenter.
    this.bindPresenterProvider = DoubleCheck.provider((Provider) settingsPresenterImplProvider);
  }

  @Override
  public void inject(SettingsFragment target) {
    injectSettingsFragment(target);
  }

  private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
    // The first call here builds repository, preferences, model and presenter in that order; later
    // calls get the cached presenter.
    SettingsFragment_MembersInjector.injectPresenter(instance, bindPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    @Deprecated
    public Builder settingsModule(SettingsModule settingsModule) {
      // The module is null-checked and discarded; nothing from it is used.
      Preconditions.checkNotNull(settingsModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public SettingsComponent build() {
      // Throws IllegalStateException when appComponent(...) was skipped.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerSettingsComponent(appComponent);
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

  private static class TicketRepositoryProvider implements Provider<TicketRepository> {
    private final AppComponent appComponent;

    TicketRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public TicketRepository get() {
      // A null ticket repository from the app component stops here with a NullPointerException
      // carrying this message.
      return Preconditions.checkNotNull(
          appComponent.ticketRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
