package cn.drabevex.dailycoupon.ui.category;

import cn.drabevex.dailycoupon.ui.special.Special;

import java.util.List;

/**
 * A top category of the index, with its sub-categories and its banners.
 */
public class CategoryIndex extends Category {
    private List<Category> subList;
    private List<Special> topBannerList;

    public List<Category> getSubList() {
        return subList;
    }

    public List<Special> getTopBannerList() {
        return topBannerList;
    }
}
