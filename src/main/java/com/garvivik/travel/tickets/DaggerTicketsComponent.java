/*
 * Wires the tickets screen's objects. The Builder takes an AppComponent, and build hands it to the
 * constructor, which runs initialize to link the providers. The repository and the preferences are
 * fetched lazily from the AppComponent through two small providers that reject null. The
 * repository feeds the model factory, and the model and preferences feed the presenter factory.
 * Model and presenter are each wrapped in DoubleCheck, so each inject call reuses one instance of
 * each per component.
 */
package com.garvivik.travel.tickets;

import com.garvivik.travel.main.AppComponent;
import com.garvivik.travel.prefs.ScaniaTravelPreferences;
import com.garvivik.travel.repositories.TicketRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerTicketsComponent implements TicketsComponent {
  private Provider<TicketRepository> ticketRepositoryProvider;

  private Provider<TicketsModelImpl> ticketsModelImplProvider;

  private Provider<TicketsModel> bindModelProvider;

  private Provider<ScaniaTravelPreferences> preferencesProvider;

  private Provider<TicketsPresenterImpl> ticketsPresenterImplProvider;

  private Provider<TicketsPresenter> bindPresenterProvider;

  private DaggerTicketsComponent(AppComponent appComponentParam) {

    initialize(appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(AppComponent appComponentParam) {

    this.ticketRepositoryProvider = new TicketRepositoryProvider(appComponentParam);
    this.ticketsModelImplProvider = TicketsModelImpl_Factory.create(ticketRepositoryProvider);
    // DoubleCheck caches the first result, so the first get() builds a TicketsModelImpl and every
    // later get() returns that same model.
    this.bindModelProvider = DoubleCheck.provider((Provider) ticketsModelImplProvider);

    this.preferencesProvider = new PreferencesProvider(appComponentParam);
    // The presenter factory gets the cached model provider, not the raw factory, so any presenter
    // built here shares the single model.
    this.ticketsPresenterImplProvider =
        TicketsPresenterImpl_Factory.create(bindModelProvider, preferencesProvider);
    // Because the presenter is cached too, two fragments injected from the same component receive
    // the same presenter.
    this.bindPresenterProvider = DoubleCheck.provider((Provider) ticketsPresenterImplProvider);
  }

  @Override
  public void inject(TicketsFragment fragment) {
    injectTicketsFragment(fragment);
  }

  private TicketsFragment injectTicketsFragment(TicketsFragment instance) {
    // The first call here resolves the chain in order: repository, model, preferences and then
    // presenter.
    TicketsFragment_MembersInjector.injectPresenter(instance, bindPresenterProvider.get());
    return instance;
  }

  private static class PreferencesProvider implements Provider<ScaniaTravelPreferences> {
    private final AppComponent appComponent;

    PreferencesProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ScaniaTravelPreferences get() {
      // If the AppComponent returns null, this throws a NullPointerException carrying this message
      // instead of passing null on.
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
      return Preconditions.checkNotNull(
          appComponent.ticketRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    /** @deprecated This module is declared, but an instance is not used in the component. */
    @Deprecated
    public Builder ticketsModule(TicketsModule ticketsModule) {
      // The module is only null-checked and then dropped, and nothing in this component reads it.
      Preconditions.checkNotNull(ticketsModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public TicketsComponent build() {
      // Fails here if appComponent(...) was never called, so appComponent is required before
      // build.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerTicketsComponent(appComponent);
    }
  }
}
