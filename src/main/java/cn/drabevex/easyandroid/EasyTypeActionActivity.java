package cn.drabevex.easyandroid;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.BundleUtils;

public class EasyTypeActionActivity extends EasyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BundleUtils.hasExtra(getIntent(), "type") && BundleUtils.hasExtra(getIntent(), "action")) {
            String title = BundleUtils.getExtra(getIntent(), "title", "");
            String type = BundleUtils.getExtra(getIntent(), "type", "");
            String action = BundleUtils.getExtra(getIntent(), "action", "");
            String args = BundleUtils.getExtra(getIntent(), "args", "");
            if (getIntent().getExtras() != null) {
                String extraArgs = "";
                if (!TextUtils.isEmpty(args)) {
                    extraArgs = args + "&";
                }
                for (String key : getIntent().getExtras().keySet()) {
                    extraArgs += key + "=" + getIntent().getExtras().get(key) + "&";
                }
                if (extraArgs.length() > 1) {
                    extraArgs = extraArgs.substring(0, extraArgs.length() - 1);
                }
                args = extraArgs;
            }

            EasyTypeAction.startAction(activity, title, type, action, args);
        }

        setResult(Activity.RESULT_OK);
        finish(R.anim.easy_hold, R.anim.easy_fade_out);
    }
}
