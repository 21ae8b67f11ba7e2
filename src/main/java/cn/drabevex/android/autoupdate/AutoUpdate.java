/*
 * Serializable data holder for one update-check reply, filled by AutoUpdateChecker through
 * observeToEasyObject(AutoUpdate.class) and then only read through its getters. The three int
 * codes drive the checker's decisions: storeVerCode ends the check with no dialog, minVerCode
 * forces a blocking upgrade dialog and verCode offers an optional one. The two download fields can
 * name a package other than appPackage, which makes the checker show a different title and
 * message.
 */
package cn.drabevex.android.autoupdate;

import java.io.Serializable;

public class AutoUpdate implements Serializable {
    /**
     * Fixed at 1 so that instances serialized under this layout keep deserializing.
     */
    private static final long serialVersionUID = 1L;

    private String appPackage, appName, verName, updateContent;
    private String downloadUrl, downloadAppPackage, downloadAppName;
    private String channel;
    /**
     * Latest version code; the checker offers an optional update only when the installed code is
     * strictly below it.
     */
    private int verCode;
    /**
     * Installed codes at or below this value get a dialog that cannot be dismissed, for example
     * installed 100 with a minimum of 100.
     */
    private int minVerCode;
    /**
     * Zero or less turns off the store comparison in the checker, because it first requires a
     * value above 0.
     */
    private int storeVerCode;
    private String updateAt;

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getChannel() {
        return channel;
    }

    public String getDownloadAppName() {
        return downloadAppName;
    }

    public String getDownloadAppPackage() {
        return downloadAppPackage;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getMinVerCode() {
        return minVerCode;
    }

    public int getStoreVerCode() {
        return storeVerCode;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDownloadAppName(String downloadAppName) {
        this.downloadAppName = downloadAppName;
    }

    public void setDownloadAppPackage(String downloadAppPackage) {
        this.downloadAppPackage = downloadAppPackage;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMinVerCode(int minVerCode) {
        this.minVerCode = minVerCode;
    }

    public void setStoreVerCode(int storeVerCode) {
        this.storeVerCode = storeVerCode;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }
}
