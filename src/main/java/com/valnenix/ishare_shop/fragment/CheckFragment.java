/*
 * Shows one tab of server records in a pull-to-refresh list. getinstance stores the tab index in
 * the arguments and onCreate reads it back. onCreateView builds the view once, binds CheckAdapter
 * to mList and calls initFrame, whose zero-delay autoRefresh starts the first load. Each refresh
 * calls getOrder, which empties mList, queries BaseDataService on a worker thread and posts every
 * view change back through mHandler; tabIndex picks the DataParser method that refills mList.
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
import com.valnenix.ishare_shop.adapter.CheckAdapter;
import com.valnenix.ishare_shop.bean.GoodsMent;
import com.valnenix.ishare_shop.bean.PayMent;
import com.valnenix.ishare_shop.bean.User;
import com.valnenix.ishare_shop.bean.Year;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import exception.NetConnectionException;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ui.DialogUtils;

public class CheckFragment extends Fragment {
    /**
     * Raw List because its element type depends on the tab (payment, profit or year rows);
     * getOrder only clears and refills this one object and then notifies mAdapter, which was built
     * with it.
     */
    private List mList = new ArrayList<>();
    private View mView;
    private ListView mListView;
    private CheckAdapter mAdapter;
    private PtrClassicFrameLayout mPtrFrame;
    private int tabIndex;
    private int pageNum = 1;
    private User mUser;
    private LoadingDialog mDialog;
    /**
     * A no-argument Handler is bound to the looper of the thread that creates the fragment; the
     * worker in getOrder posts through it so views are touched only on that thread.
     */
    private Handler mHandler = new Handler();
    private ImageView nodata;

    /**
     * tabIndex goes into the arguments bundle so it survives the system recreating the fragment;
     * onCreate reads it back.
     */
    public static CheckFragment getinstance(int tabIndex) {
        CheckFragment f = new CheckFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", tabIndex);
        f.setArguments(bundle);
        return f;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabIndex = getArguments().getInt("tabIndex");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDialog = new LoadingDialog(getContext());

        // mView is kept across onCreateView calls, so returning to the tab reuses the list and
        // skips initFrame, and no new automatic load starts; a new LoadingDialog is still made
        // above each time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_order, container, false);
            mUser = Data.getInstance().userInfo;
            mPtrFrame = (PtrClassicFrameLayout) mView.findViewById(R.id.ptrFrame);
            mListView = (ListView) mView.findViewById(R.id.listView);
            mAdapter = new CheckAdapter(mList, tabIndex, getContext());
            mListView.setAdapter(mAdapter);

            nodata = (ImageView) mView.findViewById(R.id.nodata);
            // Example: on a screen 1080 px wide the empty-state image becomes a centred 356 by 356
            // square (1080 * 0.33 = 356.4, truncated).
            setViewMeasure(nodata, .33);
            initFrame();
        }
        return mView;
    }

    private void initFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getOrder();
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        // With pull-to-refresh off, the refresh begins on release once the pull passes 1.2 header
        // heights, and the header stays visible until refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // A zero delay still queues autoRefresh behind the current message, so it runs after this
        // setup; this is what triggers the first getOrder.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 00);
    }

    private void getOrder() {
        // Emptying and notifying before the request removes old rows while new ones load; if the
        // request fails the list stays empty.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            private JSONObject jsonData;

            @Override
            public void run() {
                try {
                    // The request uses tabIndex + 1, so tab 0 sends 1 and tab 2 sends 3.
                    jsonData = BaseDataService.getCheckPayment(mUser.getUserId(),tabIndex+1);
                    // Code 100 refills the list, 102 shows the nodata image over an empty list,
                    // and any other code shows a failure message; the finally block closes the
                    // header on every path, and it is the only close for code 100.
                    if (jsonData.getInt("code") == 100) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                nodata.setVisibility(View.GONE);
                                // Each answer is the whole list: it replaces what an earlier load
                                // still running from reFlush added. A tabIndex outside 0 to 2 adds
                                // nothing, but the adapter is still notified.
                                mList.clear();
                                switch (tabIndex) {
                                    case 0:
                                        PayMent payMent = DataParser.PayMent(jsonData);
                                        mList.addAll(payMent.getPayment());
                                        break;
                                    case 1:
                                        GoodsMent goodsMent = DataParser.goodMent(jsonData);
                                        mList.addAll(goodsMent.getProfit());
                                        break;
                                    case 2:
                                        Year year = DataParser.year(jsonData);
                                        mList.addAll(year.getYearMony());
                                        break;
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }else if (jsonData.getInt("code") == 102) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mList.clear();
                                nodata.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                                mPtrFrame.refreshComplete();
                            }
                        });
                    } else {
                        DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "订单获取失败..退出重试");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPtrFrame.refreshComplete();
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    // Network and JSON failures are only logged; mList stays emptied, and finally
                    // still closes the header.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPtrFrame.refreshComplete();
                        }
                    });
                    mDialog.closeHandleThread();
                }
            }
        }).start();
    }

    public void reFlush() {

        // Ending any refresh still running first lets autoRefresh start a new one, so getOrder
        // runs again; the earlier request's answer can still arrive afterwards.
        mPtrFrame.refreshComplete();
        mPtrFrame.autoRefresh();
    }

    /**
     * 将视图设为以屏幕宽度按比例计算的居中正方形
     *
     * @param view
     * @param ratio
     */
    public void setViewMeasure(View view, Double ratio) {
        int mwidth = getResources().getDisplayMetrics().widthPixels;
        // Both sides come from the width, so the result is square; the int cast rounds down, and
        // FrameLayout.LayoutParams suits a view whose parent is a FrameLayout.
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((int) (mwidth * ratio), (int)
                (mwidth * ratio));
        mParams.gravity = Gravity.CENTER;
        view.setLayoutParams(mParams);
    }
}
