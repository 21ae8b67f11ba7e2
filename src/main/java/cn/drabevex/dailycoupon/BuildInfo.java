/*
 * Fixed build constants for the release package: debug mode off, no flavor, and the application id
 * and version values compiled in.
 */
package cn.drabevex.dailycoupon;

public final class BuildInfo {
    public static final boolean DEBUG_MODE = false;

    public static final String APPLICATION_ID = "cn.drabevex.dailycoupon";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 8702;
    public static final String VERSION_NAME = "8.7.02";
}
