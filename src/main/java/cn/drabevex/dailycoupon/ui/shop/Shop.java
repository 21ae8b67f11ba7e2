/*
 * Plain record of a shop, read by the shop header and by ShopScoreFormatter. Each rating is a
 * score and percent pair. The score is the number shown, and only the sign of the percent is used,
 * to pick the higher, lower or equal mark. shopUrl has a setter but no getter.
 */
package cn.drabevex.dailycoupon.ui.shop;

/**
 * A shop with its three scores (description, service, shipping) and how each compares with its
 * trade (percent: above 0 higher, below 0 lower).
 */
public class Shop {
    private String shopId;
    private String sellerId;
    private String shopName;
    private String shopLogo;
    private String shopType;
    private String shopUrl;
    /**
     * Description score, shown through GoodsTextFormatter.formatPrice.
     */
    private double dsrScore;
    /**
     * Above 0 gives the higher mark and below 0 the lower. 0.0, the default when never set, gives
     * equal, and so does NaN, since it fails both comparisons.
     */
    private double dsrPercent;
    private double serviceScore;
    /**
     * Same sign rule as dsrPercent, for the service score.
     */
    private double servicePercent;
    private double shipScore;
    /**
     * Same sign rule as dsrPercent, for the shipping score.
     */
    private double shipPercent;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public double getDsrScore() {
        return dsrScore;
    }

    public void setDsrScore(double dsrScore) {
        this.dsrScore = dsrScore;
    }

    public double getDsrPercent() {
        return dsrPercent;
    }

    public void setDsrPercent(double dsrPercent) {
        this.dsrPercent = dsrPercent;
    }

    public double getServiceScore() {
        return serviceScore;
    }

    public void setServiceScore(double serviceScore) {
        this.serviceScore = serviceScore;
    }

    public double getServicePercent() {
        return servicePercent;
    }

    public void setServicePercent(double servicePercent) {
        this.servicePercent = servicePercent;
    }

    public double getShipScore() {
        return shipScore;
    }

    public void setShipScore(double shipScore) {
        this.shipScore = shipScore;
    }

    public double getShipPercent() {
        return shipPercent;
    }

    public void setShipPercent(double shipPercent) {
        this.shipPercent = shipPercent;
    }
}
