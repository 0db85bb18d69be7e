/*
 * Shows the income entries for one period, given as the "key" intent extra, which is both the
 * request parameter and the start of the title. Pull-to-refresh reloads from page 1, load-more
 * continues from pageNum, and an automatic refresh runs once the activity is created.
 * getMyIncomeData fetches on a worker thread. Clearing the list and advancing pageNum both happen
 * inside the runnable posted to mHandler, on the main thread.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.ChecksAdapter;
import com.valnenix.ishare_shop.bean.MyIncomeData;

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

public class ChecksActivity extends BaseActivity {

    private LinearLayout back;
    private TextView title;

    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    private List<MyIncomeData.ListBean> mList;
    private ChecksAdapter mAdapter;

    /**
     * Next page to fetch; reset to 1 by a pull-down and raised only after a code 100 page has been
     * applied on the main thread.
     */
    private int pageNum = 1;
    private Handler mHandler = new Handler();
    private String mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checks);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        title = (TextView) findViewById(R.id.title);


        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        mListView = (ListView) findViewById(R.id.listView);
        mList = new ArrayList<>();
        mAdapter = new ChecksAdapter(mList, this);
        mListView.setAdapter(mAdapter);
        // The same value is sent with every request and shown in the title.
        mTime = getIntent().getStringExtra("key");
        // Concatenation turns a missing extra into the text "null" followed by 账单.
        title.setText(mTime + "账单");
        initFrame();
    }

    private void initFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandlerMore() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reset only marks page 1; the old rows stay until that page arrives.
                pageNum = 1;
                getMyIncomeData();
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getMyIncomeData();
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        // With false, the refresh starts on release rather than while pulling.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // Deferring autoRefresh until after onCreate lets it call onRefreshBegin and load page 1.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 0);
    }

    /**
     * Fetches one page on a worker thread and posts the rows back through mHandler. Any other
     * answer only ends the refresh, and this screen has no empty-state image.
     */
    private void getMyIncomeData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = BaseDataService
                            .getMyIncomeData(Data.getInstance().userInfo
                                    .getUserId(), mTime, Define.CountEveryPage, pageNum);
                    if (jsonData.getInt("code") == 100) {
                        final MyIncomeData orders = DataParser.getMyIncomeData(jsonData);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The list is cleared only when page 1 has arrived, so a failed
                                // refresh leaves the earlier rows on screen.
                                if (pageNum == 1) {
                                    mList.clear();
                                }
                                // pageNum is read and advanced on the main thread in the same
                                // runnable that appends the rows.
                                pageNum += 1;
                                mList.addAll(orders.getList());
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Ends the refresh after every outcome, including errors and codes other than
                    // 100.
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
