/*
 * Holds one comment with its post's id and title, its author, time, body blocks and upvote count;
 * all fields have getters, and only the count has a setter.
 */
package cn.drabevex.android.circle;

import cn.drabevex.android.circle.content.ContentInfo;

import java.util.List;

/**
 * A comment on a post, with the post's id and title; createAt is "yyyy-MM-dd HH:mm:ss".
 */
public class CirclePostComment {
    /**
     * Sent with the upvote and report requests of the detail screen.
     */
    private String commentId;
    private String postId;
    private String postTitle;
    /**
     * Shown as a single line through ContentTextUtils.formatContent in the comment list.
     */
    private List<ContentInfo> commentContent;
    private String createUserName;
    private String createUserAvatar;
    private String createAt;
    private int upvoteQty;

    public String getCommentId() {
        return commentId;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public List<ContentInfo> getCommentContent() {
        return commentContent;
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

    public int getUpvoteQty() {
        return upvoteQty;
    }

    /**
     * The detail screen passes count + 1 here after a successful upvote, e.g. 4 becomes 5.
     */
    public void setUpvoteQty(int upvoteQty) {
        this.upvoteQty = upvoteQty;
    }
}
