/*
 * Shows the signed-in user's Integra entries as a paged list inside a pull-to-refresh frame. A
 * pull refresh or an automatic refresh resets pageNum to 1 and calls getIntegration, while
 * load-more calls it with the current pageNum. getIntegration fetches on a worker thread and posts
 * list changes and the end of the refresh back through mHandler. mList is shared with
 * IntegraAdapter, so each change to it is followed by notifyDataSetChanged. The adapter's
 * callback, the start of the screen and a return to it with Data's isChange set all restart from
 * page one.
 */
package com.valnenix.ishare_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.IntegraAdapter;
import com.valnenix.ishare_shop.bean.Integra;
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

public class MyIntGoodActivity extends BaseActivity {

    private LinearLayout back;
    private TextView add;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    private IntegraAdapter mIntegraAdapter;
    private User mUserInfo;
    private List<Integra.ListBean> mList;
    private ImageView nodata;
    /**
     * Created with the activity on the main thread, so runnables posted from the worker thread
     * touch the views and mList there.
     */
    private Handler mHandler = new Handler();
    /**
     * Next 1-based page to request: set to 1 by a refresh and raised by one only after a response
     * with code 100. For example, a refresh loads page 1 and sets 2, then load-more loads page 2
     * and sets 3.
     */
    private int pageNum = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_int_good);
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
                Intent intent = new Intent(MyIntGoodActivity.this,ClassIfActivity.class);
                startActivity(intent);
            }
        });

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        mListView = (ListView)findViewById(R.id.listView);
        mUserInfo = Data.getInstance().userInfo;
        mList = new ArrayList<>();
        // List entries can ask for a reload through this callback, which runs the same full
        // refresh as a pull.
        mIntegraAdapter=new IntegraAdapter(this,mList, new IntegraAdapter.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPtrFrame.autoRefresh();
            }
        });
        mListView.setAdapter(mIntegraAdapter);
        nodata = (ImageView) findViewById(R.id.nodata);
        initFrame();
    }
    private void initFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandlerMore() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getIntegration();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum = 1;
                getIntegration();
            }
        });
        mPtrFrame.setResistance(1.7f);//设置阻力
        // A pull has to reach 1.2 times the header height before it counts as a refresh.
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Posted with no delay so the first refresh starts after onCreate returns instead of
        // inside it.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 0);
    }
    private void getIntegration(){
        // A first-page request empties the list at once, so a refresh never shows old entries
        // below new ones.
        if(pageNum ==1){
            mList.clear();
            mIntegraAdapter.notifyDataSetChanged();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonData = null;
                try {
                    // The request reads pageNum when the worker thread runs, and mUserInfo must be
                    // set, since getUserId is called on it directly.
                    jsonData = BaseDataService.getIntegration(mUserInfo.getUserId(),pageNum, Define.CountEveryPage15);
                    if(jsonData.getInt("code") == 100){
                        pageNum++;
                        final Integra integra = DataParser.getIntegration(jsonData);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mList.addAll(integra.getList());
                                nodata.setVisibility(View.GONE);
                                mIntegraAdapter.notifyDataSetChanged();
                            }
                        });
                    }else if(jsonData.getInt("code") == 102){
                        if(pageNum == 1){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mIntegraAdapter.notifyDataSetChanged();
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs after success, an error code or an exception, so the refresh or
                    // load-more indicator closes in every case.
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

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before refreshing so that one change triggers only one reload.
        if(Data.getInstance().isChange){
            Data.getInstance().isChange = false;
            mPtrFrame.autoRefresh();
        }
    }
}
