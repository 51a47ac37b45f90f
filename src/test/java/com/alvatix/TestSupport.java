/*
 * Shared helpers for the Robolectric tests: a backend on a fixed port that is reset on each call,
 * a login that writes the preferences the screens read, and a polling wait that pumps the main
 * looper. There are also view helpers that find visible text, click it, drag, and take the newest
 * window. The setting tests call server() and then login() in setUp, act through clickText, and
 * use waitFor wherever an HTTP reply must arrive before an assertion.
 */
package com.alvatix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatix.backend.BackendServer;
import com.alvatix.hycom.MySharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import java.util.function.BooleanSupplier;

/** Helpers shared by the Robolectric tests. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * PHONE and PASSWORD are the seeded account's credentials; KEY is stored as g_id.
     */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";
    public static final String KEY = "a1b2c3d4-0000-4000-8000-000000000001";

    /** The backend stand-in on AppConfig.BaseUrl's port, back at its seed. */
    public static BackendServer server() {
        // Called for every test and followed by reset, so each caller gets the server back at its
        // seed data.
        BackendServer server = BackendServer.startOnce(18080);
        server.reset();
        return server;
    }

    /** The seeded user as LoginActivity leaves it after a login. */
    public static void login(Context context) {
        // Writes the same keys and values on every call, so a test can override one afterwards, as
        // ServiceOneTest does with g_user_name.
        MySharedPreference.save("g_phone", PHONE, context);
        MySharedPreference.save("g_pass", PASSWORD, context);
        MySharedPreference.save("g_id", KEY, context);
        MySharedPreference.save("g_login", "yes", context);
        MySharedPreference.save("g_user_name", "张三", context);
        MySharedPreference.save("g_user_phone", PHONE, context);
        MySharedPreference.save("userid", "P0001", context);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on OkHttp's threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The ten-second budget starts on entry. Because the check follows each idle, a condition
        // that is already true returns without sleeping.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails only once the condition has been checked again after the deadline has passed.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                // The short sleep gives OkHttp's threads time to post to the main looper before
                // the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The newest window added over the activity (a shown PopupWindow's content). */
    public static View latestWindow(Activity activity) {
        // The shadow keeps added views in order, so the last one is the newest. An empty list
        // throws IndexOutOfBoundsException.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        List<View> views = windows.getViews();
        return views.get(views.size() - 1);
    }

    /** A vertical finger drag of dy pixels (negative: upwards). */
    public static void drag(View view, float dy) {
        // All four events share one down time t, and their event times step by 50 ms.
        long t = SystemClock.uptimeMillis();
        // Starts at (10, 200) and moves in two halves. For example, dy = -80 gives y values 200,
        // 160, 120, 120, so the view sees movement before the release.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
    }

    /** Taps the view (a button, a row or its label) showing this text, as a user would. */
    public static void clickText(Activity activity, String text) {
        // Searches the activity's whole window, starting from its decor view.
        clickText(activity.getWindow().getDecorView(), text);
    }

    public static void clickText(View root, String text) {
        // findText returns the first visible match in depth-first order.
        View view = findText(root, text);
        assertTrue("no view shows " + text, view != null);
        // Climbs from the label to the nearest ancestor with a click listener, so text inside a
        // clickable row clicks the row. If no ancestor has a listener, it stops at the root.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // performClick returns false when no listener handled the click, so a dead label fails the
        // test.
        assertTrue(text + " is not clickable", view.performClick());
    }

    public static View findText(View view, String text) {
        // Matches the whole text exactly, and only on views that are shown, so hidden copies are
        // skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A real small JPEG in the Pictures folder, the photo picker's source; newer ones are picked first. */
    public static String picture(String name, long time) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40×30 bitmap compressed at quality 90 gives a small, decodable JPEG.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The given time becomes the file's modified date, which decides the order in which
        // pictures are picked.
        file.setLastModified(time);
        return file.getAbsolutePath();
    }

    public static int dp(Context context, int dp) {
        // Converts dp to pixels, rounded to the nearest pixel. At density 1.5, 40 dp gives 40 ×
        // 1.5 + 0.5 = 60.5, which the cast turns into 60.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
