/*
 * Completes Taobao partner authorization from either of two sources: the Taobao app's activity
 * result, or a web redirect whose query carries a code. Both paths meet in onActivityResult, which
 * submits the code through AliMamaApi, toasts the server message and finishes the host activity
 * with RESULT_OK or RESULT_CANCELED.
 */
package cn.drabevex.android.alimama;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyWebFragment;
import com.dalviria.easyandroid.result.BaseResult;
import com.dalviria.easyandroid.helper.IntentArgsParser;
import com.dalviria.easyandroid.helper.ToastUtils;

import io.reactivex.rxjava3.functions.Consumer;

public class AliMamaLoginFragment extends EasyWebFragment {

    public AliMamaLoginFragment() {
        super();

        // Set at construction, so every instance carries openClient=0 before callers add url or
        // other arguments.
        putArgument("openClient", "0");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AliMamaLoginActivity.AUTH_REQUEST_CODE) {
            // A reply with no result extra closes the activity without setting a result and
            // without calling the API.
            if (data != null && data.hasExtra("result")) {
                String authCode = data.getStringExtra("result");
                AliMamaApi.applyPartnerCode(activity, authCode, new Consumer<BaseResult>() {
                    @Override
                    public void accept(BaseResult apiResult) throws Throwable {
                        ToastUtils.show(activity, apiResult.message);
                        // Only a result code of 0 counts as success; any other code finishes the
                        // activity with RESULT_CANCELED.
                        if (apiResult.code == 0) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_fade_out);
                        } else {
                            activity.setResult(Activity.RESULT_CANCELED);
                            activity.finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_fade_out);
                        }
                    }
                });
            } else {
                activity.finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean handleUrl(WebView webView, String url) {
        // The path check matches the partner endpoint anywhere in the URL, and isAlive skips the
        // interception once the fragment is no longer active.
        if (isAlive() && url.contains("/api/daogouPartner/applyPartnerByCode")) {
            SimpleArrayMap<String, String> params;
            // A URL without '?' gets an empty map, so the code check below fails and the base
            // handling runs.
            if (!url.contains("?")) {
                params = new ArrayMap<>();
            } else {
                // For example, ".../applyPartnerByCode?code=abc" parses the text after the first
                // '?' into code -> abc.
                params = IntentArgsParser.parseArgs(url.substring(url.indexOf("?") + 1));
            }

            if (params.containsKey("code")) {
                // Wraps the redirect's code in a result intent so it follows the same path as the
                // Taobao app reply; returning true marks the URL as handled.
                onActivityResult(AliMamaLoginActivity.AUTH_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("result", params.get("code")));
                return true;
            }
        }
        // Other URLs, and matching URLs without a code, fall through to the base handling.
        return super.handleUrl(webView, url);
    }
}
