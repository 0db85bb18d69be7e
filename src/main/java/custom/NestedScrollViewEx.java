/*
 * A NestedScrollView that, on some finger moves, skips its own scrolling and passes the event
 * straight to its first child, so the child scrolls instead. The choice compares the view's Y
 * against 250 dp and its bottom edge against the screen height from ScreenUtils. Below API 22 a 25
 * dp allowance is added to the bottom.
 */
package custom;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import utils.ScreenUtils;

public class NestedScrollViewEx extends NestedScrollView {
    /**
     * Set only on ACTION_DOWN, so the direction of a move is measured from where the touch began,
     * not from the previous move.
     */
    private float yLast;

    public NestedScrollViewEx(Context context) {
        super(context);
    }

    public NestedScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {

        Log.e("dispatch: ",dy+"");
        // Only logs dy, then keeps the normal nested pre-scroll behaviour.
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("touch", "ACTION_DOWN");
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //当用户手指往上滑动的时候y值变小,reyclerview可以向上滚动时令nestedscrollview不消耗事件,事件将被子view消耗.
                if (Build.VERSION.SDK_INT>=22) {
                    int height = (int) (ScreenUtils.dpToPx(getContext(), 250));
                    // The finger moves down while the view sits exactly 250 dp below its parent's
                    // top, so the child gets the event instead of this view.
                    if (yLast < ev.getY() && getY() == height) {
                        View child = getChildAt(0);
                        return child.dispatchTouchEvent(ev);
                    } else if (yLast > ev.getY() && (getBottom() == ScreenUtils.getScreenHeight(getContext()))) {
                        View child = getChildAt(0);
                        return child.dispatchTouchEvent(ev);
                    }
                    Log.e("dispatchTouchEvent: ", "---"+getBottom() + "---"+height+"====="+ScreenUtils.getScreenHeight(getContext()));
                }else {
                int height = (int) (ScreenUtils.dpToPx(getContext(), 250));
                int height1 = (int) (ScreenUtils.dpToPx(getContext(), 25));
                if (yLast < ev.getY() && getY() == height) {
                    View child = getChildAt(0);
                    return child.dispatchTouchEvent(ev);
                } else if (yLast > ev.getY() && (getBottom() + height1 == ScreenUtils.getScreenHeight(getContext()))) {
                    View child = getChildAt(0);
                    return child.dispatchTouchEvent(ev);
                }
                    Log.e("dispatchTouchEvent: ", "---"+getBottom() + "---"+height+"......."+height1+"====="+ScreenUtils.getScreenHeight(getContext()));
                }
                break;
            default:
                break;
        }
        // Other actions, and moves that match neither case, get the normal NestedScrollView
        // handling.
        return super.dispatchTouchEvent(ev);
    }


}
