/*
 * Carries one goods's link and coupon data as plain fields with getters and setters and no logic,
 * so whatever is stored is returned unchanged. taoToken has only a getter, so code outside the
 * class cannot change it. couponCondition, the two coupon times and commissionRate have only
 * setters.
 */
package cn.drabevex.android.alimama;

/**
 * The coupon (uland) link of a goods, its click link and Taobao token; shareUrl is set by the
 * app. Field names are the JSON names the server sends.
 */
public class AliMamaULandInfo {
    private String ulandUrl;
    private String clickUrl;
    private String taoToken;
    /**
     * Null until setShareUrl is called; no member here derives it from ulandUrl or clickUrl.
     */
    private String shareUrl;
    /**
     * Stored as a double, as are couponCondition and commissionRate, so decimal amounts can carry
     * binary rounding.
     */
    private double couponValue;
    private double couponCondition;
    private String couponStartTime;
    private String couponEndTime;
    private double commissionRate;

    public String getUlandUrl() {
        return ulandUrl;
    }

    public void setUlandUrl(String ulandUrl) {
        this.ulandUrl = ulandUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getTaoToken() {
        return taoToken;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public double getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(double couponValue) {
        this.couponValue = couponValue;
    }

    public void setCouponCondition(double couponCondition) {
        this.couponCondition = couponCondition;
    }

    public void setCouponStartTime(String couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public void setCommissionRate(double commissionRate) {
        this.commissionRate = commissionRate;
    }
}
