/*
 * Holds one circle post as read from the server, with getters for everything and a setter only for
 * the upvote count. It inherits the type/action/args fields from EasyTypeAction.TypeActionArgs.
 * The detail screen reads the author, time, title, content blocks and biz list from it.
 */
package cn.drabevex.android.circle;

import cn.drabevex.android.circle.biz.BizInfo;
import cn.drabevex.android.circle.content.ContentInfo;

import com.dalviria.easyandroid.EasyTypeAction;

import java.util.List;

/**
 * A post in a circle. type/action/args, when set, open the post's own target instead of its
 * detail; createAt is "yyyy-MM-dd HH:mm:ss".
 */
public class CirclePost extends EasyTypeAction.TypeActionArgs {
    private String postId;
    private String postTitle;
    /**
     * Ordered body blocks; the detail screen renders them in this order into one layout.
     */
    private List<ContentInfo> postContent;
    /**
     * Passed as is to BizViewBinder.bindBizList for the goods area of the detail screen.
     */
    private List<BizInfo> bizData;
    private String createUserName;
    private String createUserAvatar;
    private String createAt;
    private int replyQty;
    private int upvoteQty;

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public List<ContentInfo> getPostContent() {
        return postContent;
    }

    public List<BizInfo> getBizData() {
        return bizData;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getCreateUserAvatar() {
        return createUserAvatar;
    }

    public String getCreateAt() {
        return createAt;
    }

    public int getReplyQty() {
        return replyQty;
    }

    public int getUpvoteQty() {
        return upvoteQty;
    }

    /**
     * Lets a caller change the count locally, e.g. from 7 to 8, without fetching the post again.
     */
    public void setUpvoteQty(int upvoteQty) {
        this.upvoteQty = upvoteQty;
    }
}
