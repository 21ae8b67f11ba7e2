/*
 * Plain holder for one subject-hot post, filled through its setters. addTime, copyText and
 * itemData can be read back, while shareTimes has only a setter.
 */
package cn.drabevex.dailycoupon.ui.haodanku;

import com.dalviria.easyandroid.textcodec.ShareTextBuilder;

import java.util.List;

/**
 * A subject-hot post: its time, share count, share text and goods.
 */
public class HaoDanKuSubjectHot {
    private String addTime;
    private String shareTimes;
    /**
     * A ShareTextBuilder, so the share text can take spans as it is built.
     */
    private ShareTextBuilder copyText;
    private List<HaoDanKuGoods> itemData;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setShareTimes(String shareTimes) {
        this.shareTimes = shareTimes;
    }

    public ShareTextBuilder getCopyText() {
        return copyText;
    }

    public void setCopyText(ShareTextBuilder copyText) {
        this.copyText = copyText;
    }

    public List<HaoDanKuGoods> getItemData() {
        return itemData;
    }

    public void setItemData(List<HaoDanKuGoods> itemData) {
        this.itemData = itemData;
    }
}
