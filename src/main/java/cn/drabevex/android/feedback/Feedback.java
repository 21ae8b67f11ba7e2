/*
 * Holds one feedback entry, with its tag, text, creation time and image urls, as read-only fields
 * that have getters and no setters.
 */
package cn.drabevex.android.feedback;

import java.util.List;

public class Feedback {
    private String tag;
    private String content;
    private String createAt;
    private List<String> images;

    public String getTag() {
        return tag;
    }

    public String getContent() {
        return content;
    }

    public String getCreateAt() {
        return createAt;
    }

    public List<String> getImages() {
        return images;
    }
}
