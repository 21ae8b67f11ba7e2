/*
 * Drives the partner screens in Robolectric: the info fragment's figures, the authorisation dialog
 * and login page, and the invite poster pager. Each test starts logged in through
 * ShareScreens.logIn and is logged out afterwards. The server address is read from the stored
 * server_url preference, so expected URLs are built from the same address the app uses. The first
 * test depends on its order of steps: the figures load, the dialog appears, handleUrl makes the
 * login page finish with RESULT_OK, and only after a pause and resume does the partner level move
 * from 20 to 22.
 */
package cn.drabevex.dailycoupon.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.drabevex.android.R;
import cn.drabevex.android.alimama.AliMamaLoginActivity;
import cn.drabevex.android.alimama.AliMamaLoginFragment;
import cn.drabevex.android.alimama.ShareScreens;
import cn.drabevex.android.user.StandIn;
import cn.drabevex.android.user.UserManager;

import com.dalviria.easyandroid.EasyActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/** The partner figures in the "mine" tab, the Taobao authorisation they ask for, and the invite posters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DaogouPartnerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StandIn standIn = new StandIn();
    private String serverUrl;

    @Before
    public void logIn() throws Exception {
        // Read at the start of each test so that expected URLs and the URL handed to handleUrl
        // point at the server the app calls.
        serverUrl = SharedPrefs.getString(app, "server_url", "");
        // Posters are written to the image cache, so the write permission is granted before any
        // screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareScreens.logIn(app);
    }

    @After
    public void logOut() {
        UserManager.clearCurrentUser(app);
    }

    @Test
    public void figuresShowTheTaobaoAuthorisationGivesTheRelationAndThePagesOpen() throws Exception {
        // A bare EasyActivity hosts the fragment, so the mine tab is tested without MainActivity;
        // setup runs it through create, start and resume.
        ActivityController<EasyActivity> mine = Robolectric.buildActivity(EasyActivity.class).setup();
        DaogouPartnerInfoFragment info = new DaogouPartnerInfoFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        mine.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commitNow();
        TextView today = info.getView().findViewById(R.id.daogou_partner_info_today_pre_commission);
        // orders placed today through the partner's pid: 1001 and 1002, at the partner's 0.7 share
        StandIn.waitUntil(() -> today.getText().toString().equals("￥9.19"));
        // Level 20 is the partner without the relation; the authorisation below raises it to 22.
        assertEquals(20, DaogouPartnerPosterUtils.getPartnerLevel(app));

        // The fragment shows the authorisation dialog; its positive button starts
        // AliMamaLoginActivity, which ShareScreens.next returns.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent auth = ShareScreens.next(mine.get());
        assertEquals(AliMamaLoginActivity.class.getName(), auth.getComponent().getClassName());
        AliMamaLoginActivity login = Robolectric.buildActivity(AliMamaLoginActivity.class, auth).setup().get();
        Fragment web = login.getSupportFragmentManager().findFragmentById(R.id.blank_activity);
        ((AliMamaLoginFragment) web).handleUrl(null, serverUrl + "/api/daogouPartner/applyPartnerByCode?code=tb-auth-1");
        StandIn.waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // The test relies on this pause and resume to make the fragment load the partner info
        // again; the level is then polled until it reads 22.
        mine.pause().resume();
        StandIn.waitUntil(() -> DaogouPartnerPosterUtils.getPartnerLevel(app) == 22);
        // Tapping the order row opens a web screen, checked by its url extra.
        StandIn.tap(info.getView().findViewById(R.id.daogou_partner_info_order_layout));
        assertEquals(serverUrl + "/daogou/partnerOrderList", ShareScreens.next(mine.get()).getStringExtra("url"));
    }

    @Test
    public void invitePostersAreMadeAndOfferedWithTheShortInviteLink() throws Exception {
        // Seeds a single template in the comma-separated form the invite screen reads, so the
        // pager ends up with one poster page.
        SharedPrefs.putString2(app, "daogou_partner_invite_template_list", serverUrl + "/img/720x1280.png,260_980,460_1180");
        DaogouPartnerInviteActivity invite = Robolectric.buildActivity(DaogouPartnerInviteActivity.class).setup().get();
        ViewPager pager = invite.findViewById(R.id.daogou_partner_invite_view_pager);
        StandIn.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);

        // Sharing copies text that contains the short link under /s/; the link is cut from where
        // that prefix starts to the end of the text.
        StandIn.tap(invite, R.id.daogou_partner_invite_bottom_share);
        String text = ClipboardUtils.getClipText(app).toString();
        String link = text.substring(text.indexOf(serverUrl + "/s/"));
        // the poster is made for this link: its QR code holds it
        assertTrue(new File(FileCache.getImgDir(app), Md5Utils.md5(serverUrl + "/img/720x1280.png" + link) + ".png").length() > 0);
        HttpURLConnection redirect = (HttpURLConnection) new URL(link).openConnection();
        // Redirects are not followed, so the Location header of the short link itself can be
        // checked for the app's package name.
        redirect.setInstanceFollowRedirects(false);
        assertTrue(redirect.getHeaderField("Location").contains("pkgname=" + app.getPackageName()));
        // Once the permission request is granted, the dialog offering the save-image item appears.
        ShareScreens.grant(invite);
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains(app.getString(R.string.social_save_image)));
    }
}
