/*
 * Builds every page afresh from the adapter's list and turns pages with a Runnable that re-posts
 * itself while the view is attached. setBannerAdapter only stores the adapter, so no pages appear
 * until notifiDataHasChanged is called.
 */
package com.sivin;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the sivin banner library, which is not served: a ViewPager with one page per item
 * of its BannerAdapter (an image with a tip at the bottom) that turns to the next page by itself.
 */
public class Banner extends FrameLayout {

    private ViewPager mPager;
    private BannerAdapter mAdapter;
    private int mPageChangeDuration = 3000;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPager.getAdapter().getCount());
            postDelayed(this, mPageChangeDuration);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPageChangeDuration(int ms) {
        mPageChangeDuration = ms;
    }

    public void setBannerAdapter(BannerAdapter adapter) {
        mAdapter = adapter;
    }

    /** Rebuilds the pages from the adapter's items and restarts the turning. */
    public void notifiDataHasChanged() {
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mAdapter == null ? 0 : mAdapter.mData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(getContext());
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                TextView tips = new TextView(getContext());
                tips.setTextColor(Color.WHITE);
                tips.setShadowLayer(2, 1, 1, Color.BLACK);
                tips.setPadding(16, 8, 16, 8);
                page.addView(tips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM));
                mAdapter.bindImage(image, mAdapter.mData.get(position));
                mAdapter.bindTips(tips, mAdapter.mData.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startTurning();
    }

    private void startTurning() {
        removeCallbacks(mTurn);
        if (mPager.getAdapter() != null && mPager.getAdapter().getCount() > 1) {
            postDelayed(mTurn, mPageChangeDuration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}
