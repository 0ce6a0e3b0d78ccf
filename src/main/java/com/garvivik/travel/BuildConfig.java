package com.garvivik.travel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.garvivik.travel";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.4.1";
  public static final int VERSION_CODE = 81;
  // Git current revision
  public static final String GIT_REVISION = "dea8a2e769a9799e5b73465e33c7808d3b868c7b";
  public static final int ONBOARDING_VERSION = 1;
}
