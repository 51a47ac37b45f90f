/*
 * Uses IntroductionActivity as an ordinary page to test behaviour the page activities share:
 * permission requests that answer through a RequestPer callback, and a rightward swipe that closes
 * the page. LoginActivity is checked as the page that stays open after the same swipe.
 */
package com.alvatix.hycom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alvatix.HeFeiGongAn.introduction.IntroductionActivity;
import com.alvatix.HeFeiGongAn.login.LoginActivity;
import com.alvatix.RequestPer;
import com.yanzhenjie.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageBaseActivityTest {

    @Test
    public void permissionRequestReportsGrantedAndRefused() {
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        activity.setRequestPer(new RequestPer() {
            @Override
            public void isPermission(Boolean granted) {
                results.add(granted);
            }
        });
        // An already granted permission reports true at once, with no permission screen started.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.RequestPermission(new String[]{Manifest.permission.CAMERA});
        assertEquals("[true]", results.toString());

        // RECORD_AUDIO is not granted, so the request starts PermissionActivity. The test builds
        // it from the started intent and delivers a denial.
        activity.RequestPermission(new String[]{Manifest.permission.RECORD_AUDIO});
        Intent asked = shadowOf(activity).getNextStartedActivity();
        PermissionActivity dialog = Robolectric.buildActivity(PermissionActivity.class, asked).create().get();
        // The denial must reach the callback as false, appended after the earlier true.
        dialog.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[true, false]", results.toString());
    }

    static void swipeRight(Activity activity) {
        // Moves from x = 10 to 10 px short of the right edge while drifting only 20 px vertically,
        // so the gesture is mostly horizontal.
        long t = SystemClock.uptimeMillis();
        int width = activity.getWindow().getDecorView().getWidth();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, width / 2f, 310, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, width - 10, 320, 0));
    }

    @Test
    public void aSwipeToTheRightClosesAPageButNotLogin() {
        IntroductionActivity page = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        swipeRight(page);
        assertTrue(page.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        swipeRight(login);
        // LoginActivity must ignore the same swipe.
        assertFalse(login.isFinishing());
    }
}
