package cn.drabevex.dailycoupon.partner;

/**
 * An invite poster template: its image and the corners ("x_y") of the box where the QR code goes,
 * in the image's own pixels.
 */
public class DaogouPartnerInviteTemplate {
    private String imageUrl;
    private String[] pointStart;
    private String[] pointEnd;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String[] getPointStart() {
        return pointStart;
    }

    public void setPointStart(String[] pointStart) {
        this.pointStart = pointStart;
    }

    public String[] getPointEnd() {
        return pointEnd;
    }

    public void setPointEnd(String[] pointEnd) {
        this.pointEnd = pointEnd;
    }
}
