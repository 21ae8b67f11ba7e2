package cn.drabevex.dailycoupon.ui.special;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;

/**
 * Label cells of the two-column grid: title beside a picture.
 */
public class SpecialLabelAdapter extends SpecialButtonAdapter {

    public SpecialLabelAdapter(EasyActivity activity) {
        super(activity, R.layout.special_label_item);
    }
}
