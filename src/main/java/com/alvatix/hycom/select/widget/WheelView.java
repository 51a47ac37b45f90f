/*
 * Subclass of the widget package's wheel view that adds nothing. Each of its three constructors
 * passes straight through, so code under the select package can use the same wheel.
 */
package com.alvatix.hycom.select.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮控件（select包中的名字），与 com.alvatix.hycom.widget.WheelView 相同
 * The wheel view under this package's name.
 */
public class WheelView extends com.alvatix.hycom.widget.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
