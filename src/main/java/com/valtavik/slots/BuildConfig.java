package com.valtavik.slots;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brandx.casino";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "brandx";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.3";
}
