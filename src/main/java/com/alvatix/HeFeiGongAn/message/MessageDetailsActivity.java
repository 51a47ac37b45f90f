/*
 * Displays one fixed article: the title, time and body text are set from string literals in
 * onCreate rather than from any passed data. The header image is stretched to the full screen
 * width with a 750:450 aspect ratio.
 */
package com.alvatix.HeFeiGongAn.message;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.hycom.PageBaseActivity;

public class MessageDetailsActivity extends PageBaseActivity {
    @Override
    public int setContentViewID() {
        return R.layout.activity_message_details;
    }

    TextView tv_info_title, tv_info_time, tv_content_info;
    ImageView image_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_info_title = (TextView) findViewById(R.id.tv_info_title);
        tv_info_time = (TextView) findViewById(R.id.tv_info_time);
        tv_info_title.setText("别被人蒙了！这8种情况的追尾并不都是你的全责");
        tv_info_time.setText("2016-10-27 04:00");


        image_info = (ImageView) findViewById(R.id.image_info);
        ViewGroup.LayoutParams layoutParams = image_info.getLayoutParams();
        // Width is taken from the default display in pixels, so the image spans the whole screen
        // whatever the layout declares.
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
        // Height keeps the 750:450 ratio using integer math, e.g. a 1080 px wide screen gives
        // 1080*450/750 = 648 px.
        layoutParams.height = layoutParams.width * 450 / 750;
        image_info.setLayoutParams(layoutParams);

        tv_content_info = (TextView) findViewById(R.id.tv_content_info);
        tv_content_info.setText("	为了防止由于前车突然刹车导致追尾事故的发生，跟车的时候不要只看前车，要用眼睛余光越过前车观察更前面的车，观看刹车灯的点亮情况。如果前车前面的车踩刹车，那么就要把右脚从油门移向刹车踏板，这么做既能保证及时刹车，又能警示后车。\n" +
                "	同时，不要仅盯住前车，还要越过前车观察更前面的车。跟车的时候最好保持匀速，不要猛踩油门加速或由于车速不当与前车距离太近而刹车。在跟车的时候要时刻关注前车的速度。\n" +
                "	一般普通轿车车速和车距的关系: 假如车速在40km/h，“安全车距”至少要在22米以上；假如车速在60km/h，“安全车距”至少要在44米以上。\n" +
                "	当然，这只是在普通城市道路的算法，高速公路情况则完全不同。将车速直接换算成米数：80km/h=80米，这个距离米数即可定义为“安全车距”；车速在90km/h以上时，“安全车距”必须在90米以上....以此类推。\n" +
                "	总结：跟车技巧不是一朝一夕就能学会的，需要长时间在驾车过程中去感受。但是，我们要记住无论在什么样的路况下跟车，都要保持良好心态和安全车距。只有这样才能在突发情况下做出冷静、合理的判断。");
    }
}
