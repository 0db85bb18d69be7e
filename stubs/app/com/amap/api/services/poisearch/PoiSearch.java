/*
 * Answers from the fixed Places list in memory instead of AMap's servers, so the same query always
 * gives the same page and never an error code.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Stand-in for AMap's search SDK, which only works against AMap's servers: searches the places in
 * services.core.Places whose name or address holds the keyword, in the query's city (all cities
 * when it has none) and, with a bound, within its radius, nearest first. The page (numbered from 0)
 * reaches the listener on the main thread.
 */
public class PoiSearch {

    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        private final String mQueryString;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum;

        /**
         * The category argument is dropped, so unlike AMap's search this stub never narrows
         * results by type.
         */
        public Query(String query, String ctgr, String city) {
            mQueryString = query;
            mCity = city;
        }

        public void setPageSize(int size) {
            mPageSize = size;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }
    }

    public static class SearchBound {

        private final LatLonPoint mCenter;
        private final int mRadius;
        private final boolean mDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            mCenter = center;
            mRadius = radiusInMeters;
            mDistanceSort = isDistanceSort;
        }

        private double distance(PoiItem item) {
            return Places.distance(item, mCenter.getLatitude(), mCenter.getLongitude());
        }
    }

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        for (PoiItem item : Places.ALL) {
            if ((item.getTitle().contains(mQuery.mQueryString) || item.getSnippet().contains(mQuery.mQueryString))
                    && (mQuery.mCity == null || item.getCityName().contains(mQuery.mCity))
                    && (mBound == null || mBound.distance(item) <= mBound.mRadius)) {
                found.add(item);
            }
        }
        if (mBound != null && mBound.mDistanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(mBound.distance(a), mBound.distance(b));
                }
            });
        }
        int from = Math.min(found.size(), mQuery.mPageNum * mQuery.mPageSize);
        final PoiResult result = new PoiResult(new ArrayList<PoiItem>(
                found.subList(from, Math.min(found.size(), from + mQuery.mPageSize))));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onPoiSearched(result, 1000); // AMap's success code
            }
        });
    }
}
