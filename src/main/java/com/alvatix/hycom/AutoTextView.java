/*
 * Single-line, vertically centred text view that ends long titles with an ellipsis and can play a
 * short slide-up animation when the shown title changes.
 */
package com.alvatix.hycom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 滚动显示标题的文字控件，next()之后设置的标题从下方滑入
 */
public class AutoTextView extends TextView {

    public AutoTextView(Context context) {
        // Delegates so both constructors share the same setup.
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    //下一条：新标题从下方滑入
    public void next() {
        // Slides in from one own height below to its place over 300 ms; it does not change the
        // text, which the caller sets.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        startAnimation(animation);
    }
}
