/*
 * ListView with pull-to-refresh and load-more. A header TextView's height follows a downward drag
 * at the top of the list. A footer TextView starts loading when tapped, or when the list is
 * dragged up past a threshold at its end. Both are off until setPullEnable turns them on with a
 * listener. Once onRefresh or onLoadMore has been called, that trigger is ignored until
 * stopRefresh or stopLoadMore resets its flag.
 */
package com.alvatix.hycom.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView；头部和底部在代码中创建
 * ListView with a pull-down header that refreshes and a footer that loads more.
 */
public class XListView extends ListView {

    /** 刷新、加载更多的回调 */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private TextView headerText;
    private TextView footerText;
    // 头部完整高度、上拉加载的距离
    private int headerFullHeight;
    private int loadThreshold;
    private boolean enableRefresh = false;
    private boolean enableLoad = false;
    private boolean refreshing = false;
    private boolean loading = false;
    private float lastY;
    private float pullUp;
    private boolean pulling = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        // Sizes in pixels: the header must be pulled past 60 dp to refresh, and an upward pull of
        // more than 50 dp at the end loads more. At density 2.0 these are 120 and 100 px.
        headerFullHeight = (int) (60 * density);
        loadThreshold = (int) (50 * density);

        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(0xFF666666);
        headerText.setText("下拉刷新");
        // The header text starts at zero height, so the header takes no space until pulled; this
        // height is the pull state read by getHeaderHeight.
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Header and footer are added with no data and as not selectable.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(0xFF666666);
        footerText.setText("查看更多");
        // The footer text is hidden until load-more is enabled.
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, loadThreshold));
        addFooterView(footer, null, false);
    }

    /** 同时打开或关闭下拉刷新和加载更多 */
    public void setPullEnable(boolean enable, IXListViewListener l) {
        listener = l;
        enableRefresh = enable;
        // Disabling during a running refresh leaves the header open until stopRefresh closes it.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
        setPullLoadEnable(enable);
    }

    /** 显示或隐藏底部（加载更多） */
    public void setPullLoadEnable(boolean enable) {
        enableLoad = enable;
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("查看更多");
    }

    private int getHeaderHeight() {
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        // Negative heights from an upward drag are clamped to zero.
        lp.height = Math.max(0, height);
        headerText.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // Ignored while disabled or while a load is already running, so a tap and a drag cannot
        // start two loads.
        if (!enableLoad || loading) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    // 按下的位置在这里记录：行自己可点击时，列表要等拖动开始才收到事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pull state is reset for each new gesture before any child sees the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            pullUp = 0;
            pulling = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // dy is the movement since the last event, positive downward.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // The refresh pull applies only while the first row is shown and the header is
                // already open or the finger moves down. An upward drag therefore shrinks an open
                // header before the list scrolls.
                if (enableRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    // 头部高度跟随手指
                    setHeaderHeight(getHeaderHeight() + (int) dy);
                    // The header grows by the raw finger movement; past 60 dp the prompt changes
                    // to release-to-refresh.
                    headerText.setText(getHeaderHeight() > headerFullHeight ? "松开刷新" : "下拉刷新");
                    // Keeps the list at its top while the header grows.
                    setSelection(0);
                    pulling = true;
                    // Returning without calling super keeps the list from scrolling during the
                    // pull.
                    return true;
                }
                // Load-more counts upward movement only while the last position, the footer, is
                // visible or the list has no children.
                if (enableLoad && dy < 0 && (getChildCount() == 0 || getLastVisiblePosition() == getCount() - 1)) {
                    // pullUp adds up the upward distance. With a 100-pixel threshold, five moves
                    // of 25 pixels trigger a load on the fifth; later moves retry, but
                    // startLoadMore returns while loading.
                    pullUp -= dy;
                    if (pullUp > loadThreshold) {
                        startLoadMore();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (enableRefresh && !refreshing && getHeaderHeight() > 0) {
                    // On release an open header either refreshes, staying at full height, or
                    // closes. Pulled to 130 pixels with a 120-pixel threshold it refreshes; at 100
                    // it snaps shut.
                    if (getHeaderHeight() > headerFullHeight) {
                        refreshing = true;
                        headerText.setText("正在刷新...");
                        setHeaderHeight(headerFullHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (pulling) {
                    // 下拉过头部时不当作点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
