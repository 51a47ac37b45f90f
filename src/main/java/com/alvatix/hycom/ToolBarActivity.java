package com.alvatix.hycom;

import android.app.Activity;
import android.view.View;

/**
 * 带顶部工具栏的界面基类
 */
public class ToolBarActivity extends Activity {

    protected View toolbar;//顶部工具栏，没有时为null
    protected boolean isNeedWork = true;//是否需要监听网络变化
    protected boolean isCanSlideClose = true;//是否可以滑动关闭
}
