/*
 * Shows the current user's integration orders in a paged list with pull-to-refresh and load-more.
 * Both gestures call getIntegrationOrder, which fetches page pageNum on a worker thread and
 * advances pageNum on success. The parsed rows are appended to mList on the UI thread. A refresh
 * first resets pageNum to 1, which also empties the list. The nodata image, sized to a third of
 * the screen width, appears when a page 1 request returns code 102.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.IntOrderAdapter;
import com.valnenix.ishare_shop.bean.IntegrationOrder;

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

import utils.AppManager;
import utils.update.util.BaseActivity;

public class IntOrderActivity extends BaseActivity {

    private LinearLayout back;
    private ListView mListView;
    private IntOrderAdapter mAdapter;
    /**
     * Next page to request, starting at 1; it is advanced on the worker thread after each code 100
     * reply and reset to 1 by refresh.
     */
    private int pageNum = 1;
    private List<IntegrationOrder.ListBean> mList = new ArrayList<>();
    private Handler mHandler = new Handler();
    private PtrClassicFrameLayout mPtrFrame;
    private ImageView nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_int_order);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new IntOrderAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        nodata = (ImageView) findViewById(R.id.nodata);
        // Both sides become 0.33 of the screen width, so on a 1080 px wide screen the image is 356
        // × 356 px.
        setViewMeasure(nodata, 0.33);
        initFrame();
    }

    private void initFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandlerMore() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getIntegrationOrder();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum = 1;
                getIntegrationOrder();
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // autoRefresh is delayed 100 ms after setup and runs the handler's onRefreshBegin, so the
        // first page loads without a pull from the user.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    private void getIntegrationOrder() {
        // Page 1 empties the list and redraws it before the request starts, so a refresh never
        // mixes old and new rows.
        if (pageNum == 1) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Requests page pageNum, with Define.CountEveryPage rows, for the user held in
                    // Data's userInfo; this thread reads pageNum directly.
                    JSONObject json = BaseDataService.getIntegrationOrder(Data.getInstance().userInfo.getUserId()
                            , pageNum, Define.CountEveryPage);
                    final int code = json.getInt("code");
                    if (code == 100) {
                        // Only a code 100 reply advances pageNum, so a failed or empty load-more
                        // asks for the same page the next time.
                        pageNum++;
                        final IntegrationOrder integrationOrder = DataParser.getIntegrationOrder(json);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mList.addAll(integrationOrder.getList());
                                mAdapter.notifyDataSetChanged();
                                nodata.setVisibility(View.GONE);
                            }
                        });
                    } else if (code == 102) {
                        // pageNum is still 1 here only if nothing has loaded yet. On a later page,
                        // 102 changes nothing and the rows already shown stay.
                        if (pageNum == 1) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Posted in finally so the header or footer closes on every outcome, including
                    // exceptions and codes other than 100 and 102.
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
     * Makes the view a centred square of ratio times the screen width. It replaces the view's
     * layout params with FrameLayout ones, which suit a view whose parent is a FrameLayout.
     */
    public void setViewMeasure(View view, Double ratio) {
        int mwidth = getResources().getDisplayMetrics().widthPixels;
        // The cast to int truncates, so 0.33 × 1080 = 356.4 becomes 356.
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((int) (ratio * mwidth), (int) (ratio * mwidth));
        // 居中显示
        mParams.gravity = Gravity.CENTER;
        view.setLayoutParams(mParams);
    }
}
