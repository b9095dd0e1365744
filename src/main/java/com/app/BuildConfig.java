package com.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dc.smarthome";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1534;
  public static final String VERSION_NAME = "1.5.34";
}
