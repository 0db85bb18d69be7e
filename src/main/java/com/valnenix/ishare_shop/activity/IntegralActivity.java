/*
 * Shows a paged list of points records for the logged-in user, in one of three modes chosen by the
 * "key" intent extra. The pull-to-refresh frame drives all loading: a refresh resets PageNum to 1
 * and a load-more keeps it, and both call getMyMessage. getMyMessage clears the list when PageNum
 * is 1, fetches one page on a worker thread, and posts results back through mHandler, which
 * appends them to mList for the adapter. mKey picks the service call, and PageNum carries the
 * paging position from one fetch to the next. A refresh starts automatically once the screen is
 * created.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.IntegralAdapter;
import com.valnenix.ishare_shop.bean.Integral;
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
import utils.ui.DialogUtils;
import utils.update.util.BaseActivity;

public class IntegralActivity extends BaseActivity {

    private LinearLayout back;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Backing list shared with mAdapter; it is cleared on refresh and appended to on the handler's
     * thread, and each change is followed by notifyDataSetChanged.
     */
    private List<Integral.IntegralBean> mList;
    private ListView mListView;
    private IntegralAdapter mAdapter;
    /**
     * Created while the activity is constructed, so runnables posted from worker threads run on
     * that thread and may touch views.
     */
    private Handler mHandler = new Handler();
    private TextView title;
    private ImageView nodata;
    private User mUserInfo;
    /**
     * Mode from the "key" extra: 0 loads the user's own record list, and any other value,
     * including -1 when the extra is missing, goes to getCountIntegral with that value.
     */
    private int mKey;
    /**
     * Next page to request. A value of 1 means the next fetch replaces the list, and it grows by
     * one only after a page comes back with code 100.
     */
    private int PageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);

        mUserInfo = Data.getInstance().userInfo;
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        nodata = (ImageView) findViewById(R.id.nodata);
        title = (TextView) findViewById(R.id.title);
        // A key other than 0, 1 or 2 matches no case and leaves the title text from the layout.
        mKey = getIntent().getIntExtra("key", -1);
        switch (mKey) {
            case 0:
                title.setText("我的积分");
                break;
            case 1:
                title.setText("积分累计");
                break;
            case 2:
                title.setText("积分消费");
                break;
        }
        mList = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new IntegralAdapter(mList);
        mListView.setAdapter(mAdapter);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        // Makes the empty-list image a centred square a third of the screen wide, e.g. 1080 px
        // wide gives 1080 × 0.33 = 356.4, truncated to 356 px.
        setViewMeasure(nodata, 0.33);
        initFrame();
    }

    private void initFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandlerMore() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more leaves PageNum as the last successful fetch set it, so it asks for the
                // page after the ones already shown.
                getMyMessage();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                PageNum = 1;
                getMyMessage();
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        // With pull-to-refresh off, the refresh starts when the finger is released past the
        // threshold, not while pulling; the header stays visible until refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Posting with no delay queues autoRefresh instead of calling it at once, so it runs after
        // onCreate has returned.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 0);

    }

    /**
     * Loads the page PageNum points to; on page 1 the old rows are cleared on the calling thread
     * before the request starts, so a refresh empties the list right away.
     */
    private void getMyMessage() {
        if (PageNum == 1) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData;
                    // Mode 0 calls the record service; other modes pass mKey to the count service.
                    // The page size constant is sent as a string.
                    if (mKey == 0) {
                        jsonData = BaseDataService.getIntegraRecord(mUserInfo.getUserId(), PageNum, Define.CountEveryPage15 + "");
                    } else if (mKey == 1) {
                        jsonData = BaseDataService.getCountIntegral(mUserInfo.getUserId(), mKey, PageNum, Define.CountEveryPage15 + "");
                    } else {
                        jsonData = BaseDataService.getCountIntegral(mUserInfo.getUserId(), mKey, PageNum, Define.CountEveryPage15 + "");
                    }
                    // Code 100 appends the parsed page, code 102 only shows the empty image, and
                    // any other code closes the screen with a toast.
                    if (jsonData.getInt("code") == 100) {
                        final Integral integral = DataParser.getIntegral(jsonData);
                        // Advanced on the worker thread before the UI update is posted, so a
                        // following load-more asks for the next page.
                        PageNum += 1;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                nodata.setVisibility(View.GONE);
                                mList.addAll(integral.getIntegral());
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (jsonData.getInt("code") == 102) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (PageNum == 1) {
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppManager.getInstance().finishActivity();
                                Toast.makeText(IntegralActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(IntegralActivity.this, mHandler, "数据获取失败！");
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(IntegralActivity.this, mHandler, "数据获取失败！");
                } finally {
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
     * Replaces the view's layout params with centred square FrameLayout params whose side is ratio
     * times the screen width in pixels, so it fits a view placed inside a FrameLayout.
     */
    public void setViewMeasure(View view, Double ratio) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int mwidth = dm.widthPixels;
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((int) (mwidth * ratio), (int) (mwidth * ratio));
        mParams.gravity = Gravity.CENTER;
        view.setLayoutParams(mParams);
    }
}
