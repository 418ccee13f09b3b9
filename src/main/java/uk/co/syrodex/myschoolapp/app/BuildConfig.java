package uk.co.syrodex.myschoolapp.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uk.co.syrodex.milefield.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "milefield";
  public static final int VERSION_CODE = 164;
  public static final String VERSION_NAME = "2.1.80";
  // Fields from build type: release
  public static final int USE_STRONG_PASSWORD = 1;
}
