/*
 * Shows the sign-up screen: onCreate sizes the top banner to the display's full width with a
 * 750:760 width-to-height ratio, and onClickSure opens RecruitSignDetailsActivity.
 */
package com.alvatix.HeFeiGongAn.recruit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.hycom.PageBaseActivity;

public class RecruitSignActivity extends PageBaseActivity {

    @Override
    public int setContentViewID() {
        return R.layout.activity_recruit_sigin;
    }


    LinearLayout ll_top_bg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ll_top_bg = (LinearLayout)findViewById(R.id.ll_top_bg);
        ViewGroup.LayoutParams layoutParams = ll_top_bg.getLayoutParams();
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();//设置当前控件布局的宽度为全屏
        // Integer math rounds down, so a 1080-pixel width gives 1080*760/750 = 1094 pixels of
        // height.
        layoutParams.height = layoutParams.width * 760 / 750;//设置当前控件布局的高度
        ll_top_bg.setLayoutParams(layoutParams);
    }

    public void onClickSure(View v){
        // Starts the details screen with no extras and does not finish this one, so it stays on
        // the back stack.
        Intent intent = new Intent(this, RecruitSignDetailsActivity.class);
        startActivity(intent);
    }
}
