/*
 * Holds the user's partner figures as read-only fields with getters only. The commission amounts
 * are strings, so they can be shown as received but must be parsed before any arithmetic.
 * commissionRate is the only numeric figure.
 */
package cn.drabevex.dailycoupon.partner;

/**
 * The partner state and commission figures of the logged-in user, as /api/daogouPartner/partnerInfo
 * answers; amounts in yuan.
 */
public class DaogouPartner {
    private String pid;
    /**
     * The underscore name is kept so that it matches the JSON key.
     */
    private String relation_id;
    private float commissionRate;
    private String qqGrooupNumber;
    private String todayPreCommission;
    private String curMonthPreCommission;
    private String lastMonthPreCommission;
    private String lastMonthPreSettlement;

    public String getPid() {
        return pid;
    }

    public String getRelation_id() {
        return relation_id;
    }

    public float getCommissionRate() {
        return commissionRate;
    }

    public String getQqGrooupNumber() {
        return qqGrooupNumber;
    }

    public String getTodayPreCommission() {
        return todayPreCommission;
    }

    public String getCurMonthPreCommission() {
        return curMonthPreCommission;
    }

    public String getLastMonthPreCommission() {
        return lastMonthPreCommission;
    }

    public String getLastMonthPreSettlement() {
        return lastMonthPreSettlement;
    }
}
