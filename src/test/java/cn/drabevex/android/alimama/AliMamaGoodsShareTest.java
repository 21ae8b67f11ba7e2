package cn.drabevex.android.alimama;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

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
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen = Robolectric.buildActivity(EasyActivity.class).setup().get();
    }

    @Test
    public void aListIsSharedAsOnePosterPerGoods() throws Exception {
        List<Goods> list = new ArrayList<>();
        for (String itemId : new String[]{"1001", "1002"}) {
            Goods each = EasyHttp.post(app).url("/api/daogouGoods/goodsDetailV3").param("itemId", itemId).executeToEasyObject(Goods.class).data;
            each.getImg().set(0, SharedPrefs.getString(app, "server_url", "") + "/img/" + itemId + "x" + itemId + ".png");
            list.add(each);
        }
        ShareScreens.installShareTarget(app);
        AliMamaGoodsShare.shareGoodsList(screen, "", "", list);
        ShareScreens.grant(screen);
        ShareScreens.grant(screen);
        ShareScreens.tapBoard(app.getString(R.string.social_more));
        Intent send = ShareScreens.next(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
