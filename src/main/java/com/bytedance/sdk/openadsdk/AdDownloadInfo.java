/*
 * Mutable record of one app download started from an ad: status code, ad id, total and downloaded
 * byte counts, app name and package name. Setters store values without range or consistency
 * checks, and every field is zero or null until set.
 */
package com.bytedance.sdk.openadsdk;

public class AdDownloadInfo {
  private int status;
  
  private long adId;
  
  private long totalBytes;
  
  private long downloadedBytes;
  
  private String appName;
  
  private String packageName;
  
  public void setStatus(int status) {
    this.status = status;
  }
  
  public void setAdId(long adId) {
    this.adId = adId;
  }
  
  public void setTotalBytes(long totalBytes) {
    this.totalBytes = totalBytes;
  }
  
  public long getAdId() {
    return this.adId;
  }
  
  public int getStatus() {
    return this.status;
  }
  
  public long getTotalBytes() {
    return this.totalBytes;
  }
  
  public void setDownloadedBytes(long downloadedBytes) {
    this.downloadedBytes = downloadedBytes;
  }
  
  public long getDownloadedBytes() {
    return this.downloadedBytes;
  }
  
  public String getAppName() {
    return this.appName;
  }
  
  public String getPackageName() {
    return this.packageName;
  }
  
  public void setAppName(String appName) {
    this.appName = appName;
  }
  
  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }
}
