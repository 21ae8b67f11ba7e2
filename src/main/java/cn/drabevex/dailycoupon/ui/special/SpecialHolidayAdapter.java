package cn.drabevex.dailycoupon.ui.special;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;

/**
 * Holiday cells: a picture with its title, sized by the home feed's span pattern.
 */
public class SpecialHolidayAdapter extends SpecialButtonAdapter {

    public SpecialHolidayAdapter(EasyActivity activity) {
        super(activity, R.layout.special_holiday_item);
    }
}
