package cn.drabevex.dailycoupon.ui.special;

import com.dalviria.easyandroid.view.banner.EasyBanner;

/**
 * A home section entry (banner, button, holiday cell, headline, label): an EasyBanner with a
 * title.
 */
public class Special extends EasyBanner {
    private String title;

    public String getTitle() {
        return title;
    }
}
