/*
 * Shows the logged-in user's year money records as a paged list with pull-to-refresh and
 * load-more. onCreate binds mList to the list view through the adapter, sizes the empty-state
 * image and calls initFrame. initFrame installs the handlers that call getMyMessage and starts an
 * automatic first refresh. getMyMessage runs the request on a worker thread and posts list
 * changes, image visibility and refresh completion back to the main thread through mHandler.
 * PageNum is shared by the handlers and the worker thread: a refresh resets it to 1, and each code
 * 100 response advances it.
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
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.YearMoneyRecordAdapter;
import com.valnenix.ishare_shop.bean.User;
import com.valnenix.ishare_shop.bean.YearMoneyRecord;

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
import utils.ui.DialogUtils;
import utils.update.util.BaseActivity;

public class AnnualDetialActivity extends BaseActivity {

    private ListView mListView;
    private List<YearMoneyRecord.ListBean> mList;
    private YearMoneyRecordAdapter mAdapter;

    private LinearLayout back;

    private Handler mHandler = new Handler();
    /**
     * Next page to request; starts at 1, is set back to 1 by a pull-down refresh and rises by one
     * after each code 100 response.
     */
    private int PageNum = 1;
    private PtrClassicFrameLayout mPtrFrame;
    private ImageView nodata;
    private User mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual_detial);

        // The user is read once from the Data singleton; every request then uses its id.
        mUserInfo = Data.getInstance().userInfo;
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        // The adapter is given this same list object, so later clear and addAll calls followed by
        // notifyDataSetChanged are what update the rows.
        mList = new ArrayList<>();

        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new YearMoneyRecordAdapter(mList);
        mListView.setAdapter(mAdapter);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        nodata = (ImageView) findViewById(R.id.nodata);
        // Makes the empty-state image a centered square 0.33 of the screen width; on a 1080 px
        // wide screen that is 1080 * 0.33 = 356.4, cut to 356 px.
        setViewMeasure(nodata,0.33);
        initFrame();
    }

    private void initFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandlerMore() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down starts again from page 1, and getMyMessage then empties the list
                // before the request.
                PageNum = 1;
                getMyMessage();
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more keeps PageNum as it is, so it asks for the page after the last one
                // that loaded.
                getMyMessage();
            }
        });

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        // With false, the refresh starts when the user releases the pull, not while still pulling.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // Posting defers autoRefresh until onCreate has returned; autoRefresh runs onRefreshBegin,
        // which loads page 1.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {

                mPtrFrame.autoRefresh();
            }
        }, 0);
    }

    private void getMyMessage() {
        // On page 1 the old rows are removed on the main thread before the request starts, so a
        // refresh never appends to stale rows.
        if (PageNum == 1) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking network call, made off the main thread; the page size goes as a
                    // string built from Define.CountEveryPage15.
                    JSONObject jsonData = BaseDataService
                            .getYearMoneyRecord(mUserInfo
                                    .getUserId(), PageNum, "" + Define.CountEveryPage15);

                    if (jsonData.getInt("code") == 100) {

                        final YearMoneyRecord yearMoneyRecord = DataParser.getYearMoneyRecord(jsonData);
                        // PageNum advances on the worker thread before the posted append runs.
                        PageNum += 1;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                nodata.setVisibility(View.GONE);
                                mList.addAll(yearMoneyRecord.getList());
                                mAdapter.notifyDataSetChanged();
                            }
                        });


                    } else if (jsonData.getInt("code") == 102) {
                        // Code 102 means no rows; the empty image appears only while PageNum is
                        // still 1, so an empty later page leaves the loaded rows in view.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (PageNum == 1) {
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        // Any other code closes the screen and shows a failure toast.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppManager.getInstance().finishActivity();
                                Toast.makeText(AnnualDetialActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    // A network or JSON error shows a popup through mHandler and leaves the screen
                    // open.
                    DialogUtils.showPopMsgInHandleThread(AnnualDetialActivity.this, mHandler, "数据获取失败！");
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(AnnualDetialActivity.this, mHandler, "数据获取失败！");
                } finally {
                    // Runs after every outcome, exceptions included, so the refresh header or
                    // load-more footer always stops.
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
     * 设置view大小
     *
     * @param view
     * @param factor
     */
    public void setViewMeasure(View view, Double factor) {
        //设置图片大小
        int mwidth = getResources().getDisplayMetrics().widthPixels;//获取屏幕宽度
        // Width and height both come from the same product, so the view is square.
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((int) (factor * mwidth), (int) (factor * mwidth));
        mParams.gravity = Gravity.CENTER;
        view.setLayoutParams(mParams);
    }
}
