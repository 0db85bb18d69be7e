package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Stand-in for the load-more variant of ultra-ptr, which is not served: the served
 * PtrClassicFrameLayout (pull down at the top to refresh) that also calls a PtrDefaultHandlerMore's
 * onLoadMoreBegin, once a gesture, when the user pulls up while its content is at the end. Its
 * scrolling steps once a frame (16 ms), as a screen refresh paces them, where the served layout
 * re-posts each step at once until its Scroller's time is up.
 */
public class PtrLoadMoreFrameLayout extends PtrClassicFrameLayout {

    private PtrHandler mHandler;
    private float mDownY;
    private boolean mLoadMoreCalled;

    public PtrLoadMoreFrameLayout(Context context) {
        super(context);
    }

    public PtrLoadMoreFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrLoadMoreFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        mHandler = ptrHandler;
        super.setPtrHandler(ptrHandler);
    }

    @Override
    public boolean post(Runnable action) {
        return postDelayed(action, 16);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
            mLoadMoreCalled = false;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && !mLoadMoreCalled
                && mDownY - e.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && mHandler instanceof PtrDefaultHandlerMore && !isRefreshing()
                && !getContentView().canScrollVertically(1)) {
            mLoadMoreCalled = true;
            ((PtrDefaultHandlerMore) mHandler).onLoadMoreBegin(this);
        }
        return super.dispatchTouchEvent(e);
    }
}
