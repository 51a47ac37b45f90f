/*
 * Checks the recruit screen's three tabs: switching, the selected state of each tab button and its
 * first two children, and the about screen's expanding sections. Robolectric does not start the
 * activities behind the tabs, so current() reads the shown tab's intent and builds that screen
 * itself. The sign-up form test also reuses current() to reach the sign-up screen.
 */
package com.alvatix.HeFeiGongAn.recruit;

import static com.alvatix.TestSupport.dp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class RecruitTabTest {

    /**
     * A fresh RecruitTab is built for each test and starts on tab "1".
     */
    RecruitTab tab;

    @Before
    public void setUp() {
        tab = Robolectric.buildActivity(RecruitTab.class).setup().get();
    }

    /** Robolectric's TabHost keeps the tabs' intents instead of starting them: the shown tab's screen. */
    static <T extends Activity> T current(RecruitTab tab, Class<T> screen) {
        // The intent is taken from the current tab spec's shadow. The class check makes a wrong
        // tab fail here, before the screen is built.
        ShadowTabHost host = Shadow.extract(tab.tabHost);
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getCurrentTabSpec());
        Intent intent = spec.getContentAsIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Tags "1" to "3" match buttons layout_1 to layout_3. Only the chosen button and its first two
     * children may be selected, and all the others must be cleared.
     */
    void assertShown(String tag, Class<? extends Activity> screen) {
        assertEquals(tag, tab.tabHost.getCurrentTabTag());
        current(tab, screen);
        FrameLayout[] buttons = {tab.layout_1, tab.layout_2, tab.layout_3};
        for (int i = 0; i < 3; i++) {
            boolean chosen = String.valueOf(i + 1).equals(tag);
            assertEquals(chosen, buttons[i].isSelected());
            assertEquals(chosen, buttons[i].getChildAt(0).isSelected());
            assertEquals(chosen, buttons[i].getChildAt(1).isSelected());
        }
    }

    @Test
    public void tabsSwitchAndMarkTheChosenButton() {
        assertShown("1", RecruitHomeActivity.class);
        tab.layout_3.performClick();
        assertShown("3", RecruitAboutActivity.class);
        tab.layout_2.performClick();
        assertShown("2", RecruitSignActivity.class);
        // Tapping the tab that is already shown keeps it shown and selected.
        tab.layout_2.performClick();
        assertShown("2", RecruitSignActivity.class);
    }

    @Test
    public void aboutSectionOpensAndClosesOnATap() {
        tab.layout_3.performClick();
        RecruitAboutActivity about = current(tab, RecruitAboutActivity.class);
        LinearLayout info = about.findViewById(R.id.ll_info);
        // The about screen has four sections, and the third one is the duties section.
        assertEquals(4, info.getChildCount());
        View duties = info.getChildAt(2);
        assertEquals("义警职责", ((TextView) duties.findViewById(R.id.tv_title)).getText().toString());
        LinearLayout items = duties.findViewById(R.id.ll_item);
        assertEquals(View.GONE, items.getVisibility());
        // A tap opens only the tapped section. The section before it stays collapsed, and a second
        // tap closes it again.
        duties.performClick();
        assertEquals(View.VISIBLE, items.getVisibility());
        assertEquals(View.GONE, info.getChildAt(1).findViewById(R.id.ll_item).getVisibility());
        assertEquals(6, items.getChildCount());
        assertTrue(((TextView) items.getChildAt(5).findViewById(R.id.tv_title)).getText().toString().startsWith("6、"));
        // 除最后一行外，分隔线左缩 10dp
        assertEquals(dp(about, 10), margin(items.getChildAt(4)));
        assertEquals(0, margin(items.getChildAt(5)));
        duties.performClick();
        assertEquals(View.GONE, items.getVisibility());
    }

    int margin(View row) {
        // The row's divider is its view_line, and the test reads its left margin in pixels.
        return ((ViewGroup.MarginLayoutParams) row.findViewById(R.id.view_line).getLayoutParams()).leftMargin;
    }
}
