/*
 * Shows the signed-in user's page: avatar, nickname, a partner invite code, a partner status badge
 * and a row of entries that open other screens. onViewCreated binds the views, reads two display
 * flags from the arguments and sets the fixed visibility rules. refreshUserInfo fills the user
 * fields from UserManager and the partner level on each visible resume. Pulling to refresh, or
 * returning from any started activity, sends a token login; its parsed result reaches
 * handleLoginResult, which stops the spinner and redraws. All clicks go through one listener that
 * drops rapid repeats and dispatches by view id.
 */
package cn.drabevex.android.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.partner.DaogouPartnerInfoFragment;
import cn.drabevex.dailycoupon.partner.DaogouPartnerPosterUtils;
import cn.drabevex.dailycoupon.ui.goods.GoodsBrowsingHistoryActivity;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.AppConfig;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.ResourceStrings;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.codec.NumberCodec;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.device.ClipboardUtils;
import com.dalviria.easyandroid.device.MarketUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.util.res.ResourceLookup;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Locale;

public class UserMineFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RefreshLayout refreshLayout;
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView userTypeView;
    private View codeLayout;
    private TextView codeContentView;
    private TextView joinPartnerView;
    private LinearLayout daogouPartnerInfoLayout;
    /**
     * Only the value "1" turns on the partner views and the browsing-history entry; any other
     * value hides them.
     */
    private String showPartner;
    private String showHistory;

    /**
     * Both flags start as "1" and are read back from the arguments in onViewCreated.
     */
    public UserMineFragment() {
        setArgument("showDaogouPartner", "1");
        setArgument("showDaogouHistory", "1");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_mine_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showPartner = getArguments().getString("showDaogouPartner");
        showHistory = getArguments().getString("showDaogouHistory");

        avatarView = ViewBinder.findView(view, R.id.user_mine_avatar);
        nickNameView = ViewBinder.findView(view, R.id.user_mine_nick_name);
        userTypeView = ViewBinder.findView(view, R.id.user_mine_user_type);
        codeLayout = ViewBinder.findView(view, R.id.user_mine_code_layout);
        codeContentView = ViewBinder.findView(view, R.id.user_mine_code_content);
        joinPartnerView = ViewBinder.findView(view, R.id.user_mine_join_partner);
        daogouPartnerInfoLayout = ViewBinder.findView(view, R.id.user_mine_daogou_partner_info_layout);
        refreshLayout = ViewBinder.findView(view, R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        // An empty titleBarColor falls back to the color resource. A non-empty value goes to
        // Color.parseColor, which accepts forms such as "#FF8800" and throws
        // IllegalArgumentException on anything it cannot parse.
        ViewBinder.setBackgroundColor(view, R.id.user_mine_user_info, TextUtils.isEmpty(titleBarColor) ? ContextCompat.getColor(activity, R.color.titlebar_background) : Color.parseColor(titleBarColor));

        ViewBinder.setOnClickListener(view, R.id.user_mine_user_info, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_code_copy, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_join_partner, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_browsing_history, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_notification, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_feedback, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_haoping, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_setting, this);
        ViewBinder.setVisible(view, R.id.user_mine_browsing_history, TextUtils.equals(showHistory, "1"));
        // The notification entry shows only when the stored preference equals "1". The default for
        // a missing key is empty, so the entry stays hidden until the preference is set.
        ViewBinder.setVisible(view, R.id.user_mine_notification, TextUtils.equals(SharedPrefs.getString2(activity, "show_user_mine_notification", ""), "1"));
        // Feedback is offered only once a push device token exists.
        ViewBinder.setVisible(view, R.id.user_mine_feedback, !TextUtils.isEmpty(UmengPushHelper.getDeviceToken(activity)));
        ViewBinder.setVisible(view, R.id.setting_contact, !TextUtils.isEmpty(ResourceStrings.getString(activity, "qq_group_number")));
        ViewBinder.setVisible(view, R.id.user_mine_haoping, !AppConfig.isStoreBuildStale(activity));

        SmallBannerHelper.showSmallBanner(activity, R.id.user_mine_banner_layout);

        // Committing now attaches the child fragment before this method returns. refreshUserInfo
        // decides whether its container is visible, based on the partner level.
        if (TextUtils.equals(showPartner, "1")) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.user_mine_daogou_partner_info_layout, new DaogouPartnerInfoFragment())
                    .commitNowAllowingStateLoss();
        }

        // refreshUserInfo repeats this store-build check when it sets the join entry's visibility,
        // so the entry also stays hidden after later redraws.
        if (AppConfig.isStoreBuildStale(activity)) {
            ViewBinder.setVisible(view, R.id.user_mine_join_partner, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws only when the fragment reports itself visible to the user. This reads local
        // state and sends no request.
        if (getUserVisibleHint()) {
            refreshUserInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner when the page is left; any request still pending is not cancelled.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // A finished activity skips the request entirely, which also leaves the spinner as it was.
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        UserApi.tokenLogin(activity, new Consumer<JsonObject>() {
            @Override
            public void accept(@NonNull JsonObject result) throws Throwable {
                // A failed request takes tokenLogin's toast path and never reaches here, so the
                // spinner keeps running until onPause.
                handleLoginResult(UserManager.parseResponse(activity, result, UserApi.LoginInfo.tokenType, false));
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void refreshUserInfo() {
        // A null user resets the avatar to the default image, shows the guest label and empties
        // the code.
        UserBase user = UserManager.getCurrentUser(activity, false);
        if (user != null) {
            ImageLoader.with(activity).load(user.getAvatar()).fallback(R.drawable.avatar_default).dontAnimate().loadInto(avatarView);
            nickNameView.setText(user.getNickName());
            // The user id must be a decimal integer string, since Integer.parseInt throws
            // NumberFormatException otherwise. It is encoded by NumberCodec and upper-cased with
            // Locale.US, so the result does not vary with the device language.
            codeContentView.setText(getString(R.string.daogou_partner_info_code_content) + ":" + NumberCodec.encode(Integer.parseInt(user.getUserId())).toUpperCase(Locale.US));
        } else {
            ImageLoader.with(activity).load("").fallback(R.drawable.avatar_default).dontAnimate().loadInto(avatarView);
            nickNameView.setText(R.string.daogou_partner_info_user_type_0);
            codeContentView.setText("");
        }

        // With showPartner "1": at level 20 the info and code show, the join entry reads the auth
        // label and the badge shows selected. At 11 the info is gone, the code invisible, the join
        // entry reads apply and the badge shows unselected. Above 20 the join entry is gone, and
        // below 11 the badge is invisible.
        int partnerLevel = DaogouPartnerPosterUtils.getPartnerLevel(activity);
        daogouPartnerInfoLayout.setVisibility(TextUtils.equals(showPartner, "1") && partnerLevel >= 20 ? View.VISIBLE : View.GONE);
        codeLayout.setVisibility(TextUtils.equals(showPartner, "1") && partnerLevel >= 20 ? View.VISIBLE : View.INVISIBLE);
        joinPartnerView.setText(partnerLevel == 20 ? R.string.daogou_partner_info_auth : R.string.daogou_partner_info_apply);
        joinPartnerView.setVisibility(TextUtils.equals(showPartner, "1") && partnerLevel <= 20 && !AppConfig.isStoreBuildStale(activity) ? View.VISIBLE : View.GONE);
        userTypeView.setVisibility(TextUtils.equals(showPartner, "1") && partnerLevel >= 11 ? View.VISIBLE : View.INVISIBLE);
        // The badge text comes from a resource looked up by name, so level 11 reads
        // daogou_partner_info_user_type_11; each level that reaches here needs such a string.
        userTypeView.setText(ResourceLookup.stringId(activity, "daogou_partner_info_user_type_" + partnerLevel));
        userTypeView.setSelected(partnerLevel >= 20);
    }

    @Override
    public void onClick(View view) {
        // Taps repeated within the helper's interval are ignored before any dispatch.
        if (ExitHelper.isRapidClick()) {
            return;
        }

        // Each id matches at most one branch, so the separate ifs act as a single dispatch.
        if (view.getId() == R.id.user_mine_user_info) {
            openUserInfo(view);
        }
        if (view.getId() == R.id.user_mine_code_copy) {
            copyUserCode(view);
        }
        if (view.getId() == R.id.user_mine_join_partner) {
            joinPartner(view);
        }
        if (view.getId() == R.id.user_mine_browsing_history) {
            openBrowsingHistory(view);
        }
        if (view.getId() == R.id.user_mine_notification) {
            openNotification(view);
        }
        if (view.getId() == R.id.user_mine_feedback) {
            openFeedback(view);
        }
        if (view.getId() == R.id.user_mine_haoping) {
            openAppRating(view);
        }
        if (view.getId() == R.id.user_mine_setting) {
            openSettings(view);
        }
    }

    public void openUserInfo(View view) {
        // Tapping the user header does nothing when no one is logged in. The host activity starts
        // the profile screen with request code 0.
        if (UserManager.getLoginUser(activity) != null) {
            UmengAnalytics.logEventWithLabel(activity, "USER_CENTER_ITEM", "USER_MINE_USER_INFO");
            activity.startActivityForResult(new Intent(activity, UserBaseInfoActivity.class), 0);
        }
    }

    public void copyUserCode(View view) {
        if (UserManager.getLoginUser(activity) != null) {
            UmengAnalytics.logEventWithLabel(activity, "USER_CENTER_ITEM", "USER_MINE_CODE_COPY");
            // Copies the same encoded, upper-cased code that refreshUserInfo displays, so the
            // clipboard matches the screen. The id has the same decimal-string precondition.
            ClipboardUtils.copyText(activity, NumberCodec.encode(Integer.parseInt(UserManager.getLoginUser(activity).getUserId())).toUpperCase(Locale.US));
            ToastUtils.show(activity, getString(R.string.social_copy_text_success));
        }
    }

    public void joinPartner(View view) {
        UmengAnalytics.logEventWithLabel(activity, "USER_CENTER_ITEM", "USER_MINE_JOIN_PARTNER");
        // Opens a fixed web page through the typed-action helper, titled with the apply label.
        EasyTypeAction.startAction(activity, activity.getString(R.string.daogou_partner_info_apply), "url", "https://drabevex.example/daogou/partnerApply");
    }

    public void openBrowsingHistory(View view) {
        UmengAnalytics.logEventWithLabel(activity, "USER_CENTER_ITEM", "USER_MINE_BROWSING_HISTORY");
        startActivity(new Intent(activity, GoodsBrowsingHistoryActivity.class));
    }

    public void openNotification(View view) {
        UmengAnalytics.logEventWithLabel(activity, "USER_CENTER_ITEM", "USER_MINE_NOTIFICATION");
        EasyTypeAction.startAction(activity, "消息通知", "url", "https://drabevex.example/notification/list");
    }

    public void openFeedback(View view) {
        UmengAnalytics.logEventWithLabel(activity, "USER_CENTER_ITEM", "USER_MINE_FEEDBACK");
        EasyTypeAction.startAction(activity, "", "class", "cn.drabevex.android.feedback.FeedbackActivity", "");
    }

    public void openAppRating(View view) {
        UmengAnalytics.logEventWithLabel(activity, "USER_CENTER_ITEM", "USER_MINE_HAOPING");
        MarketUtils.openAppMarket(activity);
    }

    public void openSettings(View view) {
        UmengAnalytics.logEventWithLabel(activity, "USER_CENTER_ITEM", "USER_MINE_SETTING");
        EasyTypeAction.startAction(activity, "", "class", "com.dalviria.easyandroid.ui.EasySettingActivity", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from any started activity triggers a refresh, whatever the request code. The
        // null check covers a call that arrives before the view exists.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    public void handleLoginResult(UserApi.LoginInfo info) {
        // The login reply can arrive after the fragment is detached, when touching its views would
        // fail, so the reply is dropped in that case.
        if (!isAdded()) {
            return;
        }
        // The info argument is not read; the display is rebuilt from UserManager and the partner
        // level.
        refreshLayout.setRefreshing(false);
        refreshUserInfo();
    }
}
