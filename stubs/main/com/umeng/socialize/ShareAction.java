// Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize), which no registry serves.
// open() shows the board as a plain list and hands the tapped entry to the board listener;
// share() opens nothing and reports what a phone without the target app reports.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The text is dropped, unlike Umeng's ShareAction, which passes it to the chosen platform.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onError(platform, new Throwable(UMShareAPI.NOT_INSTALLED));
        }
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        for (SHARE_MEDIA media : list) {
            board.add(media.toSnsPlatform());
        }
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        board.add(new SnsPlatform(showWord, keyword, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /**
     * The config is ignored and entries show no icons, whereas Umeng styles its share board from
     * this config and each button's icon.
     */
    public void open(ShareBoardConfig config) {
        String[] words = new String[board.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = board.get(i).mShowWord;
        }
        new AlertDialog.Builder(activity)
                .setItems(words, (dialog, which) ->
                        boardListener.onclick(board.get(which), board.get(which).mPlatform))
                .show();
    }
}
