package cn.drabevex.android.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.server.StandInServer;
import cn.drabevex.server.Users;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.helper.SharedPrefs;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the server stand-in for one test, with server_url pointed at it; drives screens. */
public class StandIn extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = new StandInServer();
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), "server_url", server.start());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Lets the main thread run what the io threads post to it until done holds. */
    public static void waitUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(5);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap; waits out the screens' guard against rapid repeated taps first. */
    public static void tap(View view) {
        sleep(510);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the title bar's right item. */
    public static void tapTitleItem(Activity activity) {
        tap(((ViewGroup) activity.findViewById(R.id.titlebar_right_layout)).getChildAt(0));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The row of the screen's list (swipe_target) that shows the text; null while there is none. */
    public static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Waits for the row that shows the text and taps it. */
    public static void tapRow(Activity activity, String text) {
        waitUntil(() -> row(activity, text) != null);
        tap(row(activity, text));
    }

    public static int rowCount(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.swipe_target)).getChildCount();
    }

    /** The alert dialog the screen showed last. */
    public static AlertDialog alert(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(EasyAlertDialogFragment.TAG)).getDialog();
    }

    /** Logs the seeded account in through the login screen. */
    public void signIn() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class, new Intent()).setup().get();
        type(activity, R.id.login_input_account, Users.ACCOUNT);
        type(activity, R.id.login_input_lpwd, Users.PASSWORD);
        tap(activity, R.id.login_input_login_btn);
        waitUntil(activity::isFinishing);
    }

    /** Shows the fragment in an activity of its own, as a tab of the main screen would. */
    public static <F extends Fragment> F show(F fragment) {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(android.R.id.custom);
        activity.setContentView(content);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, fragment).commitNow();
        return fragment;
    }
}
