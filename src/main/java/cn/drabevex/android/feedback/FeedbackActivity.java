/*
 * Hosts the feedback form: it reads the "content", "tag" and "custom" string extras from the
 * launching intent and places a FeedbackAddFragment carrying them as arguments into the blank
 * layout's container.
 */
package cn.drabevex.android.feedback;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;

public class FeedbackActivity extends EasyActivity {

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_activity);

        String content = getIntent().getStringExtra("content");
        String tag = getIntent().getStringExtra("tag");
        String param = getIntent().getStringExtra("custom");

        FragmentManager manager = getSupportFragmentManager();
        // commitNowAllowingStateLoss adds the fragment synchronously, so it exists before onCreate
        // returns, even after state was saved.
        manager.beginTransaction().replace(R.id.blank_activity, new FeedbackAddFragment().putArgument("content", content).putArgument("tag", tag).putArgument("custom", param)).commitNowAllowingStateLoss();
    }

}
