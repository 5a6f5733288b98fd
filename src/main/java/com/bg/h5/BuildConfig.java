package com.bg.h5;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.tianxie.test";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "AbiguoDemo";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: AbiguoDemo
  public static final String FLAVOR_channel = "Abiguo";
  public static final String FLAVOR_h5game = "demo";
}
