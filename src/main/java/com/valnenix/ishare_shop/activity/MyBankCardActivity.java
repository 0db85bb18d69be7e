/*
 * Shows the signed-in user's bank cards in a pull-to-refresh list, with an add button and a
 * placeholder image for an empty result. Every load goes through getBankCardData, which the
 * refresh header starts. It empties mList, fetches the cards by user id on a worker thread, then
 * posts the list update and the end of the refresh back to the UI thread through mHandler. A
 * refresh runs on first layout, after the adapter reports a deleted card, and on restart when the
 * shared isAddBank flag is set.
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
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.BankCardAdapter;
import com.valnenix.ishare_shop.bean.BankCard;
import com.valnenix.ishare_shop.bean.User;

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

import utils.AppManager;
import utils.ui.DialogUtils;
import utils.update.util.BaseActivity;

public class MyBankCardActivity extends BaseActivity {

    private LinearLayout back;
    private TextView add;

    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    private BankCardAdapter mAdapter;
    private ImageView nodata;
    /**
     * Built during activity construction on the UI thread, so every runnable posted through it
     * runs there and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * The adapter's backing list; it is cleared and filled in place, never replaced, so the
     * adapter always reads the same object.
     */
    private List<BankCard> mList = new ArrayList<>();

    private LoadingDialog mDialog;
    private User mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_card);

        mDialog = new LoadingDialog(this);
        // Read once at creation; its user id keys every card request made by this screen.
        mUserInfo = Data.getInstance().userInfo;

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });

        add = (TextView) findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBankCardActivity.this,AddBankCardActivity.class);
                startActivity(intent);
            }
        });

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        mListView = (ListView) findViewById(R.id.listView);
        nodata = (ImageView) findViewById(R.id.nodata);

        // The adapter calls back after it deletes a card; the callback shows a success toast and
        // reloads through autoRefresh, so the deleted row disappears.
        mAdapter = new BankCardAdapter(this, mList, new BankCardAdapter.OnRefreshListener() {
            @Override
            public void setOnRefreshListener() {
                Toast.makeText(MyBankCardActivity.this,"删除成功！",Toast.LENGTH_SHORT).show();
                mPtrFrame.autoRefresh();
            }
        });
        mListView.setAdapter(mAdapter);

        // The placeholder becomes a centered square a third of the screen width wide.
        setViewMeasure(nodata,0.33);

        initFrame();
    }

    private void initFrame() {

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Pulling the header and calling autoRefresh both end up here, so getBankCardData is the
        // only load path besides onActivityResult.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                getBankCardData();
            }
        });
        // Pull resistance 1.7 and a trigger distance of 1.2 header heights; with pull-to-refresh
        // off, the load starts on release, and the header stays visible while loading.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Posted instead of called directly, so autoRefresh runs once the frame has been laid out
        // and the first load starts when the screen opens.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 0);
    }

    private void getBankCardData() {

        // Cleared before the request, so a failed request leaves the list empty.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        // The request blocks, so it runs off the UI thread; every view change below is posted back
        // through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.getMyBank(mUserInfo.getUserId());
                    // Code 100 carries the card list, 102 means the user has no cards, and any
                    // other code shows a popup and leaves the list empty.
                    if (jsonData.getInt("code") == 100) {//请求成功
                        final List<BankCard> bankCards = DataParser.getMyBank(jsonData);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Appends to the list cleared before the request, so the fetched
                                // cards replace the old rows instead of adding to them.
                                mList.addAll(bankCards);
                                nodata.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                            }
                        });

                    } else if (jsonData.getInt("code") == 102) {//未查到数据
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                nodata.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        DialogUtils.showPopMsgInHandleThread(MyBankCardActivity.this,mHandler, "银行卡获取失败..退出重试");
                    }

                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(MyBankCardActivity.this,mHandler, "银行卡获取失败..退出重试");
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(MyBankCardActivity.this,mHandler, "银行卡获取失败..退出重试");
                } finally {
                    // Runs on every path, including exceptions, so the loading dialog is always
                    // closed and the refresh ends.
                    mDialog.closeHandleThread();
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
     * 根据屏幕宽度及比例来设置View大小
     *
     * @param view
     * @param ratio
     */
    public void setViewMeasure(View view, Double ratio) {
        // 得到显示屏的宽度
        int mwidth = getResources().getDisplayMetrics().widthPixels;
        // Width and height both equal screen width times ratio, cast down to an int: a 1080 px
        // screen at 0.33 gives a 356 px square, centered in its FrameLayout parent.
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                (int) (mwidth * ratio), (int) (mwidth * ratio));
        mParams.gravity = Gravity.CENTER;
        view.setLayoutParams(mParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for request code 0 with RESULT_OK; any other result leaves the list as it
        // is.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            getBankCardData();
        }
    }

    @Override
    protected void onRestart() {

        // The flag is reset before the refresh, so one set flag causes one reload on the next
        // restart.
        if (Data.getInstance().isAddBank) {
            Data.getInstance().isAddBank = false;
            mPtrFrame.autoRefresh();
        }

        super.onRestart();
    }
}
