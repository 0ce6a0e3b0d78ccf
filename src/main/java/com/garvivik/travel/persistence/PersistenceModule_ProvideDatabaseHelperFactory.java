/*
 * Supplies a SupportSQLiteOpenHelper by handing a DatabaseCallback and the Application to
 * PersistenceModule.provideDatabaseHelper. get() takes both from their providers, the callback
 * first, and routes them through the static method here, which rejects a null helper.
 */
package com.garvivik.travel.persistence;

import android.app.Application;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistenceModule_ProvideDatabaseHelperFactory implements Factory<SupportSQLiteOpenHelper> {
  private final Provider<DatabaseCallback> databaseCallbackProvider;

  private final Provider<Application> applicationProvider;

  public PersistenceModule_ProvideDatabaseHelperFactory(
      Provider<DatabaseCallback> databaseCallbackProvider,
      Provider<Application> applicationProvider) {
    this.databaseCallbackProvider = databaseCallbackProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SupportSQLiteOpenHelper get() {
    // Both dependencies are fetched on every call and the result is not cached, so each get() asks
    // the module for a helper again.
    return provideDatabaseHelper(databaseCallbackProvider.get(), applicationProvider.get());
  }

  public static PersistenceModule_ProvideDatabaseHelperFactory create(
      Provider<DatabaseCallback> databaseCallbackProvider,
      Provider<Application> applicationProvider) {
    return new PersistenceModule_ProvideDatabaseHelperFactory(databaseCallbackProvider, applicationProvider);
  }

  public static SupportSQLiteOpenHelper provideDatabaseHelper(DatabaseCallback databaseCallback,
      Application application) {
    // A null from the module becomes a NullPointerException carrying this message, so a caller
    // never receives a null helper.
    return Preconditions.checkNotNull(
        PersistenceModule.provideDatabaseHelper(databaseCallback, application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
