// Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    QQ("QQ"), QZONE("QQ空间"), WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈"), SINA("新浪微博"),
    FACEBOOK("Facebook"), TWITTER("Twitter");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(showWord, name(), this);
    }
}
