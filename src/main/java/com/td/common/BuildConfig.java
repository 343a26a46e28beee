package com.td.common;

public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.td.common";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2102;
  public static final String VERSION_NAME = "2.1.0.2";
  public BuildConfig() {
  }
}
