/*
 * Lists the logged-in user's payment entries from getCanPayment as a paged list with
 * pull-to-refresh and load-more. onCreate binds mList to the list view through the adapter, sizes
 * the empty-state image and calls initFrame. initFrame installs handlers that call getMyMessage
 * and starts an automatic refresh after 100 ms. PageNum is shared by those handlers and the worker
 * thread: a refresh resets it to 1, and each code 100 response advances it.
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
import com.valnenix.ishare_shop.adapter.CanPaymentAdapter;
import com.valnenix.ishare_shop.bean.CanPayment;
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

public class CanPaymentActivity extends BaseActivity {

    private LinearLayout back;
    private Handler mHandler = new Handler();

    private ListView mListView;

    private List<CanPayment.PaymentBean> mList;
    private CanPaymentAdapter mAdapter;

    /**
     * Next page to request: set back to 1 on a pull-down refresh and raised by one after each code
     * 100 response.
     */
    private int PageNum = 1;
    private PtrClassicFrameLayout mPtrFrame;
    private ImageView nodata;
    private User mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_payment);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        // The user is read once from the Data singleton and its id is sent with each request.
        mUserInfo = Data.getInstance().userInfo;
        mListView = (ListView) findViewById(R.id.listView);
        // The adapter holds this same list, so clear and addAll followed by notifyDataSetChanged
        // refresh the rows.
        mList = new ArrayList<>();
        mAdapter = new CanPaymentAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        nodata = (ImageView) findViewById(R.id.nodata);
        // Centered square image, 0.33 of the screen width; 720 px gives 237 px (237.6 cut down).
        setViewMeasure(nodata, 0.33);
        initFrame();
    }

    private void initFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandlerMore() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down restarts at page 1, so getMyMessage empties the list first.
                PageNum = 1;
                getMyMessage();
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more keeps PageNum, so it fetches the page after the last one loaded.
                getMyMessage();
            }
        });

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        // With false, the refresh fires on release rather than while pulling.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // autoRefresh runs 100 ms after onCreate and goes through onRefreshBegin, so the first
        // load is page 1.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {

                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * The request runs off the main thread, and every view and list change is posted back through
     * mHandler. Code 100 appends a page, 102 shows the empty image on page 1, anything else closes
     * the screen, and every outcome ends the refresh.
     */
    private void getMyMessage() {
        // Old rows are removed on the main thread before a page 1 request, so a refresh does not
        // append to them.
        if (PageNum == 1) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking call made on the worker thread; the page size is sent as a string
                    // built from Define.CountEveryPage15.
                    JSONObject jsonData = BaseDataService
                            .getCanPayment(mUserInfo.getUserId(), PageNum, "" + Define.CountEveryPage15);
                    if (jsonData.getInt("code") == 100) {
                        // PageNum advances on the worker thread before the posted append runs.
                        PageNum += 1;
                        final CanPayment canPayment = DataParser.getCanPayment(jsonData);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                nodata.setVisibility(View.GONE);
                                mList.addAll(canPayment.getPayment());
                                mAdapter.notifyDataSetChanged();
                            }
                        });


                    } else if (jsonData.getInt("code") == 102) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // only an empty first page means there is no data at all
                                if (PageNum == 1) {
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Codes other than 100 and 102 close this screen with a toast.
                                AppManager.getInstance().finishActivity();
                                Toast.makeText(CanPaymentActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    // Network and JSON errors are only logged here; the screen stays open and
                    // shows no message.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Posted after every outcome, so the refresh header or load-more footer always
                    // stops.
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
        // Both sides use the same product, so the view is square.
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((int) (factor * mwidth), (int) (factor * mwidth));
        mParams.gravity = Gravity.CENTER;
        view.setLayoutParams(mParams);
    }
}
