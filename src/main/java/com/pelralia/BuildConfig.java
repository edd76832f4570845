package com.pelralia;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.pelralia.phone";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "phone";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.5-phone";
  public static final boolean WALKIE_TALKIE = false;
  // The server for REST, WebSocket and health; the system property "pelralia.server" points the
  // app at another one.
  public static final String SERVER_URL = System.getProperty("pelralia.server", "http://203.0.113.10:8080/");
}
