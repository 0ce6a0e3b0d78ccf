/*
 * Builds ScaniaTravelPreferences objects for Dagger: the factory keeps a Provider of Context, and
 * on each get() it asks that provider for a Context and passes it to the preferences constructor
 * through newInstance.
 */
package com.garvivik.travel.prefs;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScaniaTravelPreferences_Factory implements Factory<ScaniaTravelPreferences> {
  private final Provider<Context> contextProvider;

  public ScaniaTravelPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ScaniaTravelPreferences get() {
    // A new preferences object is built on each call, using whatever Context the provider returns
    // at that moment.
    return newInstance(contextProvider.get());
  }

  public static ScaniaTravelPreferences_Factory create(Provider<Context> contextProvider) {
    return new ScaniaTravelPreferences_Factory(contextProvider);
  }

  public static ScaniaTravelPreferences newInstance(Context context) {
    return new ScaniaTravelPreferences(context);
  }
}
