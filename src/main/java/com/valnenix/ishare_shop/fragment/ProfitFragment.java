/*
 * Shows one of two profit lists, chosen by a tab index, in a pull-to-refresh ListView. getinstance
 * stores the index in the arguments and onCreate reads it back, so instances should be built
 * through getinstance. The view is inflated once and reused. On that first inflation initFrame
 * installs a refresh callback that runs getOrder, then triggers a refresh at once. getOrder
 * fetches on a worker thread, posts results back through mHandler and refills mList, the list the
 * adapter reads.
 */
package com.valnenix.ishare_shop.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.ProfitAdapter;
import com.valnenix.ishare_shop.bean.GoodsMent;
import com.valnenix.ishare_shop.bean.User;
import com.valnenix.ishare_shop.bean.Year;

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

import utils.ui.DialogUtils;

//分成明细  fragment

public class ProfitFragment extends Fragment{
	
	private LoadingDialog mDialog;
	/**
	 * 0 selects the rows parsed by DataParser.goodMent and 1 those parsed by DataParser.year; any
	 * other value adds no rows even on a successful response.
	 */
	private int tabIndex;

	private int pageNum=1;

	private View mView;
	private PtrClassicFrameLayout mPtrFrame;
	private ListView mListView;
	private ProfitAdapter mAdapter;
	private User mUser;
	private ImageView nodata;

	/**
	 * Built along with the fragment, so posted runnables run on the Looper of the thread that
	 * constructs it; getOrder uses it to touch views from its worker thread.
	 */
	private Handler mHandler=new Handler();
	/**
	 * The adapter is given this same list, so getOrder clears and refills it in place and then
	 * notifies the adapter.
	 */
	private List mList=new ArrayList<>();
	
	
	public static ProfitFragment getinstance(int tabIndex){
		ProfitFragment f=new ProfitFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("tabIndex", tabIndex);
		f.setArguments(bundle);
		return f;
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments that getinstance sets; a fragment built without them gets null from
		// getArguments.
		tabIndex=getArguments().getInt("tabIndex");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDialog=new LoadingDialog(getContext());
		// When the view is requested again, the cached view is returned, so initFrame and its
		// automatic first load run once per fragment instance.
		if(mView==null){
		mView=inflater
				.inflate(R.layout.fragment_profit, container,false);
		mUser=Data.getInstance().userInfo;
		mPtrFrame=(PtrClassicFrameLayout)mView.findViewById(R.id.ptrFrame);
		mListView=(ListView)mView.findViewById(R.id.listView);
		mAdapter=new ProfitAdapter(mList, tabIndex);
		mListView.setAdapter(mAdapter);
		nodata=(ImageView) mView.findViewById(R.id.nodata);
		// The no-data image becomes a square a third of the screen wide, as setViewMeasure
		// computes.
		setViewMeasure(nodata, 0.33d);
		initFrame();
		}
		return mView;
	}
	
	private void initFrame() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Every refresh, by pull or by autoRefresh, reloads the whole list.
				getOrder();
			}
		});
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(100);
		mPtrFrame.setDurationToCloseHeader(500);
		// With false, the refresh starts when the user releases the pull, not as soon as the pull
		// passes the threshold.
		mPtrFrame.setPullToRefresh (false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		// Posting with zero delay defers autoRefresh until after onCreateView has returned and the
		// frame is in the view tree.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 0);
	}

	private void getOrder() {
		// Empties the list before the request so the old rows are not kept alongside the new ones.
		mList.clear();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The tab index is 0-based and the request parameter 1-based: tab 0 sends 1,
					// tab 1 sends 2.
					final JSONObject jsonData=BaseDataService.getProfit(mUser.getUserId(),tabIndex+1);
					// Code 100 hides the no-data image and appends the parsed rows; 102 leaves the
					// list empty and shows the image; any other code shows the failure popup.
					if(jsonData.getInt("code")==100){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								nodata.setVisibility(View.GONE);
								switch (tabIndex) {
								case 0:
									GoodsMent goodsMent=DataParser.goodMent(jsonData);
									mList.addAll(goodsMent.getProfit());
									break;
								case 1:
									Year year=DataParser.year(jsonData);
									mList.addAll(year.getYearMony());
									break;
								}
								mAdapter.notifyDataSetChanged();
								
							}
						});
					}else if(jsonData.getInt("code")==102){
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								mList.clear();
								nodata.setVisibility(View.VISIBLE);
								mAdapter.notifyDataSetChanged();
								mPtrFrame.refreshComplete();
							}
						});
					}else{
						DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "订单获取失败..退出重试");
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								mPtrFrame.refreshComplete();
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// The finally block ends the refresh animation for every outcome, including
					// network and JSON exceptions that skip the branches above.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mPtrFrame.refreshComplete();
						}
					});
					mDialog.closeHandleThread();
				}
			}
		}).start();
	}
	public void reFlush(){
		// Ending any refresh in progress first lets autoRefresh start a new one, which calls
		// getOrder again.
		mPtrFrame.refreshComplete();
		mPtrFrame.autoRefresh();
	}
	/**
	 * 方块
	 * @param view 控件
	 * @param ratio 比例
	 */
	public void setViewMeasure(View view,Double ratio){
		// For a 1080 px wide screen and ratio 0.33, each side is 356 px (356.4 truncated by the
		// int cast); the params are FrameLayout ones, centered in that parent.
		int mwidth=getResources().getDisplayMetrics().widthPixels;
		FrameLayout.LayoutParams mParams=new FrameLayout.LayoutParams((int)(mwidth*ratio), (int)(mwidth*ratio));
		mParams.gravity=Gravity.CENTER;
		view.setLayoutParams(mParams);
	}
}
