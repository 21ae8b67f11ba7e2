/*
 * Shows the logged-in user's profile and sends each tapped row to an editor. The profile is always
 * re-read from UserManager.getLoginUser and drawn by refreshUserInfo. Gender is edited in a
 * chooser on this screen. The avatar goes through picker, compressor, square cropper and upload,
 * with each step's result arriving in onActivityResult. Other fields open a separate screen with
 * REQUEST_CODE_EDIT; when it returns, onActivityResult shows the spinner and calls onRefresh,
 * which logs in again by token, stores the response and redraws. Logout clears the stored user,
 * sets a result and finishes.
 */
package cn.drabevex.android.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.android.sharetoken.ShareTokenActivity;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.compress.ImageCompressor;
import com.dalviria.easyandroid.crop.ImageCropper;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.storage.FileUriUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.imageselector.ImageSelectorBuilder;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

/**
 * Suppresses the lint warning about ignored return values, such as the subscription that subscribe
 * returns in onGenderClick and that is never kept.
 */
@SuppressLint("CheckResult")
public class UserBaseInfoActivity extends ShareTokenActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for every editor screen started through EasyTypeAction. It is not matched by
     * any branch in onActivityResult, so it reaches the final else there and reloads the profile.
     */
    public static final int REQUEST_CODE_EDIT = 20041;
    /**
     * Checked in onActivityResult: RESULT_CANCELED clears the stored user and RESULT_OK reloads.
     * logout also passes this same number to setResult as this screen's result code.
     */
    public static final int REQUEST_CODE_USER_INFO = 20053;
    TitleBar titleBar;

    RefreshLayout refreshLayout;

    ImageView avatarView;
    TextView nickNameView;
    TextView genderView;
    TextView signatureView;
    TextView userIdView;

    TextView phoneView;
    TextView lpwdView;
    TextView masterIdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login check comes before setContentView. If nobody is logged in, the screen finishes
        // and returns with every view field still null.
        UserBase loginUser = UserManager.getLoginUser(this);
        if(loginUser == null) {
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }
        setContentView(R.layout.user_info_activity);
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        refreshLayout = ViewBinder.findView(this, R.id.refresh_layout);

        avatarView = ViewBinder.findView(this, R.id.user_info_my_avatar);
        nickNameView = ViewBinder.findView(this, R.id.user_info_nick_name);
        genderView = ViewBinder.findView(this, R.id.user_info_gender);
        signatureView = ViewBinder.findView(this, R.id.user_info_signature);
        userIdView = ViewBinder.findView(this, R.id.user_info_userid);

        phoneView = ViewBinder.findView(this, R.id.user_info_phone);
        lpwdView = ViewBinder.findView(this, R.id.user_info_lpwd);
        masterIdView = ViewBinder.findView(this, R.id.user_info_master_id);

        ViewBinder.setOnClickListener(this, R.id.user_info_my_avatar_layout, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_userid_layout, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_gender_layout, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_nick_name_layout, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_signature_layout, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_phone_layout, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_lpwd_layout, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_master_id_layout, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_logout, this);

        // Pull-to-refresh is turned off, so the spinner appears only when onActivityResult
        // switches it on.
        refreshLayout.setRefreshEnabled(false);
        // The master row is shown only when the stored preference equals "1"; the default "0"
        // keeps it hidden.
        ViewBinder.setVisible(this, R.id.user_info_master_id_layout, "1".equals(SharedPrefs.getString2(this, "user_info_master_id_layout_visible", "0")));

        titleBar.setTitle(R.string.user_info_title);
        titleBar.addLeftItem(new TitleBar.BackItem(this));

        refreshUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check is needed because onCreate may have returned before binding
        // refreshLayout.
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Skips the network call when the activity is already finishing or destroyed.
        if (ActivityUtils.isActivityFinished(this)) {
            return;
        }
        UserApi.tokenLogin(this, new Consumer<JsonObject>() {
            @Override
            public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                // The "TOKEN" argument makes parseResponse store the fresh profile, so the
                // following refreshUserInfo reads updated values.
                UserManager.parseResponse(UserBaseInfoActivity.this, jsonObject, "TOKEN", false);
                refreshLayout.setRefreshing(false);
                refreshUserInfo();
            }
        });
    }

    public void refreshUserInfo() {
        // Reads the stored user on every call instead of keeping a copy, so any change saved by
        // parseResponse shows up here.
        UserBase userInfo = UserManager.getLoginUser(this);
        if (userInfo != null) {
            ImageLoader.with(this).load(userInfo.getAvatar()).fallback(R.drawable.avatar_default).dontAnimate().loadInto(avatarView);
            userIdView.setText(userInfo.getUserId());
            nickNameView.setText(userInfo.getNickName());
            // Gender 1 maps to the first label and 2 to the second; any other value, e.g. 0 for
            // unset, shows the empty hint.
            genderView.setText(userInfo.getGender() == 1 ? R.string.user_info_gender_1 : (userInfo.getGender() == 2 ? R.string.user_info_gender_2 : R.string.user_info_hint_empty));
            phoneView.setText(userInfo.getPhone());
            signatureView.setText(userInfo.getSignature());
            // Any value other than "0" shows the non-empty hint. A value of "0" leaves the row's
            // current text unchanged.
            if(!TextUtils.equals(userInfo.getLpwd(), "0")) {
                lpwdView.setText(R.string.user_info_hint_non_empty);
            }

            if(UserManager.hasMaster(this)) {
                masterIdView.setText(R.string.user_info_hint_non_empty);
            }else{
                masterIdView.setText("");
            }
        } else {
            // With no stored user, any loading dialog is closed and the screen backs out.
            LoadingDialogFragment.dismissIfShowing(this);
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected path is used. The image is compressed at quality 90 and then
        // cropped square, and the crop result comes back under ImageCropper.REQUEST_CODE.
        if (requestCode == ImageSelectorBuilder.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // an image was picked: crop it before uploading
            ArrayList<String> images = ImageSelectorBuilder.getResultPaths(data);
            ImageCropper.of(this, ImageCompressor.with(this).quality(90).compress(new File(images.get(0)))).asSquare().start(this);
        } else if (requestCode == ImageCropper.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // cropping finished: upload the cropped image as the new avatar
            if (ImageCropper.getOutput(data) != null) {
                // The loading dialog is closed in the callback before parsing. The server message
                // is shown only when parseResponse returns a result, and the views are redrawn
                // either way.
                LoadingDialogFragment.newInstance().showIn(this);
                UserApi.uploadAvatar(this, FileUriUtils.getRealPath(this, ImageCropper.getOutput(data)), new Consumer<JsonObject>() {
                    @Override
                    public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                        LoadingDialogFragment.dismissIfShowing(UserBaseInfoActivity.this);
                        UserApi.LoginInfo res = UserManager.parseResponse(UserBaseInfoActivity.this, jsonObject, "", false);
                        if (res != null) {
                            ToastUtils.show(UserBaseInfoActivity.this, "" + res.message);
                        }
                        refreshUserInfo();
                    }
                });
            } else {
                // No crop output means nothing is uploaded, and a fixed toast is shown.
                ToastUtils.show(this, "上传失败");
            }
        } else if (requestCode == REQUEST_CODE_USER_INFO) {
            // A result code other than cancelled or OK does nothing in this branch.
            if (resultCode == RESULT_CANCELED) {
                UserManager.clearCurrentUser(this);
            }
            if (resultCode == RESULT_OK) {
                refreshLayout.setRefreshing(true);
                onRefresh();
            }
        } else {
            // Any request code not matched above reloads the profile, whatever the result code.
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    public void onAvatarClick(View view) {
        UmengAnalytics.logEventWithLabel(this, "USER_INFO_CLICK", "AVATAR_EDIT");
        // Opens the image picker with camera capture available; its result is handled by the first
        // branch of onActivityResult.
        ImageSelectorBuilder.create().setShowCamera(true).start(this);
    }

    @Override
    public void onClick(View view) {
        // Drops taps that come too soon after the previous one.
        if (ExitHelper.isRapidClick()) {
            return;
        }
        if (view.getId() == R.id.user_info_my_avatar_layout) {
            onAvatarClick(view);
        }
        if (view.getId() == R.id.user_info_userid_layout) {
            ToastUtils.show(this, R.string.tips_user_id_can_not_modify);
        }
        if (view.getId() == R.id.user_info_gender_layout) {
            onGenderClick(view);
        }
        if (view.getId() == R.id.user_info_nick_name_layout) {
            onNickNameClick(view);
        }
        if (view.getId() == R.id.user_info_signature_layout) {
            onSignatureClick(view);
        }
        if (view.getId() == R.id.user_info_phone_layout) {
            onPhoneClick(view);
        }
        if (view.getId() == R.id.user_info_lpwd_layout) {
            onLpwdClick(view);
        }
        if (view.getId() == R.id.user_info_master_id_layout) {
            onMasterLayoutClick(view);
        }
        if (view.getId() == R.id.user_info_logout) {
            onExitClick(view);
        }
    }

    public void onExitClick(View view) {
        // With no current user, logout runs locally at once with null. Otherwise the user confirms
        // in a dialog, a loading dialog is shown, the server logout is called, and logout runs
        // with its response.
        if (UserManager.getCurrentUser(this, false) == null) {
            logout(null);
        } else {
            EasyAlertDialogFragment.newInstance().setTitleId(R.string.dialog_notice).setContentId(R.string.user_info_logout_tips).setPositiveButtonId(android.R.string.ok, new EasyAlertDialogFragment.ClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment dialog, int position) {
                    LoadingDialogFragment.newInstance().setTextId(R.string.tips_login_out_going).showIn(UserBaseInfoActivity.this);
                    UserApi.logout(UserBaseInfoActivity.this, new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject jsonObject) throws Throwable {
                            logout(jsonObject);
                        }
                    });
                }
            }).setNegativeButtonId(android.R.string.cancel, null).showSafely(this);
        }
    }

    public void logout(JsonObject jsonObject) {
        // Closes the loading dialog opened in onExitClick, signs off the analytics profile and
        // clears the stored user. The caller then receives REQUEST_CODE_USER_INFO as this screen's
        // result code.
        LoadingDialogFragment.dismissIfShowing(UserBaseInfoActivity.this);
        UmengAnalytics.profileSignOff();
        UmengAnalytics.logEventWithLabel(UserBaseInfoActivity.this, "USER_INFO_CLICK", "USER_EXIT");
        UserManager.clearCurrentUser(UserBaseInfoActivity.this);
        setResult(REQUEST_CODE_USER_INFO);
        finish();
    }

    public void onGenderClick(View view) {
        UserBase userInfo = UserManager.getLoginUser(this);
        if (userInfo == null) {
            return;
        }
        // Gender can be edited only when this preference is "1".
        String gender = SharedPrefs.getString2(this, "user_gender_editable", "0");
        // The "cannot modify" toast appears whenever the flag isn't "1", even if the chooser still
        // opens. Example: flag "0" with gender 0 shows the toast and then opens the chooser, since
        // the next check returns only when gender > 0.
        if(!TextUtils.equals(gender, "1")) {
            ToastUtils.show(this, R.string.tips_user_gender_can_not_modify);
        }
        if(userInfo.getGender() > 0 && !TextUtils.equals(gender, "1")) {
            return;
        }
        UmengAnalytics.logEventWithLabel(this, "USER_INFO_CLICK", "GENDER_CLICK");
        String[] gendes = {getString(R.string.user_info_gender_1), getString(R.string.user_info_gender_2)};
        EasyAlertDialogFragment.newInstance().setTitleId(R.string.user_info_gender_choose).setItems(gendes, new EasyAlertDialogFragment.ClickListener() {
            @Override
            public void onClick(EasyAlertDialogFragment dialog, int position) {
                LoadingDialogFragment.newInstance().showIn(UserBaseInfoActivity.this);
                // The chosen item's index is sent as index + 1. For example, position 1 is sent as
                // "2", which matches the mapping in refreshUserInfo.
                UserApi.updateUser(UserBaseInfoActivity.this, "gender", position + 1 + "").observeToJson().subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                        UserApi.LoginInfo res = UserManager.parseResponse(UserBaseInfoActivity.this, jsonObject, "", false);
                        LoadingDialogFragment.dismissIfShowing(UserBaseInfoActivity.this);
                        ToastUtils.show(UserBaseInfoActivity.this, res.message + "");
                        refreshUserInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // On a network error the loading dialog is closed and the exception is
                        // logged; the views are not redrawn.
                        LoadingDialogFragment.dismissIfShowing(UserBaseInfoActivity.this);
                        AppLog.logException(throwable, throwable.getMessage());
                    }
                });
            }
        }).showSafely(this);
    }

    public void onNickNameClick(View view) {
        UserBase userInfo = UserManager.getLoginUser(this);
        if (userInfo != null) {
            UmengAnalytics.logEventWithLabel(this, "USER_INFO_CLICK", "NICK_NAME_EDIT");
            // Builds the editor page URL with the title, the field key "nickName" and the current
            // value as content. The screen returns under REQUEST_CODE_EDIT, and that triggers a
            // reload.
            EasyTypeAction.startAction(this, getString(R.string.user_info_set_nickname), "url", EasyHttp.getUrl(this, getString(R.string.url_user_info_update)).param("title", getString(R.string.user_info_set_nickname)).param("key","nickName").param("content",userInfo.getNickName()).toString(), "", REQUEST_CODE_EDIT);
        }
    }

    public void onSignatureClick(View view) {
        UserBase userInfo = UserManager.getLoginUser(this);
        if (userInfo != null) {
            UmengAnalytics.logEventWithLabel(this, "USER_INFO_CLICK", "SIGNATURE_EDIT");
            // Same editor page as for the nickname, but the field key is "signature" and the
            // current signature is the prefilled content.
            EasyTypeAction.startAction(this, getString(R.string.user_info_set_signature), "url", EasyHttp.getUrl(this, getString(R.string.url_user_info_update)).param("title", getString(R.string.user_info_set_signature)).param("key","signature").param("content",userInfo.getSignature()).toString(), "", REQUEST_CODE_EDIT);
        }
    }

    public void onPhoneClick(View view) {
        UserBase userInfo = UserManager.getLoginUser(this);
        if (userInfo != null) {
            // An empty phone goes straight to the bind page. An existing phone first shows a
            // confirmation dialog, and the same bind page opens only after OK.
            if (TextUtils.isEmpty(userInfo.getPhone())) {
                UmengAnalytics.logEventWithLabel(this, "USER_INFO_CLICK", "PHONE_BIND");
                EasyTypeAction.startAction(this, getString(R.string.user_info_phone_bind), "url", EasyHttp.getUrl(this, getString(R.string.url_login_phone_bind)).toString(), "", REQUEST_CODE_EDIT);
            } else {
                EasyAlertDialogFragment.newInstance().setTitleId(R.string.dialog_notice).setContentId(R.string.user_info_phone_change_bind_tips).setPositiveButtonId(android.R.string.ok, new EasyAlertDialogFragment.ClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int position) {
                        UmengAnalytics.logEventWithLabel(UserBaseInfoActivity.this, "USER_INFO_CLICK", "PHONE_CHANGE_BIND");
                        EasyTypeAction.startAction(UserBaseInfoActivity.this, getString(R.string.user_info_phone_bind), "url", EasyHttp.getUrl(UserBaseInfoActivity.this, getString(R.string.url_login_phone_bind)).toString(), "", REQUEST_CODE_EDIT);
                    }
                }).setNegativeButtonId(android.R.string.cancel, null).showSafely(this);
            }
        }
    }

    public void onLpwdClick(View view) {
        // Unlike the other row handlers, this one opens the editor without checking for a
        // logged-in user.
        UmengAnalytics.logEventWithLabel(this, "USER_INFO_CLICK", "LPWD_EDIT");
        EasyTypeAction.startAction(this, getString(R.string.user_info_lpwd_edit), "url", EasyHttp.getUrl(this, getString(R.string.url_login_pwd_update)).toString(), "", REQUEST_CODE_EDIT);
    }

    public void onMasterLayoutClick(View view) {
        if (UserManager.getLoginUser(this) != null) {
            UmengAnalytics.logEventWithLabel(this, "USER_INFO_CLICK", "USER_INFO_MASTER_ID");
            // Opens the page for adding a master, under REQUEST_CODE_EDIT, so the row's hint is
            // redrawn from hasMaster after the reload.
            EasyTypeAction.startAction(this, getString(R.string.user_info_master_id_add), "url", EasyHttp.getUrl(this, getString(R.string.url_user_master_add)).toString(), "", REQUEST_CODE_EDIT);
        }
    }
}
