/*
 * Holds the data returned for a share code: the code, a user id, and a list of image URLs, on top
 * of the type, action, args and title that come from the library's type-action base class. Two
 * tokens are equal whenever their codes are equal, even if the other fields differ.
 */
package cn.drabevex.android.sharetoken;

import com.dalviria.easyandroid.EasyTypeAction;

import java.io.Serializable;
import java.util.List;

public class ShareToken extends EasyTypeAction.TypeActionArgs implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String userId;
    private List<String> img;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ShareToken.class != o.getClass()) {
            return false;
        }

        // Only code decides equality; userId, img and the inherited fields are ignored, and two
        // null codes count as equal.
        if (code != null ? !code.equals(((ShareToken) o).code) : ((ShareToken) o).code != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes code alone, matching equals, so tokens with the same code land in the same hash
        // bucket.
        return this.code != null ? this.code.hashCode() : 0;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Delegates to the base class; the override only exposes the title next to this class's own
     * accessors.
     */
    @Override
    public String getTitle() {
        return super.getTitle();
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
