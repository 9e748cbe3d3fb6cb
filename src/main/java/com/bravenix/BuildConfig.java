package com.bravenix;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.streetcar.rider";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "streetcar";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String BASE_URL = "https://admin.rideshare.example/v1.0/api/";
  public static final String SOCKET_PORT = "6869";
  public static final String SOCKET_URL = "admin.rideshare.example";
  public static final String VERSION = "1.0";
}
