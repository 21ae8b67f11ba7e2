package cn.drabevex.dailycoupon.ui.goods;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cn.drabevex.server.StandInServer;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.SharedPrefs;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The server stand-in for a test (a rule), its url in "server_url"; and waiting for what the
 * screens load.
 */
public class StandIn extends ExternalResource {
    private final StandInServer server = new StandInServer();

    @Override
    protected void before() throws Exception {
        SharedPrefs.putString2(RuntimeEnvironment.getApplication(), "server_url", server.start());
        forgetTaps();
    }

    @Override
    protected void after() {
        server.stop();
        try {
            forgetTaps();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The tap guard keeps its last tap in a static field while the test clock starts over with each
     * test, so a tap of one test would make the next test's first tap look rapid.
     */
    private static void forgetTaps() throws ReflectiveOperationException {
        Field lastClickTime = ExitHelper.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0);
    }

    /** Shows the fragment in an activity, as a tab of the main screen would. */
    public static <F extends Fragment> F show(F fragment) {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(android.R.id.custom);
        activity.setContentView(content);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, fragment).commitNow();
        return fragment;
    }

    /** Runs the main looper until the condition holds (the requests answer on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
