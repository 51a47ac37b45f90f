/*
 * Vertical wheel that shows visibleItems rows centred on the current item and lets a drag change
 * it. Each rebuild recreates the children from the adapter, passing the previous children back as
 * convert views. updateScroll then scrolls so the centre row sits at mid-height, shifted by the
 * drag offset. Touch moves add up in offset, and each full item height becomes a moveBy step
 * through setCurrentItem, which clamps or wraps the index, rebuilds and notifies listeners. The
 * adapter's data observer rebuilds on any data change.
 */
package com.alvatix.hycom.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alvatix.hycom.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：滚轮控件--竖直拖动选择当前项，当前项居中显示，其余项变淡
 * Wheel view: shows visibleItems items centred on the current one; a vertical drag of one item
 * height moves the current item by one.
 */
public class WheelView extends LinearLayout {
    // 每项高度（dp）
    private static final int ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;
    private final int itemHeight;
    // 拖动中未满一项的偏移（手指向下为正）
    private int offset = 0;
    /**
     * Finger y of the previous touch event, so each move adds only the movement since then.
     */
    private float lastY;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * Any change or invalidation of the adapter's data rebuilds the rows from the current data.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        // Row height in pixels, rounded to the nearest pixel and fixed at construction: at density
        // 2.0, 40 dp gives 80 px.
        itemHeight = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter starts with no drag offset. currentItem is kept, and rebuild shows an
        // empty row wherever it falls outside the new data.
        offset = 0;
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** 设置当前项：超出范围时取边界（循环时取模）；没有数据时忽略 */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items the call is ignored, which also keeps the modulo below from dividing by
        // zero.
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // Double modulo keeps negative indexes in range: with 10 items, -1 becomes 9 and 12
            // becomes 2.
            index = ((index % count) + count) % count;
        } else {
            // Without cycling, out-of-range indexes stick to the ends: with 10 items, -3 gives 0
            // and 15 gives 9.
            index = Math.max(0, Math.min(index, count - 1));
        }
        // An unchanged index neither rebuilds nor notifies listeners.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Listeners are called on a copy of the list, so a listener may add listeners during the
        // call without breaking the loop.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setVisibleItems(int count) {
        // At least one row is shown; zero or negative counts become 1.
        visibleItems = Math.max(1, count);
        rebuild();
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** 重建显示的项：可见项上下各多一项，供拖动时露出 */
    private void rebuild() {
        // Builds one extra row above and below the visible ones, so a partial drag reveals
        // content. With 5 visible items, half is 3 and 7 rows are built, with the current item at
        // child index 3.
        int half = visibleItems / 2 + 1;
        int total = half * 2 + 1;
        int count = getItemsCount();
        // Old children are collected before removal so they can go back to the adapter as convert
        // views, matched by position.
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        // Without an adapter the wheel is left empty and its scroll is not updated.
        if (viewAdapter == null) {
            return;
        }
        for (int i = 0; i < total; i++) {
            // Row i shows item currentItem - half + i, so row half holds the current item.
            int index = currentItem - half + i;
            View convert = i < old.size() ? old.get(i) : null;
            View item = null;
            if (count > 0 && isCyclic) {
                // In cyclic mode rows wrap round the data; otherwise indexes before 0 or past the
                // end get an empty item.
                index = ((index % count) + count) % count;
            }
            if (index >= 0 && index < count) {
                item = viewAdapter.getItem(index, convert, this);
            }
            if (item == null) {
                item = viewAdapter.getEmptyItem(convert, this);
            }
            // Only the centre row is fully opaque; the others are drawn at 40 percent.
            item.setAlpha(i == half ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
        updateScroll();
    }

    // 让当前项居中
    private void updateScroll() {
        int half = visibleItems / 2 + 1;
        // Before the first layout the height is unknown, so the measured default of visibleItems
        // rows is assumed.
        int height = getHeight() > 0 ? getHeight() : visibleItems * itemHeight;
        // Scrolls so the centre of row half meets the centre of the view, then subtracts offset so
        // the rows follow the finger. With 80-pixel rows, 5 visible items and a height of 400, the
        // scroll is 3*80+40-200 = 80, showing rows 1 to 5; an offset of 20 makes it 60.
        scrollTo(0, half * itemHeight + itemHeight / 2 - height / 2 - offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the parent fixes the height, the wheel asks for exactly visibleItems rows, capped
        // by any AT_MOST limit.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = visibleItems * itemHeight;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The scroll is recomputed after each layout, since the real height is only known at this
        // point.
        updateScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the wheel leaves touches to the default handling.
        if (getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                offset = 0;
                if (getParent() != null) {
                    // Asks the parent not to intercept the rest of the gesture, so an enclosing
                    // scrolling container does not take the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // offset grows as the finger moves down; lastY is updated on each move so only the
                // increment is added.
                offset += (int) (event.getY() - lastY);
                lastY = event.getY();
                // 每满一项高度移动一项（手指向上为下一项）
                int steps = offset / itemHeight;
                // Integer division truncates toward zero. With 80-pixel rows, an offset of 170
                // gives 2 steps and leaves 10, and -170 gives -2 and leaves -10. A downward drag
                // (positive) moves to earlier items.
                if (steps != 0) {
                    offset -= steps * itemHeight;
                    moveBy(-steps);
                }
                updateScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手时超过半项则再移动一项
                int rest = offset;
                offset = 0;
                // Release snaps to a row. A remainder of at least half a row moves one more item
                // in the drag direction; anything less returns to centre. With 80-pixel rows, -40
                // moves to the next item and 39 stays.
                if (rest <= -itemHeight / 2) {
                    moveBy(1);
                } else if (rest >= itemHeight / 2) {
                    moveBy(-1);
                }
                updateScroll();
                break;
        }
        // Returning true keeps the wheel receiving the later events of the gesture.
        return true;
    }

    private void moveBy(int delta) {
        // target is not clamped here; setCurrentItem clamps or wraps it.
        int target = currentItem + delta;
        if (!isCyclic) {
            int last = getItemsCount() - 1;
            // 到头了，不再偏移
            if (target <= 0 && offset > 0 || target >= last && offset < 0) {
                // At either end of a non-cyclic wheel, the leftover offset that would pull past
                // the end is dropped, so the rows do not drift beyond the first or last item.
                offset = 0;
            }
        }
        setCurrentItem(target);
    }
}
