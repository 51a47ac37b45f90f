/*
 * Shows a generic explanation page: a top image stretched to the full screen width at a fixed
 * aspect ratio, above a text view, with the layout id supplied through setContentViewID.
 */
package com.alvatix.HeFeiGongAn.introduction;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.hycom.PageBaseActivity;

/**
 * 通用说明界面
 */
public class IntroductionActivity extends PageBaseActivity {


    ImageView image_top;//顶部图

    TextView tv_content;//说明


    @Override
    public int setContentViewID() {
        return R.layout.activity_introduction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        image_top = (ImageView) findViewById(R.id.image_top);
        final ViewGroup.LayoutParams params = image_top.getLayoutParams();
        params.width = getWindowManager().getDefaultDisplay().getWidth();
        // Keeps the 750:450 ratio, so a 1080-pixel-wide screen gives 1080*450/750 = 648 pixels;
        // multiplying before dividing matters because 450/750 alone is 0 in integer math.
        params.height = params.width * 450 / 750;
        image_top.setLayoutParams(params);

        tv_content = (TextView) findViewById(R.id.tv_content);

    }

}
