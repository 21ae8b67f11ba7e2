/*
 * Compile-time constants that describe this release build, so they can be read without any runtime
 * lookup.
 */
package cn.drabevex.android;

public final class AppBuildInfo {
    public static final boolean debug = false;
    public static final String applicationId = "cn.drabevex.android";
    @Deprecated
    public static final String legacyPackageName = applicationId;
    public static final String buildType = "release";
    public static final String flavor = "";
    public static final int versionCode = 3005;
    public static final String versionName = "3.0.05";
}
