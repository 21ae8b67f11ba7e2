/*
 * Compile-time constants describing this release build; the deprecated legacy id holds the same
 * value as the application id.
 */
package com.dalviria.easyandroid;

public final class BuildInfo {
  public static final String APPLICATION_ID = "com.dalviria.easyandroid";
  @Deprecated public static final String LEGACY_APPLICATION_ID = "com.dalviria.easyandroid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3002;
  public static final String VERSION_NAME = "3.0.02";
  public static final boolean DEBUG = false;
}
