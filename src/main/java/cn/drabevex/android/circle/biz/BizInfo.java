/*
 * Describes a business item attached to a post: its type, id, image, title, description and a
 * free-form Gson JsonObject of extras. addPost sends it to the server as bizData, and
 * BizViewBinder renders it. Java serialization uses a custom scheme: the five string fields are
 * written by default serialization, then the extras follow as JSON text, which readObject parses
 * back. Equality and hash codes use only bizId and bizType.
 */
package cn.drabevex.android.circle.biz;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalviria.easyandroid.EasyTypeAction;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

public class BizInfo extends EasyTypeAction.TypeActionArgs implements Serializable{
    /**
     * The only type BizViewBinder renders; items of other types add no view.
     */
    public static final String BIZ_TYPE_GOODS = "goods";        // 商品
    private static final long serialVersionUID = 1L;

    private String bizType;
    private String bizId;
    private String bizImg;
    private String bizTitle;
    private String bizDesc;
    /**
     * Kept as a JsonObject so keys such as salePrice and couponValue can be read directly. It is
     * left out of serialPersistentFields.
     */
    private JsonObject bizExtra;

    // bizExtra is written separately as JSON text, since JsonObject is not Serializable.
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("bizType", String.class),
            new ObjectStreamField("bizId", String.class),
            new ObjectStreamField("bizImg", String.class),
            new ObjectStreamField("bizTitle", String.class),
            new ObjectStreamField("bizDesc", String.class)
    };

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The write order must match readObject: default fields first, then the extras text or
        // null.
        out.writeObject(bizExtra == null ? null : bizExtra.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String extra = (String) in.readObject();
        // A null string restores null. Otherwise the text is parsed and must be a JSON object, or
        // getAsJsonObject throws IllegalStateException.
        bizExtra = extra == null ? null : new JsonParser().parse(extra).getAsJsonObject();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        // The exact class is compared, so an instance of a subclass never equals a BizInfo.
        if (BizInfo.class != o.getClass())
            return false;
        BizInfo other = (BizInfo) o;
        // Two items with the same id and type are equal even if their titles, images or extras
        // differ, and a null field matches only another null.
        if (bizId == null) {
            if (other.bizId != null)
                return false;
        } else if (!bizId.equals(other.bizId))
            return false;
        if (bizType == null) {
            if (other.bizType != null)
                return false;
        } else if (!bizType.equals(other.bizType))
            return false;
        return true;
    }

    public String getBizDesc() {
        return bizDesc;
    }

    public JsonObject getBizExtra() {
        return bizExtra;
    }

    public String getBizId() {
        return bizId;
    }

    public String getBizImg() {
        return bizImg;
    }

    public String getBizTitle() {
        return bizTitle;
    }

    public String getBizType() {
        return bizType;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Built from the same two fields as equals, so equal items hash alike: with both fields
        // null the result is 31 * (31 * 1 + 0) + 0 = 961.
        result = prime * result + ((bizId == null) ? 0 : bizId.hashCode());
        result = prime * result + ((bizType == null) ? 0 : bizType.hashCode());
        return result;
    }

    public void setBizDesc(String bizDesc) {
        this.bizDesc = bizDesc;
    }

    public void setBizExtra(JsonObject bizExtra) {
        this.bizExtra = bizExtra;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizImg(String bizImg) {
        this.bizImg = bizImg;
    }

    public void setBizTitle(String bizTitle) {
        this.bizTitle = bizTitle;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}
