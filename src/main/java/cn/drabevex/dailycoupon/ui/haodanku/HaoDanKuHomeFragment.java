package cn.drabevex.dailycoupon.ui.haodanku;

/**
 * The HaoDanKu tab of the main screen: the subject-hot posts, with no back action.
 */
public class HaoDanKuHomeFragment extends HaoDanKuSubjectHotListFragment {

    public HaoDanKuHomeFragment() {
        putArgument("showBackAction", "0");
    }
}
