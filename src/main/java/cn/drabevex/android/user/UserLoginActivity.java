/*
 * Login screen offering account-and-password login, social-platform login through the Umeng social
 * SDK, and login through web pages. onCreate binds the views and shows only the platform buttons
 * that UserManager enables, and onClick dispatches each button. Account login checks the input and
 * calls UserApi.login. Platform login runs loginWithPlatform, then SocialAuthListener,
 * UserApi.socialLogin and SocialLoginCallback. Web pages return to onActivityResult, which
 * performs a token login. Every server reply ends in onLoginResult, which on success sets
 * RESULT_OK and finishes. The "sp_social_qq_appid_changed" preference flag marks a temporary swap
 * of the QQ app id, which onBackPressed and finishWithAnimation both undo.
 */
package cn.drabevex.android.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;

import com.google.gson.JsonObject;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.ResourceStrings;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.device.ActivityUtils;
import com.dalviria.easyandroid.textcodec.ShareTextBuilder;
import com.dalviria.easyandroid.textcodec.TextHelper;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.util.res.DimenUtils;
import com.dalviria.easyandroid.util.umeng.SocialShareHelper;
import com.dalviria.easyandroid.util.umeng.UmengAnalytics;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * 用户登录注册页面，支持：微信，微博，QQ，FACEBOOK，推特登录和注册，账号密码登录和注册；
 * userId：用户名
 * tips：提示消息
 * 登录成功后返回：result = RESULT_OK
 * 点击返回，没经点击登录直接返回：result = RESULT_CANCELED
 */
