/*
 * Starts Taobao partner authorization for a logged-in user in one of two ways. If the gateway is
 * enabled and Taobao is installed, it hands off to the Taobao app and keeps a hidden web fragment
 * in place for the reply. Otherwise it loads the authorization web page in a visible fragment.
 */
package cn.drabevex.android.alimama;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserManager;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.device.PackageUtils;

public class AliMamaLoginActivity extends EasyActivity {
    /**
     * Shared with the fragment, which uses it to recognize the Taobao app's reply in
     * onActivityResult.
     */
    public static final int AUTH_REQUEST_CODE = 59995;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no logged-in user there is nothing to authorize, so the activity closes before
        // inflating any layout.
        if (UserManager.getLoginUser(this) == null) {
            finish();
            return;
        }

        // Authorize through the installed Taobao app when the gateway is enabled
        if (TextUtils.equals(SharedPrefs.getString(this, "taobao_auth_getway", "1"), "1") && PackageUtils.hasLaunchIntent(this, "com.taobao.taobao")) {
            setContentView(R.layout.blank_activity);
            // The fragment is attached synchronously on a blank page and its container is then
            // hidden, so it is in place to handle the code returned by the Taobao app.
            getSupportFragmentManager().beginTransaction().replace(R.id.blank_activity, new AliMamaLoginFragment().putArgument("url", "about:blank")).commitNowAllowingStateLoss();
            ViewBinder.setVisible(this, R.id.blank_activity, false);

            Intent getWay = new Intent("com.taobao.open.intent.action.GETWAY");
            // The app key comes from encrypted preferences and is appended as the appkey query
            // value of the gateway URI.
            getWay.setData(Uri.parse(new StringBuilder().append("tbopen://m.taobao.com/getway/oauth?pluginName=taobao.oauth.code.create&apkSign=&sign=&appkey=")
                    .append(SharedPrefs.getEncryptedString(this, "alimama_auth_app_key", "YOUR_ALIMAMA_APP_KEY")).toString()));
            startActivityForResult(getWay, AUTH_REQUEST_CODE);
        } else {
            setContentView(R.layout.blank_activity);
            // This branch runs when the preference is not "1" or Taobao has no launch intent. The
            // page's redirect carrying the code is caught by the fragment's handleUrl.
            getSupportFragmentManager().beginTransaction().replace(R.id.blank_activity, new AliMamaLoginFragment().putArgument("themeColor", themeColor).putArgument("url", "https://shop-guide.example/daogou/partnerTaobaoAuth")).commitNowAllowingStateLoss();
        }
    }
}
