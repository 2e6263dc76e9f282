package com.zenleria.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenleria.android";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 24060000;
  public static final String VERSION_NAME = "4.20.0";
}
