/*
 * Hosts three tabs, each running its own activity. The three frame layouts act as the tab buttons.
 * A click switches the TabHost by tag and moves the selected state from the previous button to the
 * clicked one, and the first tab is selected at start. The status bar is tinted with the nav
 * background color.
 */
package com.alvatix.HeFeiGongAn.recruit;

import android.annotation.TargetApi;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.alvatix.HeFeiGongAn.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class RecruitTab extends TabActivity implements View.OnClickListener {
    TabHost tabHost;
    FrameLayout layout_1,layout_2,layout_3;
    /**
     * The button selected now. It is null until the first onClick, which runs from onCreate.
     */
    ViewGroup layout_choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_recruit);
        setStatusTint(R.color.nav_background);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        layout_1 = (FrameLayout) findViewById(R.id.layout_1);
        layout_2 = (FrameLayout) findViewById(R.id.layout_2);
        layout_3 = (FrameLayout) findViewById(R.id.layout_3);
        // The tags "1", "2" and "3" match the three layouts in onClick.
        tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1").setContent(getIntent(RecruitHomeActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2").setContent(getIntent(RecruitSignActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("3").setIndicator("3").setContent(getIntent(RecruitAboutActivity.class)));

        layout_1.setOnClickListener(this);
        layout_2.setOnClickListener(this);
        layout_3.setOnClickListener(this);

        // Selects the first tab and sets layout_choose, so every later click has a previous button
        // to clear.
        onClick(layout_1);
    }

    Intent getIntent(Class<?> cls) {
        return new Intent(this,cls);
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only the three frame layouts register this listener.
        FrameLayout layout = (FrameLayout) v;
        if (v == layout_1)tabHost.setCurrentTabByTag("1");
        else if (v == layout_2)tabHost.setCurrentTabByTag("2");
        else if (v == layout_3)tabHost.setCurrentTabByTag("3");
        // The previous button is cleared before the new one is set, so tapping the same button
        // again just ends up selected.
        if (layout_choose != null)changeLayoutSelect(layout_choose,false);
        changeLayoutSelect(layout,true);
    }

    void changeLayoutSelect(ViewGroup group,boolean selcet) {
        group.setSelected(selcet);
        // Only direct children get the state, not deeper descendants.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            v.setSelected(selcet);
        }
        if (selcet)layout_choose = group;
    }

    private void setStatusTint(int R_color_status_bar) {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R_color_status_bar);// 通知栏所需颜色
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            // Clears only the translucent-status bit and leaves the other window flags as they
            // were.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
