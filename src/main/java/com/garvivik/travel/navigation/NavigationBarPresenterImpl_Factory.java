/*
 * Supplies NavigationBarPresenterImpl instances from a model provider. get() reads the provider on
 * every call and hands the model to newInstance. newInstance builds the presenter and can also be
 * called directly when a model is already at hand.
 */
package com.garvivik.travel.navigation;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavigationBarPresenterImpl_Factory
    implements Factory<NavigationBarPresenterImpl> {
  private final Provider<NavigationBarModel> modelProvider;

  public NavigationBarPresenterImpl_Factory(Provider<NavigationBarModel> modelProvider) {
    this.modelProvider = modelProvider;
  }

  @Override
  public NavigationBarPresenterImpl get() {
    return newInstance(modelProvider.get());
  }

  public static NavigationBarPresenterImpl_Factory create(
      Provider<NavigationBarModel> modelProvider) {
    return new NavigationBarPresenterImpl_Factory(modelProvider);
  }

  public static NavigationBarPresenterImpl newInstance(NavigationBarModel model) {
    return new NavigationBarPresenterImpl(model);
  }
}
