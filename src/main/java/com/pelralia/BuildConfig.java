package com.pelralia;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.pelralia.phone";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "phone";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.5-phone";
  public static final boolean WALKIE_TALKIE = false;
}
