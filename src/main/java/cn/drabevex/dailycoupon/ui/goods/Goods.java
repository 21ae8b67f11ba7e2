/*
 * One goods record, parsed from the server and passed around the app as JSON. It is a flat set of
 * fields with a getter each and, for most, a setter, and no logic between them. A goods list
 * adapter binds it, and the circle goods chooser serializes a whole instance into an Intent extra,
 * so every field travels with it, including values set through setters. itemFrom, click_url and
 * the three presale and face fields have getters only.
 */
package cn.drabevex.dailycoupon.ui.goods;

import java.util.List;

/**
 * 商品. Field names are the JSON names the server sends; prices are in yuan, times
 * "yyyy-MM-dd HH:mm:ss".
 */
public class Goods {
    /**
     * Kept as a String, like shopId and couponActivityId, so ids are passed on exactly as sent and
     * compared with equals.
     */
    private String itemId;
    /**
     * No setter, so code outside the class cannot change the value it was built with.
     */
    private String itemFrom;
    private String goodsName;
    private String description;
    /**
     * Image urls in order. Built from JSON that lacks this key, the list stays null, so check it
     * before indexing.
     */
    private List<String> img;
    private String videoUrl;
    private String shopId;
    private String shopName;
    private String itemMarketType;
    /**
     * An int code read as is; nothing here checks its range.
     */
    private int state;
    /**
     * Held as a double like the other money fields, so sums can carry binary rounding, e.g. 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    private double salePrice;
    private int saleQty;
    private double fanLiPercent;
    private double couponValue;
    private double couponCondition;
    /**
     * Kept as text in the class's time format, so comparing times needs parsing first.
     */
    private String couponStartTime;
    private String couponEndTime;
    private String couponUrl;
    private String couponActivityId;
    /**
     * Plain counts; the setters accept any int, including negative ones.
     */
    private int couponRemainedQty;
    private int couponReceiveQty;
    /**
     * The snake_case names match the JSON keys, since the fields are named after them.
     */
    private String coupon_click_url;
    private String click_url;
    /**
     * An int code with no checks; activityDesc and the two activity times sit next to it.
     */
    private int activityType;
    private String activityDesc;
    private String activityStartTime;
    private String activityEndTime;
    /**
     * Together with presale_discount_fee and ysyl_tlj_face, it has a getter but no setter, so it
     * keeps the value it was built with.
     */
    private double presale_deposit;
    private double presale_discount_fee;
    private double ysyl_tlj_face;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemFrom() {
        return itemFrom;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getItemMarketType() {
        return itemMarketType;
    }

    public void setItemMarketType(String itemMarketType) {
        this.itemMarketType = itemMarketType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getSalePrice() {
        return salePrice;
    }

    /**
     * Setters only store the value, with no checks, so a negative or zero price is kept as given.
     */
    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public int getSaleQty() {
        return saleQty;
    }

    public void setSaleQty(int saleQty) {
        this.saleQty = saleQty;
    }

    public double getFanLiPercent() {
        return fanLiPercent;
    }

    public void setFanLiPercent(double fanLiPercent) {
        this.fanLiPercent = fanLiPercent;
    }

    public double getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(double couponValue) {
        this.couponValue = couponValue;
    }

    public double getCouponCondition() {
        return couponCondition;
    }

    public void setCouponCondition(double couponCondition) {
        this.couponCondition = couponCondition;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(String couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public String getCouponActivityId() {
        return couponActivityId;
    }

    public void setCouponActivityId(String couponActivityId) {
        this.couponActivityId = couponActivityId;
    }

    public int getCouponRemainedQty() {
        return couponRemainedQty;
    }

    public void setCouponRemainedQty(int couponRemainedQty) {
        this.couponRemainedQty = couponRemainedQty;
    }

    public int getCouponReceiveQty() {
        return couponReceiveQty;
    }

    public void setCouponReceiveQty(int couponReceiveQty) {
        this.couponReceiveQty = couponReceiveQty;
    }

    /**
     * The accessor names keep the underscores so they match their fields.
     */
    public String getCoupon_click_url() {
        return coupon_click_url;
    }

    public void setCoupon_click_url(String coupon_click_url) {
        this.coupon_click_url = coupon_click_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public double getPresale_deposit() {
        return presale_deposit;
    }

    public double getPresale_discount_fee() {
        return presale_discount_fee;
    }

    public double getYsyl_tlj_face() {
        return ysyl_tlj_face;
    }
}
