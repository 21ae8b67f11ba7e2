/*
 * startsTheApp follows the chain of screens the launcher intent starts, up to six, building each
 * with setup() and adding it to the open list. A MainActivity ends the chain by going through
 * showTabs. Otherwise waitForNext polls for the next intent and sets the static opener, which
 * startsTheApp then prints and draws. Every controller is destroyed and the server stopped in
 * finally, even when a step throws.
 */
package cn.drabevex.dailycoupon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.drabevex.dailycoupon.ui.MainActivity;

import com.dalviria.easyandroid.helper.SharedPrefs;
import com.dalviria.easyandroid.view.bottomnavbar.BottomNavBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.drabevex.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: does what a phone does. The manifest's Application is created, the server
 * stand-in runs on loopback as "server_url", the MAIN/LAUNCHER activity starts, and each activity it
 * (or one still open) opens is followed; permission prompts are answered with "allow", the main
 * screen's policy with "agree". Every screen's text is printed and drawn to a PNG (folder:
 * -Dshots=..., default target/screens); on the main screen, each tab's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {
    /**
     * State shared between waitForNext and startsTheApp. It holds the activity whose started
     * intents were checked last: the one that opened the next screen, or the newest open one when
     * the wait ran out.
     */
    private static Activity opener;

    @Test
    public void startsTheApp() throws Exception {
        // The Application the manifest names; its class is printed first.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        StandInServer server = new StandInServer();
        SharedPrefs.putString(app, "server_url", server.start());
        // Declared outside the try so the finally can destroy every screen built, even on failure.
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        try {
            // Resolves the manifest's MAIN/LAUNCHER activity. When it is null the loop never runs
            // and only the message is printed.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                System.out.println("No MAIN/LAUNCHER activity in the manifest yet");
            }
            // The relative default is taken against the working directory.
            File folder = new File(System.getProperty("shots", "target/screens")).getAbsoluteFile();
            folder.mkdirs();
            List<Activity> open = new ArrayList<>();
            // Six is the most screens the chain can follow, so screens that keep opening others
            // cannot run forever.
            for (int screen = 1; intent != null && screen <= 6; screen++) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                screens.add(controller);
                Activity activity = controller.get();
                open.add(activity);
                if (activity instanceof MainActivity) {
                    showTabs((MainActivity) activity, folder, screen);
                    break;
                }
                // Any open screen may start the next one, not only the newest, so the whole list
                // is passed.
                intent = waitForNext(app, open);
                // the screen as it opens the next one
                show(opener, new File(folder, screen + "-" + opener.getClass().getSimpleName() + ".png"));
            }
        } finally {
            // closed, the screens stop their timers, which would tick on into later tests
            screens.forEach(ActivityController::destroy);
            server.stop();
        }
    }

    /** Agrees to the policy the main screen asks for, then turns to each tab and shows it once its content has come. */
    private static void showTabs(MainActivity main, File folder, int screen) throws Exception {
        // settle(3) is 30 rounds of idle and 100 ms sleep, about three seconds for the main screen
        // to load.
        settle(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog is answered. Any other dialog is left alone.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            StringBuilder text = new StringBuilder();
            collectText(dialog.getWindow().getDecorView(), text);
            System.out.println("Dialog:" + text + " -> agreed");
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        BottomNavBar tabs = main.findViewById(R.id.main_bottomnavbar);
        // Each child of the bar is one tab. It is clicked and given three seconds before it is
        // drawn, for example as "3-MainActivity-tab0.png".
        for (int tab = 0; tab < tabs.getChildCount(); tab++) {
            tabs.getChildAt(tab).performClick();
            settle(3);
            show(main, new File(folder, screen + "-" + main.getClass().getSimpleName() + "-tab" + tab + ".png"));
        }
    }

    /**
     * Sleeping lets background threads post their results, and idle then runs them on the main
     * looper. Zero seconds does nothing.
     */
    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** Runs the main looper for up to 10 s, as timers and requests finish, until an activity opens another. */
    private static Intent waitForNext(Application app, List<Activity> open) throws InterruptedException {
        // Only the newest screen's permission requests are answered.
        Activity top = open.get(open.size() - 1);
        // getLastRequestedPermission keeps returning the same request, so the last one answered is
        // kept to avoid answering it again on each poll.
        ShadowActivity.PermissionsRequest answered = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // A fresh int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission
                // is reported as allowed.
                int[] results = new int[request.requestedPermissions.length];
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                System.out.println("Allowed " + Arrays.toString(request.requestedPermissions));
            }
            // getNextStartedActivity removes what it returns, so an intent is seen once. Intents
            // without a component are removed and skipped.
            for (Activity activity : open) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                opener = activity;
                if (next != null && next.getComponent() != null) {
                    return next;
                }
            }
            Thread.sleep(100);
        }
        // After 100 polls of 100 ms, about ten seconds, null tells the caller no screen was
        // opened.
        return null;
    }

    /**
     * Always prints the visible text, but draws only when the decor has been laid out. With
     * w360dp-h640dp-xhdpi, a full-window decor is about 720×1280 px, since xhdpi doubles dp.
     */
    private static void show(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(decor, text);
        System.out.println("Screen " + activity.getClass().getName() + ":" + text);
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  -> " + png);
        }
    }

    /**
     * Depth first. A view that is not VISIBLE is skipped with its whole subtree. Non-empty
     * TextView text is added as " [text]", so a visible "A" beside a hidden "B" gives " [A]".
     */
    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
