/*
 * Produces a new DatabaseCallback on each get() through the no-argument newInstance, while create
 * always returns one shared factory object.
 */
package com.garvivik.travel.persistence;

import dagger.internal.Factory;

public final class DatabaseCallback_Factory implements Factory<DatabaseCallback> {
  @Override
  public DatabaseCallback get() {
    return newInstance();
  }

  public static DatabaseCallback_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DatabaseCallback newInstance() {
    return new DatabaseCallback();
  }

  /**
   * This holder class delays making the shared factory until create first runs.
   */
  private static final class InstanceHolder {
    private static final DatabaseCallback_Factory INSTANCE = new DatabaseCallback_Factory();
  }
}