public class UserLoginActivity extends EasyActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult matches against; results with any other code are handed
     * to SocialShareHelper.onActivityResult.
     */
    public final static int REQUEST_LOGIN = 20051;
    /**
     * onClick passes this as the request code when it opens the QQ login web page.
     */
    public final static int REQUEST_QQ_WEB_LOGIN = 20052;
    /**
     * onActivityResult handles this code exactly as it handles the QQ web code.
     */
    public final static int REQUEST_WEB_LOGIN = 20053;

    private TitleBar titleBar;
    private TextView accountInput;
    private EditText passwordInput;

    @Override
    public void showPolicyDialogIfNeeded() {
        super.showPolicyDialogIfNeeded();
        // The dialog appears only when the "user_login_policy_dialog" preference is "1" and the
        // stored agreement version is newer than the accepted one. For example, with version 3
        // against accepted 2 it is shown; after the user agrees, both are 3 and it stays hidden.
        if(TextUtils.equals(SharedPrefs.getString2(this, "user_login_policy_dialog", ""), "1")
                && SharedPrefs.getInt(this, "policy_agreement_vercode", 0) > SharedPrefs.getInt(this, "policy_agreement_allow_vercode", 0)){
            // The message is the localized preference text, or the default resource if that is
            // missing, followed by the agree tips and two clickable links joined by an "and"
            // string.
            ShareTextBuilder shareTextBuilder = new ShareTextBuilder(TextHelper.localize(this, SharedPrefs.getLocalizedString(this, "policy_agreement_dialog_tips", getString(R.string.user_login_policy_dialog_message))));
            shareTextBuilder.append(getString(R.string.user_login_policy_dialog_agree_tips));
            shareTextBuilder.appendWithSpans(getString(R.string.about_service_agreement), new ForegroundColorSpan(ContextCompat.getColor(this, R.color.easy_action_color)), new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    EasyTypeAction.startAction(UserLoginActivity.this, getString(R.string.about_service_agreement), "url", getString(R.string.url_service_agreement));
                }
            });
            shareTextBuilder.append(getString(R.string.user_login_policy_agreement_tips_and));
            shareTextBuilder.appendWithSpans(getString(R.string.about_service_policy), new ForegroundColorSpan(ContextCompat.getColor(this, R.color.easy_action_color)), new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    EasyTypeAction.startAction(UserLoginActivity.this, getString(R.string.about_service_policy), "url", getString(R.string.url_service_policy));
                }
            });
            int dp10 = DimenUtils.dpToPx(this, 10f);
            TextView messageView = new TextView(this);
            // The padding is 20dp on the sides and 10dp at the top and bottom.
            messageView.setPadding(2 * dp10, dp10, 2 * dp10, dp10);
            // Without a LinkMovementMethod, the ClickableSpan links in the text would not respond
            // to taps.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setLineSpacing(0, 1.2f);
            messageView.setTextColor(ContextCompat.getColor(this, R.color.easy_item_text));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.easy_text_size_small));
            messageView.setText(shareTextBuilder);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_notice)
                    .setView(messageView)
                    .setPositiveButton(R.string.user_login_policy_dialog_agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Storing the current version as accepted makes the check above false
                            // until the agreement version rises again.
                            SharedPrefs.putInt(UserLoginActivity.this, "policy_agreement_allow_vercode", SharedPrefs.getInt(UserLoginActivity.this, "policy_agreement_vercode", 0));
                        }
                    })
                    .setNegativeButton(R.string.user_login_policy_dialog_not_agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Refusing closes the login screen. With setCancelable(false), the
                            // user cannot dismiss the dialog without choosing.
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled web login clears any current user and stops here. A successful one runs a
        // token login whose reply is parsed with the type "TOKEN". Either way the result does not
        // reach SocialShareHelper.
        if(requestCode == REQUEST_QQ_WEB_LOGIN){
            if (resultCode == RESULT_CANCELED) {
                UserManager.clearCurrentUser(this);
                return;
            } else if (resultCode == RESULT_OK) {
                LoadingDialogFragment.newInstance()
                        .setTextId(R.string.tips_login_going)
                        .showIn(this);
                UserApi.tokenLogin(this, new Consumer<JsonObject>() {
                    @Override
                    public void accept(@NonNull JsonObject o) throws Throwable {
                        onLoginResult(UserManager.parseResponse(UserLoginActivity.this, o, "TOKEN", false));
                    }
                });
                return;
            }
        }
        // Handled the same way as the QQ web login above.
        if(requestCode == REQUEST_WEB_LOGIN){
            if (resultCode == RESULT_CANCELED) {
                UserManager.clearCurrentUser(this);
                return;
            } else if (resultCode == RESULT_OK) {
                LoadingDialogFragment.newInstance()
                        .setTextId(R.string.tips_login_going)
                        .showIn(this);
                UserApi.tokenLogin(this, new Consumer<JsonObject>() {
                    @Override
                    public void accept(@NonNull JsonObject o) throws Throwable {
                        onLoginResult(UserManager.parseResponse(UserLoginActivity.this, o, "TOKEN", false));
                    }
                });
                return;
            }
        }
        // Results for every other request code, and web-login results that are neither OK nor
        // cancelled, are passed to SocialShareHelper.
        SocialShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Closes any loading dialog left open by a request still running when the user backs out.
        LoadingDialogFragment.dismissIfShowing(this);
        // If the QQ web app id was switched in for this login, restore the regular QQ id and
        // secret and clear the flag. finishWithAnimation does the same, so every exit path restores it.
        if(TextUtils.equals(SharedPrefs.getString2(this, "sp_social_qq_appid_changed", "0"), "1")){
            SharedPrefs.putString2(this, "sp_social_qq_appid_changed", "0");
            PlatformConfig.setQQZone(ResourceStrings.getString(getApplicationContext(), "social_qq_appid"), ResourceStrings.getDecryptedString(getApplicationContext(), "social_qq_appsecret"));
        }
        // The result is set before super.onBackPressed finishes the activity, so the caller sees
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored, so a double tap cannot start two logins.
        if(ExitHelper.isRapidClick()){
            return;
        }
        if (v.getId() == R.id.login_show_lpwd) { //显示和隐藏密码
            UmengAnalytics.logEventWithLabel(this, "LOGIN_CLICK", "SHOW_PWD_CLICK");
            // The tag stored under R.id.login_input_lpwd records visibility: "1" means shown,
            // while null or "0" means hidden. On a fresh screen the first tap therefore reveals
            // the password.
            if (passwordInput.getTag(R.id.login_input_lpwd) != null && !passwordInput.getTag(R.id.login_input_lpwd).toString().equals("0")) {
                // 设为隐藏
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // After the input type changes, the cursor is moved back to the end of the text.
                passwordInput.setSelection(passwordInput.getText().length());
                passwordInput.setTag(R.id.login_input_lpwd, "0");
                ViewBinder.setSelected(this, R.id.login_show_lpwd, false);
            } else {
                // 设为可见
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                passwordInput.setSelection(passwordInput.getText().length());
                passwordInput.setTag(R.id.login_input_lpwd, "1");
                ViewBinder.setSelected(this, R.id.login_show_lpwd, true);
            }
        } else if (v.getId() == R.id.login_show_account) {//显示账号
            UmengAnalytics.logEventWithLabel(this, "LOGIN_CLICK", "SHOW_ACCOUNT_CLICK");
            // With no saved accounts the button does nothing; onCreate only makes it visible when
            // the list is non-empty.
            final String[] accounts = UserManager.getInputIdArray(this);
            if (accounts == null || accounts.length < 1) {
                return;
            }
            EasyAlertDialogFragment.newInstance()
                    .setTitleId(R.string.tips_login_dialog_show_account)
                    .setItems(accounts, new EasyAlertDialogFragment.ClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            // which is the tapped index in the same array, so the chosen account
                            // fills the input field.
                            accountInput.setText(accounts[which]);
                        }
                    })
                    .showSafely(this);
        } else if (v.getId() == R.id.login_input_login_btn) {//账号登录
            UmengAnalytics.logEventWithLabel(this, "LOGIN_CLICK", "LOGIN_ACCOUNT_CLICK");
            // Checks run in order: empty account, empty password, then a password shorter than 8
            // characters. Each failure focuses the field and returns before any request. For
            // example, a 7-character password is rejected here.
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.show(this, R.string.user_login_input_account_hint);
                accountInput.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show(this, R.string.user_login_input_lpwd_hint);
                passwordInput.requestFocus();
                return;
            }
            if (password.length() < 8) {
                ToastUtils.show(this, R.string.user_login_input_lpwd_length_error);
                passwordInput.requestFocus();
                return;
            }
            LoadingDialogFragment.newInstance()
                    .setTextId(R.string.tips_login_going)
                    .showIn(this);
            UserApi.login(this, account, password, new Consumer<JsonObject>() {
                @Override
                public void accept(@NonNull JsonObject o) throws Throwable {
                    // The reply is parsed with the type "ACCOUNT". onLoginResult then saves the
                    // typed account to the list that the show-account button offers.
                    onLoginResult(UserManager.parseResponse(UserLoginActivity.this, o, "ACCOUNT", true));
                }
            });
        } else if (v.getId() == R.id.login_platform_weixin) {//使用微信登录
            UmengAnalytics.logEventWithLabel(this, "LOGIN_CLICK", "LOGIN_PLATFORM_WEIXIN");
            loginWithPlatform(SHARE_MEDIA.WEIXIN);
        } else if (v.getId() == R.id.login_platform_qq) {//使用QQ登录
            // In QQ web mode, a non-empty "social_qq_web_appid" preference (defaulting to the
            // resource) leads to the SDK QQ login. Before that, the QQ configuration is swapped to
            // the web id and secret and the flag is set to "1", so an exit restores the regular
            // id. Otherwise the QQ login web page opens and reports back to onActivityResult. If
            // neither QQ mode is enabled, the tap does nothing.
            if(UserManager.isQqWebLogin(this)){
                UmengAnalytics.logEventWithLabel(this, "LOGIN_CLICK", "LOGIN_PLATFORM_QQ_WEB");
                UmengAnalytics.logEventWithLabel(this, "SOCIAL_OAUTH", "QQ_WEB");
                if(!TextUtils.isEmpty(SharedPrefs.getString2(this, "social_qq_web_appid", getString(R.string.social_qq_web_appid)))) {
                    SharedPrefs.putString2(this, "sp_social_qq_appid_changed", "1");
                    PlatformConfig.setQQZone(ResourceStrings.getString(getApplicationContext(), "social_qq_web_appid"), ResourceStrings.getDecryptedString(getApplicationContext(), "social_qq_web_appsecret"));
                    loginWithPlatform(SHARE_MEDIA.QQ);
                }else{
                    EasyTypeAction.startAction(this, "QQ登录", "url", EasyHttp.getUrl(this, getString(R.string.url_login_qq_web)).toString(), "", REQUEST_QQ_WEB_LOGIN);
                }
            }else if(UserManager.isQqLogin(this)) {
                UmengAnalytics.logEventWithLabel(this, "LOGIN_CLICK", "LOGIN_PLATFORM_QQ");
                loginWithPlatform(SHARE_MEDIA.QQ);
            }
        } else if (v.getId() == R.id.login_platform_sina) {//使用微博登录
            UmengAnalytics.logEventWithLabel(this, "LOGIN_CLICK", "LOGIN_PLATFORM_SINA");
            loginWithPlatform(SHARE_MEDIA.SINA);
        } else if (v.getId() == R.id.login_platform_facebook) {//使用facebook登录
            UmengAnalytics.logEventWithLabel(this, "LOGIN_CLICK", "LOGIN_PLATFORM_FACEBOOK");
            loginWithPlatform(SHARE_MEDIA.FACEBOOK);
        } else if (v.getId() == R.id.login_platform_twitter) {//使用twitter登录
            UmengAnalytics.logEventWithLabel(this, "LOGIN_CLICK", "LOGIN_PLATFORM_TWITTER");
            loginWithPlatform(SHARE_MEDIA.TWITTER);
        } else if (v.getId() == R.id.login_register) {//注册
            UmengAnalytics.logEventWithLabel(this, "LOGIN_CLICK", "PHONE_REGISTER_CLICK");
            // Registration, password reset and the two agreements open as web pages through
            // EasyTypeAction. None of these waits for a result.
            EasyTypeAction.startAction(this, getString(R.string.user_login_register), "url", EasyHttp.getUrl(this, getString(R.string.url_login_phone_sign_up)).toString());
        } else if (v.getId() == R.id.login_forget) {//忘记密码
            UmengAnalytics.logEventWithLabel(this, "LOGIN_CLICK", "PHONE_FORGET_CLICK");
            EasyTypeAction.startAction(this, getString(R.string.user_login_forget), "url", EasyHttp.getUrl(this, getString(R.string.url_login_pwd_rest)).toString());
        } else if (v.getId() == R.id.login_service_agreement) {//用户协议
            UmengAnalytics.logEventWithLabel(this, "LOGIN_CLICK", "SERVICE_AGREEMENT_CLICK");
            EasyTypeAction.startAction(this, getString(R.string.about_service_agreement), "url", EasyHttp.getUrl(this, getString(R.string.url_service_agreement)).toString());
        } else if (v.getId() == R.id.login_service_policy) {//隐私协议
            UmengAnalytics.logEventWithLabel(this, "LOGIN_CLICK", "SERVICE_POLICY_CLICK");
            EasyTypeAction.startAction(this, getString(R.string.about_service_policy), "url", EasyHttp.getUrl(this, getString(R.string.url_service_policy)).toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_activity);

        // The optional "tips" extra is shown once as a toast when the screen opens.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("tips"))){
            ToastUtils.show(this, getIntent().getStringExtra("tips"));
        }

        titleBar = ViewBinder.findView(this, R.id.titlebar);
        accountInput = ViewBinder.findView(this, R.id.login_input_account);
        passwordInput = ViewBinder.findView(this, R.id.login_input_lpwd);
        ViewBinder.setOnClickListener(this, R.id.login_show_lpwd, this);
        ViewBinder.setOnClickListener(this, R.id.login_show_account, this);
        ViewBinder.setOnClickListener(this, R.id.login_input_login_btn, this);
        ViewBinder.setOnClickListener(this, R.id.login_platform_weixin, this);
        ViewBinder.setOnClickListener(this, R.id.login_platform_qq, this);
        ViewBinder.setOnClickListener(this, R.id.login_platform_sina, this);
        ViewBinder.setOnClickListener(this, R.id.login_platform_facebook, this);
        ViewBinder.setOnClickListener(this, R.id.login_platform_twitter, this);
        ViewBinder.setOnClickListener(this, R.id.login_register, this);
        ViewBinder.setOnClickListener(this, R.id.login_forget, this);
        ViewBinder.setOnClickListener(this, R.id.login_service_agreement, this);
        ViewBinder.setOnClickListener(this, R.id.login_service_policy, this);

        String[] accounts = UserManager.getInputIdArray(this);
        if (accounts != null && accounts.length > 0) {
            ViewBinder.setVisible(this, R.id.login_show_account, true);
        }

        // The platform title row is visible only if at least one platform login is enabled.
        ViewBinder.setVisible(this, R.id.login_platform_title_layout, UserManager.isWeixinLogin(getApplicationContext()) || UserManager.isQqWebLogin(getApplicationContext()) || UserManager.isQqLogin(getApplicationContext()) || UserManager.isSinaLogin(getApplicationContext()) || UserManager.isFacebookLogin(getApplicationContext()) || UserManager.isTwitterLogin(getApplicationContext()));
        ViewBinder.setVisible(this, R.id.login_platform_weixin, UserManager.isWeixinLogin(getApplicationContext()));
        // The QQ button shows for either QQ mode, which matches the two branches in onClick.
        ViewBinder.setVisible(this, R.id.login_platform_qq, UserManager.isQqWebLogin(getApplicationContext()) || UserManager.isQqLogin(getApplicationContext()));
        ViewBinder.setVisible(this, R.id.login_platform_sina, UserManager.isSinaLogin(getApplicationContext()));
        ViewBinder.setVisible(this, R.id.login_platform_facebook, UserManager.isFacebookLogin(getApplicationContext()));
        ViewBinder.setVisible(this, R.id.login_platform_twitter, UserManager.isTwitterLogin(getApplicationContext()));

        titleBar.setTitle(R.string.user_login_title);
        titleBar.addLeftItem(new TitleBar.BackItem(this));

        // A "userId" extra pre-fills the account field. Without it, the last entry of the saved
        // input list is used.
        String userId = getIntent().getStringExtra("userId");
        if (!TextUtils.isEmpty(userId)) {
            accountInput.setText(userId);
        } else {
            List<String> inputIds = UserManager.getInputIdList(this);
            if (inputIds != null && inputIds.size() > 0) {
                accountInput.setText(inputIds.get(inputIds.size() - 1));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SocialShareHelper resources tied to this activity when it is destroyed.
        SocialShareHelper.release(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a current user already exists whenever the screen resumes, it closes with RESULT_OK
        // without waiting for a click.
        if (UserManager.getCurrentUser(this, false) != null) {
            setResult(RESULT_OK);
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
        }
    }

    /**
     * The starting point for every platform login. It does nothing once the activity is finishing,
     * and otherwise asks the SDK for the user's info with a new SocialAuthListener for that
     * platform.
     */
    public void loginWithPlatform(SHARE_MEDIA share_media) {
        if (ActivityUtils.isActivityFinished(this)) {
            return;
        }
        UmengAnalytics.logEventWithLabel(this, "SOCIAL_OAUTH", share_media.name() + "");
        SocialShareHelper.getUserInfo(this, share_media, new SocialAuthListener(this, share_media));
    }

    /**
     * The common end point for account, token and social logins. It returns early if the activity
     * has already finished, since a reply can arrive after the user has left.
     */
    public void onLoginResult(UserApi.LoginInfo loginInfo) {
        if (ActivityUtils.isActivityFinished(this)) {
            return;
        }
        // Dismisses the loading dialog that each login path shows before sending its request.
        LoadingDialogFragment.dismissIfShowing(this);
        // Code 0 means success. Only when the login type is "ACCOUNT" is the typed account saved for
        // the accounts list.
        if (loginInfo.code == 0) { //登录成功
            if (TextUtils.equals(loginInfo.loginType, "ACCOUNT") && !TextUtils.isEmpty(accountInput.getText())) {
                UserManager.addInputId(this, accountInput.getText().toString());
            }
            // The login type ("ACCOUNT", "TOKEN" or a platform name) is recorded as the sign-in
            // provider, then push is enabled for the signed-in user.
            UmengAnalytics.profileSignInWithProvider(loginInfo.loginType + "", loginInfo.user.getUserId());
            UmengPushHelper.enablePush(getApplicationContext(), null);
            ToastUtils.show(this, R.string.tips_login_success);
            setResult(RESULT_OK);
            // Finishing through the override below also restores the QQ app id if it was swapped.
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
        } else {
            // On failure the message is shown; a null message displays as "null".
            ToastUtils.show(this, loginInfo.message + "");
        }
    }

    @Override
    public void finishWithAnimation(int enterAnim, int exitAnim) {
        // Every exit through this method, including onResume and onLoginResult, restores the
        // regular QQ id and secret and resets the flag before finishing.
        if(TextUtils.equals(SharedPrefs.getString2(this, "sp_social_qq_appid_changed", "0"), "1")){
            SharedPrefs.putString2(this, "sp_social_qq_appid_changed", "0");
            PlatformConfig.setQQZone(ResourceStrings.getString(getApplicationContext(), "social_qq_appid"), ResourceStrings.getDecryptedString(getApplicationContext(), "social_qq_appsecret"));
        }
        super.finishWithAnimation(enterAnim, exitAnim);
    }
}
