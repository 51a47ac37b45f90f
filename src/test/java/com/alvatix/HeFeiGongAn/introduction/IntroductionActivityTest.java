/*
 * Robolectric test that the introduction page scales its top banner to the screen width at 750 to
 * 450 and shows the introduction text.
 */
package com.alvatix.HeFeiGongAn.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Test
    public void showsTheIntroductionUnderAScaledBanner() {
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        ImageView top = activity.findViewById(R.id.image_top);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Integer arithmetic: a 480-pixel-wide display gives 480*450/750 = 288 pixels.
        assertEquals(width * 450 / 750, top.getLayoutParams().height);
        assertTrue(((TextView) activity.findViewById(R.id.tv_content)).getText().toString().startsWith("合肥义警"));
    }
}
