/*
 * Checks the goods-share flow under Robolectric, with goods details fetched from the server that
 * the StandIn rule provides. In each goods, the first image is pointed at a server image before
 * sharing. The list test drives the share job through ShareScreens: two permission screens, then
 * the share board, then the started send intent, whose image streams it counts. The poster test
 * decodes a generated poster file, samples one pixel column for the coupon badge, and compares the
 * paths of posters made for two links. Each test gets a fresh activity from openScreen, after
 * storage write permission is granted to the application.
 */
package cn.drabevex.android.alimama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.drabevex.android.R;
import cn.drabevex.android.user.StandIn;
import cn.drabevex.dailycoupon.ui.goods.Goods;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.http.EasyHttp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Sharing a list of the catalog's goods (the goods and search lists' share), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AliMamaGoodsShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StandIn standIn = new StandIn();
    private EasyActivity screen;

    @Before
    public void openScreen() throws Exception {
        // The permission is granted on the application shadow before the activity is built; the
        // list test still expects two permission screens, which ShareScreens.grant runs one at a
        // time.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen = Robolectric.buildActivity(EasyActivity.class).setup().get();
    }

    @Test
    public void aListIsSharedAsOnePosterPerGoods() throws Exception {
        List<Goods> list = new ArrayList<>();
        for (String itemId : new String[]{"1001", "1002"}) {
            Goods each = EasyHttp.post(app).url("/api/daogouGoods/goodsDetailV3").param("itemId", itemId).executeToEasyObject(Goods.class).data;
            // The first image URL is rebuilt from the "server_url" preference plus "/img/", the
            // item id twice and ".png", so for item 1001 it ends in /img/1001x1001.png.
            each.getImg().set(0, SharedPrefs.getString(app, "server_url", "") + "/img/" + itemId + "x" + itemId + ".png");
            list.add(each);
        }
        // Installed before sharing, so the package manager already has an activity accepting
        // ACTION_SEND_MULTIPLE with image data when the share looks for targets.
        ShareScreens.installShareTarget(app);
        AliMamaGoodsShare.shareGoodsList(screen, "", "", list);
        // Two calls because the share opens the permission screen twice in a row; each call first
        // asserts that the next started activity is EasyPermissionActivity.
        ShareScreens.grant(screen);
        ShareScreens.grant(screen);
        ShareScreens.tapBoard(app.getString(R.string.social_more));
        // The next started intent carries the real send intent in EXTRA_INTENT; two stream entries
        // mean one poster for each of the two goods.
        Intent send = ShareScreens.next(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void aPosterShowsItsCouponBadgeAndIsMadeForItsOwnLink() throws Exception {
        Goods goods = EasyHttp.post(app).url("/api/daogouGoods/goodsDetailV3").param("itemId", "1001").executeToEasyObject(Goods.class).data;
        goods.getImg().set(0, SharedPrefs.getString(app, "server_url", "") + "/img/900x900.png");
        // makeShareImage returns a file path, which is decoded below; the sampled column x = 740
        // must lie inside the resulting bitmap.
        String poster = AliMamaGoodsShare.makeShareImage(screen, goods, "http://s.example/1", 800);
        Bitmap image = BitmapFactory.decodeFile(poster);
        int badge = 0;
        // the badge's colour, #FF4E2E, down a column right of its text
        for (int y = 0; y < image.getHeight(); y++) {
            int pixel = image.getPixel(740, y);
            if (Color.red(pixel) > 240 && Math.abs(Color.green(pixel) - 0x4E) < 20 && Math.abs(Color.blue(pixel) - 0x2E) < 20) {
                badge++;
            }
        }
        // More than 30 matching pixels in that single column is taken as the badge being drawn.
        assertTrue(badge > 30);
        // A poster for a second link must come back at a different path, so a poster made for one
        // link is not handed out for another.
        assertNotEquals(poster, AliMamaGoodsShare.makeShareImage(screen, goods, "http://s.example/2", 800));
    }
}
