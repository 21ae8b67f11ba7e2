// Stand-in for the Umeng share SDK's UMShareConfig (com.umeng.socialize), which no registry serves.
package com.umeng.socialize;

public class UMShareConfig {
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
