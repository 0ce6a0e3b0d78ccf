package com.garvivik.travel.persistence;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.garvivik.travel.persistence";

  public static final String BUILD_TYPE = "release";

  public static final String GIT_REVISION = "dea8a2e769a9799e5b73465e33c7808d3b868c7b";

  public static final String VERSION_NAME = "2.4.1";
}
