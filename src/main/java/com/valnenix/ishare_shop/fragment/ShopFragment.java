/*
 * Shows one tab's goods in a pull-to-refresh list, paging through the server with a page counter.
 * A refresh, whether from pulling, the adapter callback, reFlush or the automatic first load,
 * resets the counter to 1 and clears the list, while load-more keeps it. Each fetch runs on a new
 * thread, and its rows, the empty-page image and the closing of the refresh frame are posted back
 * through one Handler.
 */
package com.valnenix.ishare_shop.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.GoodsAdapter;
import com.valnenix.ishare_shop.bean.Goods;
import com.valnenix.ishare_shop.bean.User;

import config.Define;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import exception.NetConnectionException;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandlerMore;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFragment extends Fragment {
    private View mView;
    private int tabIndex;
    private User mUserInfo;
    private ListView mListView;
    /**
     * Next page to request, starting at 1; onRefreshBegin resets it and each successful response
     * increments it, e.g. a refresh fetches page 1 and sets 2, then load-more fetches page 2 and
     * sets 3.
     */
    private int pageNum = 1;
    private GoodsAdapter mAdapter;
    private List<Goods.ListBean> mList;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Bound to the thread that constructs the fragment, normally the main thread, so results
     * posted here from the worker thread update the list and views there.
     */
    private Handler mHandler = new Handler();
    private ImageView nodata;

    /**
     * Stores the tab index in the arguments bundle, which onCreate reads back; a fragment created
     * another way has no arguments and onCreate fails.
     */
    public static ShopFragment getinstance(int tabIndex) {
        ShopFragment mInstance = new ShopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", tabIndex);
        mInstance.setArguments(bundle);
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabIndex = getArguments().getInt("tabIndex");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_shop,container,false);
        mUserInfo = Data.getInstance().userInfo;
        mPtrFrame = (PtrClassicFrameLayout) mView.findViewById(R.id.mFrame);
        mListView = (ListView) mView.findViewById(R.id.listView);
        nodata = (ImageView) mView.findViewById(R.id.nodata);
        setViewMeasure(nodata,0.33);
        initFrame();
        
        mList = new ArrayList<>();
        // The adapter's callback starts a full refresh, which reloads from page 1.
        mAdapter = new GoodsAdapter(getContext(), mList, new GoodsAdapter.OnReflushListener() {
            @Override
            public void OnReflushListener() {
                mPtrFrame.autoRefresh();
            }
        });
        mListView.setAdapter(mAdapter);
        return mView;
    }

    private void initFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Load-more fetches at the current pageNum, while refresh first rewinds it to 1 so
        // getGoods clears the list.
        mPtrFrame.setPtrHandler(new PtrDefaultHandlerMore() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getGoods();
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum = 1;
                getGoods();
            }
        });

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // Posted rather than called directly, so the first automatic refresh runs after
        // onCreateView has finished creating the mList and mAdapter that getGoods uses.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 0);
    }

    private void getGoods() {
        // Page 1 means a fresh load, so old rows are dropped from the screen before the request
        // starts.
        if(pageNum == 1) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        
        // The request runs off the main thread; all list, view and frame changes are posted back
        // through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = BaseDataService.getGoods(mUserInfo.getUserId(),
                            tabIndex, pageNum, Define.CountEveryPage);
                    if (jsonData.getInt("code") == 100) {
                        final Goods goods = DataParser.getGoods(jsonData);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mList.addAll(goods.getList());
                                // next load-more fetches the following page
                                pageNum++;
                                nodata.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if(jsonData.getInt("code") == 102) {
                        // Code 102 shows the empty image only when no rows were loaded yet; on
                        // later pages the list is left as it is and pageNum does not advance.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(pageNum == 1) {
                                    nodata.setVisibility(View.VISIBLE);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Posted in finally so the refresh or load-more indicator closes on every
                    // outcome, including network and JSON errors and unhandled codes.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrame.refreshComplete();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The view's parent must be a FrameLayout, since FrameLayout params are applied. ratio scales the
     * screen width for both sides.
     */
    public void setViewMeasure(View view, Double ratio) {
        int mwidth = getResources().getDisplayMetrics().widthPixels;
        // A square of screen width times ratio, truncated: 1080 px wide at 0.33 gives 356 by 356,
        // centered in the parent.
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                (int) (mwidth * ratio), (int) (mwidth * ratio));
        mParams.gravity = Gravity.CENTER;
        view.setLayoutParams(mParams);
    }

    /**
     * Ends any refresh in progress first, then starts a new one, reloading from page 1.
     */
    public void reFlush() {
       mPtrFrame.refreshComplete();
        mPtrFrame.autoRefresh();
    }
}
