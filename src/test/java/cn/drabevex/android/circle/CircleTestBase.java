package cn.drabevex.android.circle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.drabevex.android.circle.biz.BizInfo;
import cn.drabevex.android.circle.content.ContentInfo;
import cn.drabevex.android.user.UserApi;
import cn.drabevex.android.user.UserManager;
import cn.drabevex.server.StandInServer;
import cn.drabevex.server.Users;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.http.EasyHttp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The server stand-in as "server_url"; the seeded user signs in and posts as the app does. */
abstract class CircleTestBase {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), "server_url", server.start());
    }

    /** Taps go through ExitHelper's double-tap guard, so each test starts and ends past it. */
    @Before
    @After
    public void pause() throws InterruptedException {
        Thread.sleep(600);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void login(EasyActivity activity) {
        UserManager.parseResponse(activity, EasyHttp.post(activity).url("/api/user/login")
                .param("act", Users.ACCOUNT).param("pwd", Users.PASSWORD).executeToJson(), UserApi.LoginInfo.accountType, false);
    }

    /** A post in circle 10001 with one text block and, when itemId is given, that goods. */
    static CirclePost addPost(EasyActivity activity, String title, String text, String itemId) {
        List<ContentInfo> content = new ArrayList<>();
        ContentInfo info = new ContentInfo();
        info.setDataType("text");
        info.setDataContent(text);
        content.add(info);
        List<BizInfo> biz = new ArrayList<>();
        if (itemId != null) {
            BizInfo goods = new BizInfo();
            goods.setBizType(BizInfo.BIZ_TYPE_GOODS);
            goods.setBizId(itemId);
            biz.add(goods);
        }
        return CircleApi.addPost(activity, "10001", title, content, biz, "", "", "").executeToEasyObject(CirclePost.class).data;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (replies, layout) until the condition holds, for up to 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
