/*
 * Robolectric tests of ShowTextView driving an AutoTextView. One test runs the timer task by hand
 * to check which titles are shown and which index a click reports. The other lets start() run on
 * its own and checks that the text stops changing once the activity is destroyed. Each test uses
 * an anonymous ShowTextView in which getShowTitle supplies the text and autoOnClick records the
 * reported index.
 */
package com.alvatix.hycom;

import static com.alvatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShowTextViewTest {

    @Test
    public void rotatesTitlesWrapsAndReportsTheShownOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoTextView auto = new AutoTextView(activity);
        final String[] titles = {"一", "二", "三"};
        final List<Integer> clicked = new ArrayList<>();
        ShowTextView show = new ShowTextView(auto) {
            @Override
            public void autoOnClick(int number) {
                clicked.add(number);
            }

            @Override
            public CharSequence getShowTitle(int number) {
                return titles[number];
            }
        };
        // Before any count is set, the view is expected to show the placeholder 无 rather than a
        // title.
        assertEquals("无", auto.getText().toString());
        show.setAllNumber(3);
        StringBuilder shown = new StringBuilder();
        // Four ticks over three titles give indices 1, 2, 0, 1. The first tick already moves past
        // index 0, and the fourth tick wraps back to the start.
        for (int i = 0; i < 4; i++) {
            show.getTimerTask().run();
            // Idling the main looper lets any text change posted to the main thread land before
            // the text is read.
            shadowOf(Looper.getMainLooper()).idle();
            shown.append(auto.getText());
        }
        assertEquals("二三一二", shown.toString());
        auto.performClick();
        // The click reports the index last shown, which is 1, not its title.
        assertEquals(1, (int) clicked.get(0));
    }

    @Test
    public void stopsRotatingWhenTheScreenCloses() throws InterruptedException {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        AutoTextView auto = new AutoTextView(screen.get());
        screen.get().setContentView(auto);
        new ShowTextView(auto) {
            @Override
            public void autoOnClick(int number) {
            }

            @Override
            public CharSequence getShowTitle(int number) {
                return "标题" + number;
            }
        }.start(3);
        // The title at index 1 must be showing before the screen closes, so the final check
        // compares against a known text.
        waitFor("the first title", () -> "标题1".equals(auto.getText().toString()));
        screen.get().finish();
        screen.pause().stop().destroy();
        // The sleep and the idle give any tick still scheduled after destroy a chance to change
        // the text; the assert expects it unchanged.
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("标题1", auto.getText().toString());
    }
}
