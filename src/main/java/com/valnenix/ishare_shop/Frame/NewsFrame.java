package com.valnenix.ishare_shop.Frame;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.NewsAdapter;
import com.valnenix.ishare_shop.bean.News;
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

import utils.ui.DialogUtils;
import utils.ui.WindowsBase;

public class NewsFrame extends WindowsBase {

    public static NewsFrame sNewsFrame;
    private Context mContext;
    private ListView mListView;

    private User mUserInfo;
    private List<News> mList;
    private NewsAdapter mNewsAdapter;
    private PtrClassicFrameLayout mPtrFrame;
    private ImageView nodata;
    private Handler mHandler = new Handler();
    private int PageNum = 1;
    private OnStartRefresh mOnStartRefresh;

    public NewsFrame(Context context, OnStartRefresh onStartRefresh) {
        super(context);
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.frame_news, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContext = context;
        sNewsFrame = this;
        mOnStartRefresh = onStartRefresh;

        mUserInfo = Data.getInstance().userInfo;

        mListView = (ListView) findViewById(R.id.listView);
        mList = new ArrayList<>();
        mNewsAdapter = new NewsAdapter(mContext, mList);
        mListView.setAdapter(mNewsAdapter);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
        nodata = (ImageView) findViewById(R.id.nodata);
        setViewMeasure(nodata, 0.33);
        initFrame();
    }

    /**
     * 初始化UI
     */
    private void initFrame() {
        //上拉下拉监听
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandlerMore() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getMyMessage();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                PageNum = 1;
                getMyMessage();
            }
        });

        /**
         * 自定义参数设置
         */
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        //自动刷新，展示Header
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 0);
    }

    private void getMyMessage() {

        if (PageNum == 1) {
            mList.clear();
            mNewsAdapter.notifyDataSetChanged();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = BaseDataService.getMyMessage(mUserInfo.getUserId(), PageNum, "" + Define.CountEveryPage15);
                    if (jsonData.getInt("code") == 100) {
                        final int count = jsonData.getInt("count");

                        final List<News> list = DataParser.getMyMessage(jsonData);

                        PageNum++;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                nodata.setVisibility(View.GONE);
                                mList.addAll(list);
                                mNewsAdapter.notifyDataSetChanged();
                                mOnStartRefresh.startRefresh(count);
                            }
                        });
                    } else if (jsonData.getInt("code") == 102) {
                        final int count = jsonData.getInt("count");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (PageNum == 1) {
                                    nodata.setVisibility(View.VISIBLE);
                                    mNewsAdapter.notifyDataSetChanged();
                                }

                                mOnStartRefresh.startRefresh(count);
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "数据获取失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(mContext, mHandler, "数据获取失败！");
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(mContext, mHandler, "数据获取失败！");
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

    @Override
    public void onRestart() {
        super.onRestart();
        mPtrFrame.autoRefresh();
        mPtrFrame.autoRefresh();
    }

    public void startRefresh() {
        mPtrFrame.autoRefresh();
    }

    //根据屏幕宽度截取正方形图片
    public void setViewMeasure(View view, Double ratio) {
        // 加利用高宽比例计算高宽
        int mwidth = getResources().getDisplayMetrics().widthPixels;

        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((int) (mwidth * ratio), (int) (mwidth * ratio));
        mParams.gravity = Gravity.CENTER;
        view.setLayoutParams(mParams);
    }

    public interface OnStartRefresh {
        void startRefresh(int count);
    }
}
