package cn.drabevex.dailycoupon.ui.special;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;

/**
 * The headline ticker: one line of text per special.
 */
public class SpecialBannerToutiaoAdapter extends SpecialBannerAdapter {

    public SpecialBannerToutiaoAdapter(EasyActivity activity) {
        super(activity, R.layout.special_toutiao_item);
    }
}
