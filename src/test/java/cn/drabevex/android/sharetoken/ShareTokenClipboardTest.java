/*
 * Drives ShareTokenActivity's clipboard check against the StandIn server. The first test creates a
 * token on the server, copies text containing its code, and makes the screen look again by pausing
 * and resuming it. It expects a dialog naming the goods and an emptied clipboard, and the positive
 * button must lead to the web screen for the shared page. The second test copies plain text before
 * the screen opens and expects the positive button to start a goods search for that text. In both,
 * the intent returned by ShareScreens.next for the screen is the one checked.
 */
package cn.drabevex.android.sharetoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.drabevex.android.R;
import cn.drabevex.android.alimama.ShareScreens;
import cn.drabevex.android.user.StandIn;

import com.dalviria.easyandroid.EasyWebActivity;
import com.dalviria.easyandroid.device.ClipboardUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A share token made by one user and pasted by another is found in the clipboard and offered. */
@RunWith(RobolectricTestRunner.class)
public class ShareTokenClipboardTest {
    /**
     * The application context shared with the screen, so the clipboard and prefs it touches are
     * the ones the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void aTokenInTheClipboardIsFetchedAndItsActionOffered() throws Exception {
        ActivityController<ShareTokenActivity> screen = Robolectric.buildActivity(ShareTokenActivity.class).setup();
        // Built from the server_url the rule stored, so the expected url extra matches the running
        // server.
        String page = SharedPrefs.getString(app, "server_url", "") + "/daogou/goodsShare?itemId=1001";
        // The reply is parsed into a ShareToken. Its data carries the code that is pasted below.
        ShareToken token = ShareTokenRequests.createShareToken(screen.get(), "碎花雪纺连衣裙", "", "url", page, "")
                .executeToEasyObject(ShareToken.class).data;
        // The code sits between other words, so the screen has to find it inside longer text.
        ClipboardUtils.copyText(app, "复制这段话 " + token.getCode() + " 打开App查看");

        // The copy happens after setup, so a pause and resume is what makes the screen look at the
        // clipboard again.
        screen.pause().resume();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("碎花雪纺连衣裙"));
        // Once the token is taken the clipboard is left holding empty text.
        assertEquals("", ClipboardUtils.getClipText(app).toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent web = ShareScreens.next(screen.get());
        assertEquals(EasyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
    }

    @Test
    public void otherClipboardTextIsOfferedAsAGoodsSearch() {
        // Copied before setup, so the screen's first resume already sees it.
        ClipboardUtils.copyText(app, "雪纺连衣裙");
        ActivityController<ShareTokenActivity> screen = Robolectric.buildActivity(ShareTokenActivity.class).setup();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent search = ShareScreens.next(screen.get());
        assertEquals("cn.drabevex.dailycoupon.ui.goods.GoodsListActivity", search.getComponent().getClassName());
        assertEquals("雪纺连衣裙", search.getStringExtra("searchInfo"));
    }

    /**
     * Joins the text of every TextView under the view, depth first, each followed by a newline.
     * Other leaf views add nothing, so a title and a message give "title\nmessage\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
