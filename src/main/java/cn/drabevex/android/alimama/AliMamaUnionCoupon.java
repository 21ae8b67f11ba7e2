package cn.drabevex.android.alimama;

/**
 * A shop coupon as the union coupon api answers it ("data.result"): amount off, the least spend,
 * and when it runs.
 */
public class AliMamaUnionCoupon {
    private double amount;
    private double startFee;
    private String effectiveStartTime;
    private String effectiveEndTime;

    public double getAmount() {
        return amount;
    }

    public double getStartFee() {
        return startFee;
    }

    public String getEffectiveStartTime() {
        return effectiveStartTime;
    }

    public String getEffectiveEndTime() {
        return effectiveEndTime;
    }
}
