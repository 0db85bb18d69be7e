/*
 * Shows the user's withdrawal records in a pull-to-refresh list. initFrame configures the frame so
 * that a pull-down resets PageNum to 1 and a load-more gesture fetches again, then triggers a
 * refresh 100 ms later. getWithdrawData clears the list on page 1 and fetches records on a worker
 * thread. It posts the appended rows, or the empty-state image, back to the main thread and always
 * ends the refresh animation. The request carries only the user id.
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
import com.valnenix.ishare_shop.bean.User;
import com.valnenix.ishare_shop.bean.WDrawHis;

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

public class WithDrawHisActivity extends BaseActivity {

    private LinearLayout back;
    private User mSUser;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    private List<WDrawHis.WithdrawDataBean> mList;
    private WDrawHisAdapter mAdapter;
    /**
     * 1 marks a fresh load, and getWithdrawData clears the shown rows when it sees this value.
     */
    private int PageNum = 1;
    private ImageView nodata;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_his);
        mSUser = Data.getInstance().userInfo;
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        mPtrFrame = findViewById(R.id.ptrFrame);
        mList = new ArrayList<>();
        mAdapter = new WDrawHisAdapter(mList);
        mListView = findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        nodata = findViewById(R.id.nodata);
        // Makes the empty-state image a square a third of the screen width. For example, 1080 px ×
        // 0.33 = 356.4, truncated to 356 px.
        setViewMeasure(nodata, 0.33);
        initFrame();
    }

    private void initFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPtrFrame.setPtrHandler(new PtrDefaultHandlerMore() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getWithdrawData();
            }



            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset before fetching so getWithdrawData clears the old rows.
                PageNum = 1;
                getWithdrawData();
            }
        });

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        // With false, a refresh starts when the user releases the pull rather than as soon as the
        // pull passes the threshold.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // Posted with a 100 ms delay so the first refresh starts after onCreate has returned. That
        // refresh is what performs the initial load.
        mPtrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    private void getWithdrawData() {
        if (PageNum == 1) {
            // The list is cleared on the main thread before the request starts, so the old rows
            // vanish while the new ones load.
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = BaseDataService.getWithdrawData(mSUser.getUserId());
                    if (jsonData.getInt("code") == 100) {
                        final WDrawHis wDrawHis = DataParser.getWithdrawData(jsonData);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Appends to the list the adapter already holds, so the rows show
                                // on the next notify.
                                mList.addAll(wDrawHis.getWithdrawData());
                                nodata.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (jsonData.getInt("code") == 102) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Code 102 means no records. The empty-state image appears only
                                // for page 1, so an empty load-more leaves the current rows
                                // visible.
                                if (PageNum == 1) {
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }

                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Posted from finally so the refresh header closes after a success, an error
                    // code or an exception alike.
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
     * Gives the view new FrameLayout.LayoutParams, centred and square, with each side equal to
     * screen width × ratio. This replaces any size set in the layout file.
     */
    public void setViewMeasure(View view, Double ratio) {
        int mwidth = getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((int) (mwidth * ratio), (int) (mwidth * ratio));
        mParams.gravity = Gravity.CENTER;
        view.setLayoutParams(mParams);
    }
}
