/*
 * Holds the signed-in user's profile as read-only fields with getters only and no setters, so an
 * instance changes only by building a new one.
 */
package cn.drabevex.android.user;

/**
 * The signed-in user as the server sends it in "data"; UserManager stores it as JSON.
 */
public class UserBase {
    private String userId;
    private String token;
    private String nickName;
    private String avatar;
    private int gender;
    private String phone;
    private String signature;
    private String lpwd;
    private String masterId;
    /**
     * A double, so money amounts may carry binary rounding when added up.
     */
    private double redMoney;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getPhone() {
        return phone;
    }

    public String getSignature() {
        return signature;
    }

    public String getLpwd() {
        return lpwd;
    }

    public String getMasterId() {
        return masterId;
    }

    public double getRedMoney() {
        return redMoney;
    }
}
