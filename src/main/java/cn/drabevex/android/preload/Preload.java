package cn.drabevex.android.preload;

/**
 * One key/value of the server's preloaded config (/api/common/preloadlist).
 */
public class Preload {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
