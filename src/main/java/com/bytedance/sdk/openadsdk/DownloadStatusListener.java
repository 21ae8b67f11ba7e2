/*
 * In-process callbacks for the download states of an advertised app. They are the same six methods
 * as TTAppDownloadListener, without binder transport or RemoteException.
 */
package com.bytedance.sdk.openadsdk;

public interface DownloadStatusListener {
  void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName);
  
  void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName);
  
  void onIdle();
  
  void onDownloadFailed(long totalBytes, String fileName, String appName);
  
  void onDownloadFinished(long totalBytes, long currentBytes, String fileName, String appName);
  
  void onInstalled(String fileName, String appName);
}
