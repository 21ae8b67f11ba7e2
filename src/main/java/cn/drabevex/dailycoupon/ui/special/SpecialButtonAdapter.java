/*
 * Shows specials as grid cells that can have headers and footers. Each cell is bound with
 * SpecialBannerAdapter.bind, so image, title and taps behave as on the banner.
 */
package cn.drabevex.dailycoupon.ui.special;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.wrapper.CommonHeaderFooterAdapter;

/**
 * Grid cells of specials: icon and title. A tap runs the special's type/action/args.
 */
public class SpecialButtonAdapter extends CommonHeaderFooterAdapter<Special> {

    public SpecialButtonAdapter(EasyActivity activity) {
        this(activity, R.layout.special_button_item);
    }

    /**
     * Protected so the holiday and label adapters reuse this binding with their own layouts.
     */
    protected SpecialButtonAdapter(EasyActivity activity, int layoutId) {
        super(activity, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Special special, int position) {
        SpecialBannerAdapter.bind(activity, holder, special);
    }
}
