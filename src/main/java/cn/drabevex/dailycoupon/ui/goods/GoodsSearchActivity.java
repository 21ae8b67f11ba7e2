/*
 * Hosts GoodsSearchFragment in a blank layout, passing it the theme color and the "searchInfo"
 * extra. A new intent delivered to a running instance is routed into onActivityResult as a
 * successful REQUEST_CODE_SEARCH result carrying that intent.
 */
package cn.drabevex.dailycoupon.ui.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.android.sharetoken.ShareTokenActivity;

/**
 * 商品搜索Activity
 *
 */

@SuppressLint("InflateParams")
public class GoodsSearchActivity extends ShareTokenActivity {

    public static final int REQUEST_CODE_SEARCH = 20071;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_activity);

        String searchInfo = getIntent().getStringExtra("searchInfo");

        // commitNowAllowingStateLoss runs the replace at once and does not throw if state was
        // already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.blank_activity, new GoodsSearchFragment().putArgument("themeColor", themeColor).putArgument("searchInfo", searchInfo))
                .commitNowAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onActivityResult(REQUEST_CODE_SEARCH, RESULT_OK, intent);
    }

}
