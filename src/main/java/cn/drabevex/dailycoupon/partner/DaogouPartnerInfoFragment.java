/*
 * Shows a partner's commission and balance figures and routes taps to partner pages. onViewCreated
 * binds the five amount views and makes this fragment the click listener for nine views. onResume
 * then loads partner info asynchronously, fills in the amounts or zeros, and may prompt for a
 * relation. onClick opens web pages built from server paths, or activities by class name, through
 * EasyTypeAction, and does so only for a logged-in user. The amount views are bound in
 * onViewCreated, which runs before onResume, so the load callback finds them set.
 */
package cn.drabevex.dailycoupon.partner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserManager;

import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.result.DataResult;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;

import io.reactivex.rxjava3.functions.Consumer;

public class DaogouPartnerInfoFragment extends EasyFragment implements View.OnClickListener {
    /**
     * Amount views filled by the onResume callback, each text prefixed with "￥".
     */
    private TextView todayPreCommissionView;
    private TextView curMonthPreCommissionView;
    private TextView lastMonthPreCommissionView;
    private TextView lastMonthPreSettlementView;
    private TextView redMoneyView;

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before anything opens.
        if (ExitHelper.isRapidClick()) {
            return;
        }
        // Without a logged-in user every tap is ignored, the invite entry included.
        if (UserManager.getLoginUser(activity) == null) {
            return;
        }
        // These are separate ifs, but each compares against a different id, so one tap starts at
        // most one action.
        if (v.getId() == R.id.daogou_partner_info_withdraw) {
            EasyTypeAction.startAction(activity, getString(R.string.daogou_partner_info_withdraw),
                    "url", EasyHttp.getUrl(activity, "/daogou/partnerWithdraw").toString());
        }
        // The five amount layouts all open the same partner page under the same title.
        if (v.getId() == R.id.daogou_partner_info_today_pre_commission_layout) {
            EasyTypeAction.startAction(activity, getString(R.string.daogou_partner_info_title),
                    "url", EasyHttp.getUrl(activity, "/daogou/partner").toString());
        }
        if (v.getId() == R.id.daogou_partner_info_cur_month_pre_commission_layout) {
            EasyTypeAction.startAction(activity, getString(R.string.daogou_partner_info_title),
                    "url", EasyHttp.getUrl(activity, "/daogou/partner").toString());
        }
        if (v.getId() == R.id.daogou_partner_info_last_month_pre_commission_layout) {
            EasyTypeAction.startAction(activity, getString(R.string.daogou_partner_info_title),
                    "url", EasyHttp.getUrl(activity, "/daogou/partner").toString());
        }
        if (v.getId() == R.id.daogou_partner_info_last_month_pre_settlement_layout) {
            EasyTypeAction.startAction(activity, getString(R.string.daogou_partner_info_title),
                    "url", EasyHttp.getUrl(activity, "/daogou/partner").toString());
        }
        if (v.getId() == R.id.daogou_partner_info_money_layout) {
            EasyTypeAction.startAction(activity, getString(R.string.daogou_partner_info_title),
                    "url", EasyHttp.getUrl(activity, "/daogou/partner").toString());
        }
        if (v.getId() == R.id.daogou_partner_info_order_layout) {
            EasyTypeAction.startAction(activity, getString(R.string.daogou_partner_info_order),
                    "url", EasyHttp.getUrl(activity, "/daogou/partnerOrderList").toString());
        }
        if (v.getId() == R.id.daogou_partner_info_fans_layout) {
            EasyTypeAction.startAction(activity, getString(R.string.daogou_partner_info_fans),
                    "url", EasyHttp.getUrl(activity, "/daogou/partnerFansList").toString());
        }
        if (v.getId() == R.id.daogou_partner_info_invite_layout) {
            // Opens an activity named by its class rather than a URL.
            EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.dailycoupon.partner.DaogouPartnerInviteActivity", "");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daogou_partner_info_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load starts only while the fragment is attached to an activity.
        if (isAdded()) {
            DaogouPartnerInfoLoader.loadPartnerInfo(activity, new Consumer<DataResult<DaogouPartner>>() {
                @Override
                public void accept(DataResult<DaogouPartner> daogouPartnerDataResult) throws Throwable {
                    // Real figures need a successful result (code 0), data that is present, and a
                    // partner level of at least 20. At level 10, for example, every amount shows
                    // "￥0" even when data arrived.
                    if (daogouPartnerDataResult.code == 0 && daogouPartnerDataResult.data != null && DaogouPartnerPosterUtils.getPartnerLevel(activity) >= 20) {
                        todayPreCommissionView.setText("￥" + daogouPartnerDataResult.data.getTodayPreCommission());
                        curMonthPreCommissionView.setText("￥" + daogouPartnerDataResult.data.getCurMonthPreCommission());
                        lastMonthPreCommissionView.setText("￥" + daogouPartnerDataResult.data.getLastMonthPreCommission());
                        lastMonthPreSettlementView.setText("￥" + daogouPartnerDataResult.data.getLastMonthPreSettlement());
                        // Red money comes from the current user and falls back to 0.0. A missing
                        // user therefore shows "￥0.0" rather than the "￥0" of the else branch.
                        redMoneyView.setText("￥" + (UserManager.getCurrentUser(activity, false) != null ? UserManager.getCurrentUser(activity, false).getRedMoney() : 0.0));
                        // The prompt appears only when the partner has no relation id and the
                        // preference, which defaults to 1 when unset, is 1. This class never
                        // writes that preference.
                        if (TextUtils.isEmpty(daogouPartnerDataResult.data.getRelation_id()) &&
                                SharedPrefs.getInt(activity, "show_daogou_partner_relation_apply_dialog", 1) == 1) {
                            // Any dialog already showing is dismissed before the new one is shown.
                            EasyAlertDialogFragment.dismissIfShowing(activity);
                            EasyAlertDialogFragment.newInstance().setTitleId(R.string.dialog_notice).setContentId(R.string.daogou_partner_relation_dialog_message)
                                    .setPositiveButtonId(R.string.daogou_partner_relation_dialog_ok, new EasyAlertDialogFragment.ClickListener() {
                                        @Override
                                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                                            // The positive button opens the login activity by
                                            // class name; the negative button has no listener.
                                            EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.alimama.AliMamaLoginActivity", "");
                                        }
                                    })
                                    .setNegativeButtonId(R.string.daogou_partner_relation_dialog_cancel, null)
                                    .showSafely(activity);
                        }
                        // The push tag is added on every qualifying load, not just the first.
                        UmengPushHelper.addTags(activity, "partner");
                    } else {
                        todayPreCommissionView.setText("￥0");
                        curMonthPreCommissionView.setText("￥0");
                        lastMonthPreCommissionView.setText("￥0");
                        lastMonthPreSettlementView.setText("￥0");
                        redMoneyView.setText("￥0");
                    }
                    // Runs after either branch and calls the parent's onResume directly once the
                    // data has been applied.
                    if (getParentFragment() != null) {
                        getParentFragment().onResume();
                    }
                }
            });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        todayPreCommissionView = ViewBinder.findView(view, R.id.daogou_partner_info_today_pre_commission);
        curMonthPreCommissionView = ViewBinder.findView(view, R.id.daogou_partner_info_cur_month_pre_commission);
        lastMonthPreCommissionView = ViewBinder.findView(view, R.id.daogou_partner_info_last_month_pre_commission);
        lastMonthPreSettlementView = ViewBinder.findView(view, R.id.daogou_partner_info_last_month_pre_settlement);
        redMoneyView = ViewBinder.findView(view, R.id.daogou_partner_info_red_money);

        // Nine click targets, and each id has a matching branch in onClick.
        ViewBinder.setOnClickListener(view, R.id.daogou_partner_info_withdraw, this);
        ViewBinder.setOnClickListener(view, R.id.daogou_partner_info_today_pre_commission_layout, this);
        ViewBinder.setOnClickListener(view, R.id.daogou_partner_info_cur_month_pre_commission_layout, this);
        ViewBinder.setOnClickListener(view, R.id.daogou_partner_info_last_month_pre_commission_layout, this);
        ViewBinder.setOnClickListener(view, R.id.daogou_partner_info_last_month_pre_settlement_layout, this);
        ViewBinder.setOnClickListener(view, R.id.daogou_partner_info_money_layout, this);
        ViewBinder.setOnClickListener(view, R.id.daogou_partner_info_order_layout, this);
        ViewBinder.setOnClickListener(view, R.id.daogou_partner_info_fans_layout, this);
        ViewBinder.setOnClickListener(view, R.id.daogou_partner_info_invite_layout, this);
    }
}
