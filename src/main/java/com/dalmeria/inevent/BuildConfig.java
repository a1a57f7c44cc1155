package com.dalmeria.inevent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.events";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "generatingFlavor";
  public static final int VERSION_CODE = 517;
  public static final String VERSION_NAME = "3.5.6";
  public static final boolean INSTRUMENTATION = Boolean.parseBoolean("false");
}
