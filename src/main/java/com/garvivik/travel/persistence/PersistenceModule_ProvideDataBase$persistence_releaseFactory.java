/*
 * Turns a SupportSQLiteOpenHelper into a Database by delegating to
 * PersistenceModule.provideDataBase$persistence_release. get() fetches the helper from its
 * provider and passes it through the static method here, which also rejects a null result.
 */
package com.garvivik.travel.persistence;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistenceModule_ProvideDataBase$persistence_releaseFactory implements Factory<Database> {
  private final Provider<SupportSQLiteOpenHelper> databaseHelperProvider;

  public PersistenceModule_ProvideDataBase$persistence_releaseFactory(
      Provider<SupportSQLiteOpenHelper> databaseHelperProvider) {
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public Database get() {
    // The helper is requested anew on each call and nothing is cached, so each get() returns
    // whatever the module produces for that helper.
    return provideDataBase$persistence_release(databaseHelperProvider.get());
  }

  public static PersistenceModule_ProvideDataBase$persistence_releaseFactory create(
      Provider<SupportSQLiteOpenHelper> databaseHelperProvider) {
    return new PersistenceModule_ProvideDataBase$persistence_releaseFactory(databaseHelperProvider);
  }

  public static Database provideDataBase$persistence_release(SupportSQLiteOpenHelper databaseHelper) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // instead of passing the null on.
    return Preconditions.checkNotNull(
        PersistenceModule.provideDataBase$persistence_release(databaseHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
