/*
 * Keeps a marked flag for each post and comment in SharedPrefs. The flag is stored as the text "1"
 * or "0" under a key made of a prefix plus the post or comment id. Reads and writes for a type
 * must use the same prefix.
 */
package cn.drabevex.android.circle;

import android.content.Context;
import android.text.TextUtils;

import com.dalviria.easyandroid.helper.SharedPrefs;

public class CircleMarkStore {

    // 帖子是否已标记
    public static boolean isPostMarked(Context context, CirclePost post) {
        // Only the stored text "1" counts as marked. A missing key (read as the default "") and a
        // null post both give false.
        return post == null ? false : TextUtils.equals(SharedPrefs.getString2(context, "circle_post_" + post.getPostId(), ""), "1");
    }

    // 保存帖子标记状态
    public static void setPostMarked(Context context, CirclePost post, boolean marked) {
        // Unmarking writes "0" rather than removing the key. The distinct prefixes keep a post and
        // a comment with the same id on separate keys.
        SharedPrefs.putString2(context, "circle_post_" + post.getPostId(), marked ? "1" : "0");
    }

    // 评论是否已标记
    public static boolean isCommentMarked(Context context, CirclePostComment comment) {
        return comment == null ? false : TextUtils.equals(SharedPrefs.getString2(context, "circle_post_comment_" + comment.getCommentId(), ""), "1");
    }

    // 保存评论标记状态
    public static void setCommentMarked(Context context, CirclePostComment comment, boolean marked) {
        SharedPrefs.putString2(context, "circle_post_comment_" + comment.getCommentId(), marked ? "1" : "0");
    }

}
