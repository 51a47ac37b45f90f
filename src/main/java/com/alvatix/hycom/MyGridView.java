/*
 * GridView that measures all its rows instead of scrolling, for use inside a scrolling parent.
 */
package com.alvatix.hycom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动页面里的 GridView：不自己滚动，按全部行的高度显示
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限，所有行都量进来
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Shifted right by 2 because MeasureSpec keeps the mode in the top two bits, making this
		// the largest size it can hold; AT_MOST lets the grid take its full content height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
