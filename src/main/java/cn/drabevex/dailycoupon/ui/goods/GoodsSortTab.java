package cn.drabevex.dailycoupon.ui.goods;

/**
 * A sort tab: its label (text or a resource name) and the sortType it sends (tag).
 */
public class GoodsSortTab {
    private String text;
    private String tag;

    public String getText() {
        return text;
    }

    public String getTag() {
        return tag;
    }
}
