/*
 * Extends the common Goods record with the fields of a HaoDanKu post. Each field is filled through
 * its own setter, and this class declares no getters for them.
 */
package cn.drabevex.dailycoupon.ui.haodanku;

import cn.drabevex.dailycoupon.ui.goods.Goods;

/**
 * Goods of a HaoDanKu post, with the post fields HaoDanKuGoodsParser fills in.
 */
public class HaoDanKuGoods extends Goods {
    private int isHot;
    private String goodsEndTime;
    private String createAt;
    private String shareTimes;
    /**
     * A CharSequence rather than a String, so the copy text can carry styling spans.
     */
    private CharSequence copyContent;

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setGoodsEndTime(String goodsEndTime) {
        this.goodsEndTime = goodsEndTime;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setShareTimes(String shareTimes) {
        this.shareTimes = shareTimes;
    }

    public void setCopyContent(CharSequence copyContent) {
        this.copyContent = copyContent;
    }
}
