package com.sivin;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the sivin banner library, which is not served: gives Banner its items and binds
 * each page's image and tip.
 */
public abstract class BannerAdapter<T> {

    List<T> mData;

    public BannerAdapter(List<T> data) {
        mData = data;
    }

    protected abstract void bindTips(TextView tv, T t);

    public abstract void bindImage(ImageView imageView, T t);
}
