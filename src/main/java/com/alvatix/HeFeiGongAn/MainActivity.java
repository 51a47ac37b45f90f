/*
 * Builds the home grid from four parallel arrays and opens the matching activity when a tile is
 * tapped. On every resume it checks a stored login flag and sends the user to login when the flag
 * is not set. Otherwise it offers WeChat binding once when another stored flag asks for it. A
 * network receiver registered in onCreate is unregistered in onDestroy.
 */
package com.alvatix.HeFeiGongAn;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.breakcase.BreakCaseActivity;
import com.alvatix.HeFeiGongAn.introduction.IntroductionActivity;
import com.alvatix.HeFeiGongAn.login.LoginActivity;
import com.alvatix.HeFeiGongAn.message.MessageDetailsActivity;
import com.alvatix.HeFeiGongAn.message.MessageListActivity;
import com.alvatix.HeFeiGongAn.mycom.ThirdPartyAssemble;
import com.alvatix.HeFeiGongAn.myintegral.MyIntegralActivity;
import com.alvatix.HeFeiGongAn.patrol.MyPatrolActivity;
import com.alvatix.HeFeiGongAn.recruit.RecruitTab;
import com.alvatix.HeFeiGongAn.reprot.ReportActivity;
import com.alvatix.HeFeiGongAn.servicepeople.ServiceOne;
import com.alvatix.HeFeiGongAn.setting.SettingActivity;
import com.alvatix.hycom.MyDialog;
import com.alvatix.hycom.MyDialogOnClick;
import com.alvatix.hycom.PageBaseActivity;

/**
 * 首页：每个格子打开一个界面
 */
public class MainActivity extends PageBaseActivity {

    //格子的标题、图标、打开的界面、传入的p_info（没有为null）
    String[] title_array = {
            "我来破案", "缉捕在逃", "我要举报", "我的巡逻",
            "消息中心", "安全常识", "居住服务", "我的积分",
            "义警招募", "设置", "平台介绍"};
    /**
     * Must keep the same length and order as title_array, because tile i reads index i of every
     * array.
     */
    int[] image_array = {
            R.drawable.ic_main_breakcase, R.drawable.ic_main_wanted, R.drawable.ic_main_report, R.drawable.ic_main_patrol,
            R.drawable.ic_main_message, R.drawable.ic_main_safety, R.drawable.ic_main_residence, R.drawable.ic_main_integral,
            R.drawable.ic_main_recruit, R.drawable.ic_main_setting, R.drawable.ic_main_introduction};
    /**
     * The first two tiles open the same activity and differ only in their p_info values.
     */
    Class<?>[] page_array = {
            BreakCaseActivity.class, BreakCaseActivity.class, ReportActivity.class,
            MyPatrolActivity.class, MessageListActivity.class, MessageDetailsActivity.class,
            ServiceOne.class, MyIntegralActivity.class, RecruitTab.class,
            SettingActivity.class, IntroductionActivity.class};
    /**
     * A null entry adds no p_info extra; "1" and "2" mark the first two tiles.
     */
    String[] info_array = {
            "1", "2", null, null,
            null, null, null, null,
            null, null, null};

    GridLayout grid_main;

    @Override
    public int setContentViewID() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        grid_main = (GridLayout) findViewById(R.id.grid_main);
        // Each tile gets an equal share of the display width; for example, 1080 px over 4 columns
        // gives 270 px.
        int width = getWindowManager().getDefaultDisplay().getWidth() / grid_main.getColumnCount();
        for (int i = 0; i < title_array.length; i++) {
            // Inflated against the grid without attaching it, so the item gets layout params from
            // the grid that can be resized before addView.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_main, grid_main, false);
            ((ImageView) layout.findViewById(R.id.logo)).setImageResource(image_array[i]);
            ((TextView) layout.findViewById(R.id.title)).setText(title_array[i]);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = width;
            // The height is fixed at 100 dp, converted to pixels.
            params.height = dip2px(100);
            // The tag carries the index so the shared click code can find this tile's entries.
            layout.setTag(i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recovers the tile index stored as the tag.
                    int number = (int) v.getTag();
                    Intent intent = new Intent(activity, page_array[number]);
                    if (info_array[number] != null) {
                        intent.putExtra(getString(R.string.p_info), info_array[number]);
                    }
                    startActivity(intent);
                }
            });
            // Added with the resized params so the grid uses the computed width and height.
            grid_main.addView(layout, params);
        }
        registerNetWorkReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //未登录先登录，登录后回到首页
        if (!getString(R.string.g_yes).equals(getSharedPreferenceString(getString(R.string.g_login)))) {
            // This check runs on every resume, so returning from login passes through it again.
            // Without the yes flag the user goes to login and the binding prompt is skipped.
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        //登录时没有绑定微信，提示绑定
        if (getString(R.string.g_yes).equals(getSharedPreferenceString(getString(R.string.g_show_weixin_popw)))) {
            // The flag is cleared before the dialog shows, so the prompt appears only once even if
            // the screen resumes again.
            saveSharedPreferenceString(getString(R.string.g_show_weixin_popw), getString(R.string.g_no));
            new MyDialog(this, -1, "绑定微信", "绑定微信后可以使用微信登录，是否现在绑定？", null, "绑定", "以后再说", new MyDialogOnClick() {
                @Override
                public void sureOnClick(View v) {
                    // Starts WeChat authorisation; its result arrives in WXEntryActivity.
                    ThirdPartyAssemble.weixinLogin(activity);
                }

                // Choosing later only closes the dialog, because the flag is already cleared.
                @Override
                public void cancleOnClick(View v) {
                }
            }).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when the base class created a receiver.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }
}
