/*
 * Builds a PermissionHelper from a Context pulled from the provider on each get(), or directly via
 * newInstance when the Context is already at hand.
 */
package com.garvivik.travel.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermissionHelper_Factory implements Factory<PermissionHelper> {
  private final Provider<Context> contextProvider;

  public PermissionHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionHelper get() {
    return newInstance(contextProvider.get());
  }

  public static PermissionHelper_Factory create(Provider<Context> contextProvider) {
    return new PermissionHelper_Factory(contextProvider);
  }

  public static PermissionHelper newInstance(Context context) {
    return new PermissionHelper(context);
  }
}
