/*
 * Sets ScaniaTravelApplication's app version manager and push repository fields. injectMembers
 * pulls one value from each stored provider. The two static setters instead take values directly,
 * as DaggerAppComponent does with its cached instances.
 */
package com.garvivik.travel.main;

import com.garvivik.travel.repositories.PushRepository;
import com.garvivik.travel.util.AppVersionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScaniaTravelApplication_MembersInjector implements MembersInjector<ScaniaTravelApplication> {
  private final Provider<AppVersionManager> appVersionManagerProvider;

  private final Provider<PushRepository> pushRepositoryProvider;

  public ScaniaTravelApplication_MembersInjector(Provider<AppVersionManager> appVersionManagerProvider,
      Provider<PushRepository> pushRepositoryProvider) {
    this.appVersionManagerProvider = appVersionManagerProvider;
    this.pushRepositoryProvider = pushRepositoryProvider;
  }

  public static MembersInjector<ScaniaTravelApplication> create(
      Provider<AppVersionManager> appVersionManagerProvider,
      Provider<PushRepository> pushRepositoryProvider) {
    return new ScaniaTravelApplication_MembersInjector(appVersionManagerProvider, pushRepositoryProvider);
  }

  @Override
  public void injectMembers(ScaniaTravelApplication instance) {
    // The version manager is fetched and assigned first. If its provider throws, the push
    // repository field stays unset.
    injectAppVersionManager(instance, appVersionManagerProvider.get());
    injectPushRepository(instance, pushRepositoryProvider.get());
  }

  /**
   * Assigns the field directly, so it must not be private in ScaniaTravelApplication.
   */
  public static void injectAppVersionManager(ScaniaTravelApplication instance,
      AppVersionManager appVersionManager) {
    instance.appVersionManager = appVersionManager;
  }

  public static void injectPushRepository(ScaniaTravelApplication instance,
      PushRepository pushRepository) {
    instance.pushRepository = pushRepository;
  }
}
