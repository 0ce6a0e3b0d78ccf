/*
 * Wires the notifications screen. A Builder collects a NotificationsModule and the parent
 * AppComponent, the constructor builds a chain of providers once, and inject hands the fragment
 * its presenter. The repository and the clicked notification feed NotificationsModelImpl, and the
 * model feeds NotificationsPresenterImpl. The clicked notification, the model and the presenter
 * are each wrapped in DoubleCheck, so each exists at most once per component. The repository is
 * requested from AppComponent each time it is needed.
 */
package com.garvivik.travel.notifications;

import com.garvivik.travel.main.AppComponent;
import com.garvivik.travel.repositories.NotificationsRepository;
import com.garvivik.travel.repositories.data.Notification;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerNotificationsComponent implements NotificationsComponent {
  private Provider<NotificationsRepository> notificationsRepositoryProvider;

  private Provider<Notification> provideClickedNotificationProvider;

  private Provider<NotificationsPresenterImpl> notificationsPresenterImplProvider;

  private Provider<NotificationsModelImpl> notificationsModelImplProvider;

  private Provider<NotificationsModel> bindModelProvider;

  private Provider<NotificationsPresenter> bindPresenterProvider;

  private DaggerNotificationsComponent(NotificationsModule notificationsModule, AppComponent appComponent) {
    initialize(notificationsModule, appComponent);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void initialize(final NotificationsModule notificationsModule, final AppComponent appComponent) {
    // Not memoized here: each get asks AppComponent again, so whether the repository is shared is
    // up to AppComponent.
    this.notificationsRepositoryProvider = new NotificationsRepositoryProvider(appComponent);
    // DoubleCheck memoizes the result, so provideClickedNotification on the module runs at most
    // once for this component.
    this.provideClickedNotificationProvider = DoubleCheck.provider(NotificationsModule_ProvideClickedNotificationFactory.create(notificationsModule));
    // Order matters: each provider field must be assigned before a later factory reads it, or that
    // factory would capture null.
    this.notificationsModelImplProvider = NotificationsModelImpl_Factory.create(notificationsRepositoryProvider, provideClickedNotificationProvider);
    // The raw cast exposes the memoized NotificationsModelImpl as a NotificationsModel, so the
    // presenter factory always receives the same model instance.
    this.bindModelProvider = (Provider) DoubleCheck.provider(this.notificationsModelImplProvider);
    this.notificationsPresenterImplProvider = NotificationsPresenterImpl_Factory.create(bindModelProvider);
    this.bindPresenterProvider = (Provider) DoubleCheck.provider(this.notificationsPresenterImplProvider);
  }

  @Override
  public void inject(NotificationsFragment fragment) {
    injectNotificationsFragment(fragment);
  }

  private NotificationsFragment injectNotificationsFragment(NotificationsFragment instance) {
    // The first inject call creates the presenter and, through it, the model; later calls on this
    // component reuse both.
    NotificationsFragment_MembersInjector.injectPresenter(instance, bindPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private NotificationsModule notificationsModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder notificationsModule(NotificationsModule notificationsModule) {
      this.notificationsModule = Preconditions.checkNotNull(notificationsModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public NotificationsComponent build() {
      // build throws if either setter was skipped, and the setters already reject null arguments,
      // so the constructor always gets both values.
      Preconditions.checkBuilderRequirement(notificationsModule, NotificationsModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerNotificationsComponent(notificationsModule, appComponent);
    }
  }

  private static class NotificationsRepositoryProvider implements Provider<NotificationsRepository> {
    private final AppComponent appComponent;

    NotificationsRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public NotificationsRepository get() {
      // A null from the parent component method fails here with this message instead of reaching
      // the model.
      return Preconditions.checkNotNull(appComponent.notificationsRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
