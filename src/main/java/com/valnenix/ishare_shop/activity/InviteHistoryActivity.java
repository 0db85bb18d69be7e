/*
 * Shows the logged-in user's invitation history as a paged list inside a pull-to-refresh frame. A
 * refresh resets pageNum to 1 and a load-more keeps it, and both call getMyInvite, which clears
 * the list on page 1 and fetches one page on a worker thread. A successful reply is posted to the
 * UI thread, which appends the rows and advances pageNum. The loading dialog is shown for each
 * fetch, and a refresh starts automatically after creation.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.MyInviteAdapter;
import com.valnenix.ishare_shop.bean.MyInvite;

import config.Define;

import custom.LoadingDialog;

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

public class InviteHistoryActivity extends BaseActivity {

    private LinearLayout back;
    private PtrClassicFrameLayout mFrameLayout;
    private ListView mListView;
    private List<MyInvite.ListBean> mList;
    private MyInviteAdapter mAdapter;
    private Handler mHandler = new Handler();

    private LoadingDialog mDialog;
    /**
     * Next page to request, where 1 means the next reply replaces the list. It is advanced only in
     * the posted success runnable, so it moves only after a page has actually been appended.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_history);

        mDialog = new LoadingDialog(this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });

        mFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.mPtrFrame);
        mListView = (ListView) findViewById(R.id.listView);
        mList = new ArrayList<>();
        mAdapter = new MyInviteAdapter(mList);
        mListView.setAdapter(mAdapter);

        initFrame();
    }

    private void initFrame() {
        mFrameLayout.setLastUpdateTimeRelateObject(this);
        mFrameLayout.setPtrHandler(new PtrDefaultHandlerMore() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getMyInvite();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting before the call makes getMyInvite clear the current rows and ask for
                // the first page again.
                pageNum = 1;
                getMyInvite();
            }
        });
        mFrameLayout.setResistance(1.7f);
        mFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        mFrameLayout.setDurationToClose(100);
        mFrameLayout.setDurationToCloseHeader(500);
        mFrameLayout.setPullToRefresh(false);
        mFrameLayout.setKeepHeaderWhenRefresh(true);
        // Queued with no delay, so the first load starts after onCreate returns.
        mFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFrameLayout.autoRefresh();
            }
        }, 0);
    }

    /**
     * Fetches the page pageNum points to and appends it, after first clearing the old rows on the
     * calling thread when pageNum is 1.
     */
    private void getMyInvite() {
        if (pageNum == 1) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    // The page number and page size are sent as strings, with the page size taken
                    // from Define.CountEveryPage.
                    JSONObject jsonData = BaseDataService.getMyInvite(Data.getInstance().userInfo.getUserId(), pageNum + "", Define.CountEveryPage + "");
                    // Any code other than 100 leaves the list and pageNum unchanged with no
                    // message, and only the dialog and the frame are closed.
                    if (jsonData.getInt("code") == 100) {
                        final MyInvite invite = DataParser.getMyInvite(jsonData);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                pageNum += 1;
                                mList.addAll(invite.getList());
                                mAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // On every outcome the dialog is closed from this worker thread and the
                    // frame's refresh or load-more state is finished on the UI thread.
                    mDialog.closeHandleThread();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mFrameLayout.refreshComplete();
                        }
                    });
                }
            }
        }).start();
    }
}
