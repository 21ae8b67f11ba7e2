package com.dalviria.easyandroid.view.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalviria.easyandroid.helper.SharedPrefs;

/**
 * The block inviting users to comment; whether it shows is the server-set "comment_invite_state"
 * preference.
 */
public class CommentInviteLayout extends LinearLayout {
    public CommentInviteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 1 shows the invite; 0 (the default) leaves it out.
     */
    public int getInviteState() {
        return SharedPrefs.getInt(getContext(), "comment_invite_state", 0);
    }
}
