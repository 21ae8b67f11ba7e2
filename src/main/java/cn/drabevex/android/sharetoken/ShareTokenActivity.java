package cn.drabevex.android.sharetoken;

import com.dalviria.easyandroid.EasyActivity;

/**
 * A screen that looks for a share token in the clipboard each time it comes to the front.
 */
public class ShareTokenActivity extends EasyActivity {

    @Override
    protected void onResume() {
        super.onResume();
        ShareTokenClipboard.checkClipboard(this);
    }
}
