/*
 * Checks that MessageDetailsActivity, built with no intent extras, shows its article title, time
 * and body, and sizes its picture to the screen width.
 */
package com.alvatix.HeFeiGongAn.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailsActivityTest {

    @Test
    public void showsTheArticleUnderAScaledPicture() {
        MessageDetailsActivity activity = Robolectric.buildActivity(MessageDetailsActivity.class).setup().get();
        assertEquals("别被人蒙了！这8种情况的追尾并不都是你的全责", activity.tv_info_title.getText().toString());
        assertEquals("2016-10-27 04:00", ((TextView) activity.findViewById(R.id.tv_info_time)).getText().toString());
        assertTrue(activity.tv_content_info.getText().toString().contains("安全车距"));
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The picture height keeps a 450:750 ratio to the screen width with integer division. For
        // example, a 1080-pixel width gives 1080*450/750 = 648.
        assertEquals(width * 450 / 750, activity.findViewById(R.id.image_info).getLayoutParams().height);
    }
}
