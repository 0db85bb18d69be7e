/*
 * Shows the signed-in user's orders as a paged list in a pull-to-refresh frame, and links to
 * IntOrderActivity. A refresh or the automatic first refresh resets pageNum to 1 and calls
 * getMyOrder, while load-more calls it with the current page. getMyOrder fetches on a worker
 * thread, stores the response's unCheckNum, and posts list changes and the end of the refresh back
 * through mHandler. mList is shared with OrderAdapter, whose callback starts a full refresh.
 */
package com.valnenix.ishare_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.OrderAdapter;
import com.valnenix.ishare_shop.bean.Order;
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

import utils.AppManager;
import utils.update.util.BaseActivity;

public class MyOrderActivity extends BaseActivity {
    private LinearLayout back;
    private ListView mListView;
    /**
     * Next 1-based page to request: set to 1 by a refresh and raised by one only after a code 100
     * response, so load-more after a first page fetches page 2.
     */
    private int pageNum = 1;
    /**
     * Holds unCheckNum from the latest response with code 100 or 102, and is written on the worker
     * thread.
     */
    private int mUnCheckNum;
    private User mUserInfo;
    private OrderAdapter mAdapter;
    private ImageView nodata;
    /**
     * Built with the activity on the main thread, so posted runnables update the views and mList
     * there.
     */
    private Handler mHandler = new Handler();
    private PtrClassicFrameLayout mPtrFrame;
    private TextView intOrder;
    private List<Order.ListBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        mUserInfo = Data.getInstance().userInfo;
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new OrderAdapter(mList, this, new OrderAdapter.setOnstartRefulsh() {
            @Override
            public void onRefulsh() {
                mPtrFrame.autoRefresh();
            }
        });
        intOrder = (TextView) findViewById(R.id.intOrder);
        intOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrderActivity.this,IntOrderActivity.class);
                startActivity(intent);
            }
        });
        mListView.setAdapter(mAdapter);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        nodata = (ImageView) findViewById(R.id.nodata);
        // Sizing happens before any load, so the empty image already has its size whenever code
        // 102 shows it.
        setViewMeasure(nodata,0.33);
        // Sets the shared isUnCheckNum flag in Data each time this screen is created.
        Data.getInstance().isUnCheckNum = true;
        initFrame();
    }
    private void initFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandlerMore() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getMyOrder();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum = 1;
                getMyOrder();
            }
        });
        mPtrFrame.setResistance(1.7f);//设置阻力
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Posted with zero delay so the first refresh runs after onCreate has returned.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 0);
    }

    /**
     * Sizes view as a centred square whose side is ratio times the screen width. The parent must
     * accept FrameLayout params. For example, 1080 px times 0.33 is 356.4, which the int cast
     * truncates to 356 px.
     */
    public void setViewMeasure(View view,Double ratio){
        int mwidth =  getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((int)(ratio*mwidth),(int)(ratio*mwidth));
        mParams.gravity = Gravity.CENTER;
        view.setLayoutParams(mParams);
    }
    private void getMyOrder() {
        // A first-page request empties the list and tells the adapter before fetching, so a
        // refresh never mixes old and new orders.
        if(pageNum ==1){
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonData = null;
                try {
                    jsonData = BaseDataService.getMyOrder(mUserInfo.getUserId(), pageNum, Define.CountEveryPage);
                    if (jsonData.getInt("code") == 100) {
                        // unCheckNum is read before parsing, so a response without that key throws
                        // JSONException and leaves the list unchanged.
                        mUnCheckNum = jsonData.getInt("unCheckNum");
                        final Order order = DataParser.getMyOrder(jsonData);
                        // pageNum is raised here on the worker thread, before the posted runnable
                        // adds this page's orders.
                        pageNum++;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mList.addAll(order.getList());
                                nodata.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }else if(jsonData.getInt("code") == 102){
                        mUnCheckNum = jsonData.getInt("unCheckNum");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The page check runs on the main thread when the runnable does.
                                // Code 102 never raises pageNum, so an empty first page shows the
                                // image while an empty later page leaves the list as it is.
                                if(pageNum == 1){
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Posted from finally, so the refresh or load-more indicator closes after
                    // every outcome, including a network or JSON error.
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
}
