/*
 * Vertical picker that draws adapter views itself rather than holding them as children. Touches go
 * to a GestureDetector. Drags call doScroll directly, while flings start a Scroller that the
 * animation runnable polls every FRAME_DELAY ms. Releasing a drag, or the end of a fling, calls
 * justify to slide the current item back to center. doScroll turns a pixel offset into item
 * changes, which changeItem reports. updateItems keeps a window of views around the current item
 * and recycles the rest, and onDraw stacks that window around the center.
 */
package utils.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import utils.widget.adapters.WheelViewAdapter;

/**
 * 竖直滚轮：显示visibleItems项，中间一项为当前项；拖动或快速滑动可滚动，
 * 当前项改变时通知OnWheelChangedListener，滚动开始/结束时通知OnWheelScrollListener。
 */
public class WheelView extends View {

    private static final int FRAME_DELAY = 10;
    private static final int JUSTIFY_DURATION = 200;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    /** 当前项相对中心的偏移（像素），向下为正 */
    private int scrollingOffset = 0;
    /**
     * True between startScrolling and finishScrolling, so listeners hear one start and one finish
     * for each gesture.
     */
    private boolean isScrolling;
    /**
     * Scroller position at the previous frame; the runnable passes doScroll only the change since
     * then.
     */
    private int lastScrollY;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    /** 正在显示的项（按序号）和可复用的项 */
    private SparseArray<View> items = new SparseArray<View>();
    private List<View> recycled = new ArrayList<View>();
    /** 适配器生成项时使用的父布局 */
    private LinearLayout itemsParent;
    private Paint linePaint = new Paint();
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /**
     * Runs each frame of a fling or justify: it feeds the Scroller's step to doScroll and reposts
     * itself until the Scroller ends. It then snaps to center, or ends scrolling if the item is
     * already centered.
     */
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            if (doScroll(y - lastScrollY)) {
                // 已到首尾，停止惯性滚动
                scroller.forceFinished(true);
            }
            lastScrollY = y;
            if (!scroller.isFinished()) {
                postDelayed(this, FRAME_DELAY);
            } else if (scrollingOffset != 0) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        itemsParent = new LinearLayout(context);
        linePaint.setColor(0xffcccccc);
        linePaint.setStrokeWidth(2);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or justify in progress and leaves the offset where
                // it is.
                scroller.forceFinished(true);
                removeCallbacks(animation);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous position minus the current one, so it is negated to
                // make downward drags positive, as scrollingOffset is.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // The fling starts at 0 with almost unbounded limits; doScroll, not the Scroller,
                // stops it at the first and last items.
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postDelayed(animation, FRAME_DELAY);
                return true;
            }
        });
    }

    /**
     * The count divides the view height in getItemHeight, so it must not be 0.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    /**
     * Cached and recycled views were made by the old adapter, so they are dropped; currentItem is
     * left unchanged.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        items.clear();
        recycled.clear();
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项（超出范围时取首项或末项），改变时通知OnWheelChangedListener
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamps into range; with 5 items, 7 becomes 4 and -2 becomes 0.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        // Reset before changeItem so the item is drawn centered even when the index is unchanged
        // and no listener fires.
        scrollingOffset = 0;
        changeItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Integer division; e.g. a 500 px view with 5 visible items gives 100 px items, and a view not
     * yet laid out gives 0.
     */
    private int getItemHeight() {
        return getHeight() / visibleItems;
    }

    /**
     * Listeners hear only real changes, and only after the view window has been refreshed for the
     * new item.
     */
    private void changeItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        updateItems();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * 内容移动delta像素（向下为正），越过半项时当前项随之改变，首尾之外不能再移动
     *
     * @return 是否已到首尾
     */
    private boolean doScroll(int delta) {
        int itemHeight = getItemHeight();
        if (viewAdapter == null || itemHeight == 0) {
            return true;
        }
        // Each half item passed shifts one item; with 100 px items, an offset of 40 plus a delta
        // of 30 gives 70, above 50, so the item drops by one and the offset becomes -30.
        int item = currentItem;
        int half = itemHeight / 2;
        scrollingOffset += delta;
        while (scrollingOffset > half && item > 0) {
            scrollingOffset -= itemHeight;
            item--;
        }
        while (scrollingOffset < -half && item < viewAdapter.getItemsCount() - 1) {
            scrollingOffset += itemHeight;
            item++;
        }
        int offset = scrollingOffset;
        // At the first or last item the loops stop early, so the offset is clamped to half an
        // item, and the clamping tells the caller it has reached an end.
        scrollingOffset = Math.max(-half, Math.min(half, scrollingOffset));
        changeItem(item);
        invalidate();
        return offset != scrollingOffset;
    }

    /** 滚回到当前项居中 */
    private void justify() {
        // The Scroller moves from 0 to minus the offset, so the animation's deltas add up to
        // exactly what centers the current item.
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
        postDelayed(animation, FRAME_DELAY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null) {
            return true;
        }
        // Justifies on an ACTION_UP that the detector did not consume, as after a drag or a tap; a
        // fling consumes its ACTION_UP and leaves justifying to the animation.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    /**
     * Passes the oldest recycled view, when one exists, to the adapter to refill.
     */
    private View getItemView(int index) {
        View view = items.get(index);
        if (view == null) {
            view = viewAdapter.getItem(index, recycled.isEmpty() ? null : recycled.remove(0), itemsParent);
            items.put(index, view);
        }
        return view;
    }

    /** 保留当前项上下各visibleItems/2+1项，其余的留作复用 */
    private void updateItems() {
        // With 5 visible items and current item 10, views 7 to 13 are kept: one more on each side
        // than the visible 8 to 12, so items sliding in during a scroll already exist.
        int first = currentItem - visibleItems / 2 - 1;
        int last = currentItem + visibleItems / 2 + 1;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.keyAt(i) < first || items.keyAt(i) > last) {
                recycled.add(items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int i = Math.max(0, first); i <= Math.min(viewAdapter.getItemsCount() - 1, last); i++) {
            getItemView(i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Without an exact height, the wheel is sized to visibleItems times the measured height of
        // the current item's view.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int itemHeight = 0;
            if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
                View sample = getItemView(currentItem);
                sample.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = sample.getMeasuredHeight();
            }
            height = resolveSize(Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight()), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        if (viewAdapter == null || itemHeight == 0) {
            return;
        }
        updateItems();
        // Top of the center slot; e.g. a 500 px view with 100 px items gives 200, and item
        // currentItem+1 is drawn at 300 plus the offset.
        int top = (getHeight() - itemHeight) / 2;
        for (int i = 0; i < items.size(); i++) {
            View view = items.valueAt(i);
            // Each view is laid out at the origin and placed by translating the canvas, because
            // the views are not attached as children.
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            canvas.translate(0, top + (items.keyAt(i) - currentItem) * itemHeight + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        // 当前项上下的分隔线
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
