/*
 * Opens the detail screen for item 1001 before each test and drives its bottom buttons: buy as a
 * guest and as a partner who lacks the authorisation, copying the token text, and sharing through
 * the poster and the system chooser. TOKEN is the pattern every token check uses. The share test
 * depends on its order: the image is swapped for one the server serves, a share target is
 * installed, two permission prompts are granted and the more item is chosen, and only then is the
 * chooser's inner send intent read.
 */
package cn.drabevex.dailycoupon.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import cn.drabevex.android.R;
import cn.drabevex.android.alimama.AliMamaLoginActivity;
import cn.drabevex.android.alimama.ShareScreens;
import cn.drabevex.android.user.StandIn;
import cn.drabevex.android.user.UserManager;
import cn.drabevex.dailycoupon.partner.DaogouPartnerInfoLoader;
import cn.drabevex.dailycoupon.partner.DaogouPartnerPosterUtils;

import com.dalviria.easyandroid.EasyWebActivity;
import com.dalviria.easyandroid.device.ClipboardUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.storage.FileCache;
import com.dalviria.easyandroid.util.encryption.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/** The goods detail's buy, copy-token and share buttons, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsDetailShareTest {
    /**
     * An 11-character alphanumeric token between two fullwidth yen signs, which both the copied
     * and the shared text must contain.
     */
    private static final String TOKEN = "￥[0-9a-zA-Z]{11}￥";
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StandIn standIn = new StandIn();
    private GoodsDetailActivity detail;

    @Before
    public void openScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("itemId", "1001")).setup().get();
        // The buttons act on detail.goods, so each test starts only after it has loaded.
        StandIn.waitUntil(() -> detail.goods != null);
    }

    @After
    public void logOut() {
        // Logging out keeps the partner login of one test from carrying into the next.
        UserManager.clearCurrentUser(app);
    }

    @Test
    public void buyOpensTheCouponLinkInTheWebPageWithoutTheTaobaoApp() throws Exception {
        // With no user logged in, buy opens the coupon URL in the web screen.
        StandIn.tap(detail, R.id.goods_detail_bottom_buy);
        Intent web = ShareScreens.next(detail);
        assertEquals(EasyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://uland.taobao.com/coupon/edetail?itemId=1001", web.getStringExtra("url"));
    }

    @Test
    public void aPartnerWithoutTheTaobaoRelationIsSentToTheAuthorisationFirst() throws Exception {
        ShareScreens.logIn(app);
        // Loading the partner info stores level 20, which makes buy ask for authorisation before
        // anything else.
        DaogouPartnerInfoLoader.loadPartnerInfo(detail, result -> { });
        StandIn.waitUntil(() -> DaogouPartnerPosterUtils.getPartnerLevel(app) == 20);
        StandIn.tap(detail, R.id.goods_detail_bottom_buy);
        StandIn.alert(detail).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent auth = ShareScreens.next(detail);
        assertEquals(AliMamaLoginActivity.class.getName(), auth.getComponent().getClassName());
    }

    @Test
    public void copyPutsTheTokenTextOnTheClipboard() throws Exception {
        StandIn.tap(detail, R.id.goods_detail_bottom_copy_taokoken);
        StandIn.waitUntil(() -> app.getString(R.string.taotoken_copy_success).equals(ShadowToast.getTextOfLatestToast()));
        String text = ClipboardUtils.getClipText(app).toString();
        // The goods name and a matching token must both be in the copied text; (?s) lets .* match
        // across line breaks.
        assertTrue(text, text.contains(detail.goods.getGoodsName()) && text.matches("(?s).*" + TOKEN + ".*"));
    }

    @Test
    public void shareMakesThePosterAndSharesItWithTheTokenAndTheShortLink() throws Exception {
        String image = SharedPrefs.getString(app, "server_url", "") + "/img/800x800.png";
        // The first image is replaced by one the server serves, so the poster can be drawn from it
        // and its file name predicted.
        detail.goods.getImg().set(0, image);
        ShareScreens.installShareTarget(app);
        StandIn.tap(detail, R.id.goods_detail_bottom_share);
        // Two permission prompts are granted in turn before the share board appears.
        ShareScreens.grant(detail);
        ShareScreens.grant(detail);
        ShareScreens.tapBoard(app.getString(R.string.social_more));

        // The started intent is a chooser; its EXTRA_INTENT holds the send intent, whose single
        // stream is the poster.
        Intent send = ShareScreens.next(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.matches("(?s).*" + TOKEN + ".*"));
        // The short link is taken as the text from its last http to the end.
        String link = text.substring(text.lastIndexOf("http"));
        // The poster file is named by the MD5 of the image URL followed by the link.
        assertTrue(new File(FileCache.getImgDir(app), Md5Utils.md5(image + link) + ".png").length() > 0);
        HttpURLConnection redirect = (HttpURLConnection) new URL(link).openConnection();
        // Redirects are not followed, so the 302 status and its Location for item 1001 can be
        // checked.
        redirect.setInstanceFollowRedirects(false);
        assertEquals(302, redirect.getResponseCode());
        assertTrue(redirect.getHeaderField("Location").contains("itemId=1001"));
    }
}
