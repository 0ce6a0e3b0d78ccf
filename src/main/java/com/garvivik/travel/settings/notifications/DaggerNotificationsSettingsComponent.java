/*
 * Builds the object graph for the notification settings screen and fills a
 * NotificationSettingsFragment's preferences and presenter. The builder requires an AppComponent;
 * initialize then chains a push repository taken from that component into the model, and the model
 * into the presenter. The model and presenter are cached per component instance while the
 * repository is not, so the repository is fetched from AppComponent only when the cached model is
 * first built.
 */
package com.garvivik.travel.settings.notifications;

import com.garvivik.travel.main.AppComponent;
import com.garvivik.travel.repositories.PushRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerNotificationsSettingsComponent implements NotificationsSettingsComponent {
  private Provider<NotificationsSettingsModelImpl> notificationsSettingsModelImplProvider;

  private Provider<NotificationsSettingsModel> bindModelProvider;

  private Provider<NotificationsSettingsPresenterImpl> notificationsSettingsPresenterImplProvider;

  private Provider<NotificationsSettingsPresenter> bindPresenterProvider;

  private Provider<PushRepository> pushRepositoryProvider;

  /**
   * Held so preferences are read from the parent graph each time a fragment is injected.
   */
  private final AppComponent appComponent;

  private DaggerNotificationsSettingsComponent(AppComponent appComponentParam) {
    this.appComponent = appComponentParam;
    initialize(appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final AppComponent appComponentParam) {
    // Unlike the model and presenter, this provider is not wrapped in DoubleCheck; the repository
    // reaches the presenter only through the cached model.
    this.pushRepositoryProvider = new PushRepositoryProvider(appComponentParam);
    this.notificationsSettingsModelImplProvider =
        NotificationsSettingsModelImpl_Factory.create(pushRepositoryProvider);
    // Raw cast because Provider<NotificationsSettingsModelImpl> is not assignable to
    // Provider<NotificationsSettingsModel>; DoubleCheck keeps the first model for this component's
    // life.
    this.bindModelProvider =
        DoubleCheck.provider((Provider) notificationsSettingsModelImplProvider);
    this.notificationsSettingsPresenterImplProvider =
        NotificationsSettingsPresenterImpl_Factory.create(bindModelProvider);
    // With this cache, every fragment injected by one component receives the same presenter, and
    // that presenter holds the one cached model.
    this.bindPresenterProvider =
        DoubleCheck.provider((Provider) notificationsSettingsPresenterImplProvider);
  }

  @Override
  public void inject(NotificationSettingsFragment notificationSettingsFragmentParam) {
    injectNotificationSettingsFragment(notificationSettingsFragmentParam);
  }

  private NotificationSettingsFragment injectNotificationSettingsFragment(
      NotificationSettingsFragment instance) {
    // A null preferences object from AppComponent raises NullPointerException with this message
    // before either field is assigned.
    NotificationSettingsFragment_MembersInjector.injectPreferences(instance, Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method"));
    NotificationSettingsFragment_MembersInjector.injectPresenter(instance, bindPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    @Deprecated
    public Builder notificationsSettingsModule(
        NotificationsSettingsModule notificationsSettingsModuleParam) {
      // Only rejects null; the module is not kept and does not change the built component.
      Preconditions.checkNotNull(notificationsSettingsModuleParam);
      return this;
    }

    public Builder appComponent(AppComponent appComponentParam) {
      this.appComponent = Preconditions.checkNotNull(appComponentParam);
      return this;
    }

    public NotificationsSettingsComponent build() {
      // Fails fast with IllegalStateException when appComponent was never set.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerNotificationsSettingsComponent(appComponent);
    }
  }

  private static class PushRepositoryProvider implements Provider<PushRepository> {
    private final AppComponent appComponent;

    PushRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public PushRepository get() {
      // Each get asks AppComponent afresh and turns a null result into NullPointerException.
      return Preconditions.checkNotNull(appComponent.pushRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
