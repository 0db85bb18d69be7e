/*
 * Shows the signed-in user's received comments in a pull-to-refresh list, with the average star
 * score as text and as five star images. initFrame connects refresh and load-more to getComment
 * and starts a refresh right after onCreate, so the first page loads without any user action.
 * getComment fetches a page on a worker thread and posts every view change back through mHandler.
 * pageNum is the shared paging cursor: a refresh resets it to 1 and each successful page moves it
 * on, so load-more asks for the page after the last one received.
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
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.CommentAdapter;
import com.valnenix.ishare_shop.bean.Comment;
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

public class MyEvaActivity extends BaseActivity{
	private LinearLayout back;
	private User mUserInfo;
	private TextView score;
	/**
	 * The Handler is created with the activity on the main thread, so runnables posted from the
	 * worker thread run where views can be touched.
	 */
	private Handler mHandler = new Handler();
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * This is the adapter's backing list; it is only cleared or extended on the main thread, and
	 * each change is followed by notifyDataSetChanged.
	 */
	private List<Comment> mList;
	private ListView mListView;
	private CommentAdapter mAdapter;
	/**
	 * The automatic refresh in initFrame sets this to 1 through getComment.
	 */
	private int pageNum = 0;
	private ImageView nodata;
	private LinearLayout eva;
	private ImageView img1,img2,img3,img4,img5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_eva);
		// The user is read once here, and both handlers in initFrame use its id for every request.
		mUserInfo = Data.getInstance().userInfo;
		nodata = (ImageView) findViewById(R.id.nodata);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});
		eva = (LinearLayout) findViewById(R.id.eva);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img5 = (ImageView) findViewById(R.id.img5);
		score = (TextView) findViewById(R.id.score);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
		mListView = (ListView) findViewById(R.id.listView);
		mList = new ArrayList<Comment>();
		mAdapter = new CommentAdapter(this, mList);
		
		mListView.setAdapter(mAdapter);
		setViewMeasure(nodata,0.33);
		initFrame();
	}
	private void initFrame() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrDefaultHandlerMore() {

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {		
				// Load-more requests pageNum, which is 2 after a successful refresh, then 3, and
				// so on.
				getComment(pageNum,mUserInfo.getUserId());
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh always restarts at page 1, and getComment clears the list for that
				// page.
				getComment(1,mUserInfo.getUserId());
			}
		});
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(100);
		mPtrFrame.setDurationToCloseHeader(500);
		// With pull-to-refresh off, the refresh starts when the header is released past 1.2 times
		// its height, not while it is still being pulled.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		// Posting with zero delay runs autoRefresh after onCreate has returned, not during it.
		mPtrFrame.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 0);
	}
	private void getComment(final int num,final String userId){
		// Page 1 means a fresh load, so old comments are dropped and the cursor is reset before
		// the request. The results are then appended to an empty list.
		if (num == 1) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
			pageNum = 1;
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// This runs on the worker thread, and a NetConnectionException from the
					// network call is caught below.
					JSONObject jsonData = BaseDataService.getMyComment(userId,Define.CountEveryPage, num);
					// Code 100 carries a page of comments. Code 102 updates only the score and
					// shows the empty image on a first page. Any other code only closes the header
					// in finally.
					if (100 == jsonData.getInt("code")) {
						final double star = jsonData.getDouble("star");
						// Truncation picks the star case, so a star of 3.7 gives s = 3 while the
						// text still shows 3.7.
						final int s = (int)star;
						final List<Comment> list = DataParser.getMyComment(jsonData);
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// The cursor moves only on a successful page, so a failed
								// load-more asks for the same page again.
								pageNum = pageNum + 1;
								mList.addAll(list);
								nodata.setVisibility(View.GONE);
								score.setText(""+star);
								
								// Each case sets the stars after the first s to near_shop_star_b;
								// for example, s = 3 changes img4 and img5. Images not named in a
								// case keep whatever they already show, and s of 5 or more changes
								// none.
								switch (s) {
								case 0:
									img1.setImageResource(R.mipmap.near_shop_star_b);
									img2.setImageResource(R.mipmap.near_shop_star_b);
									img3.setImageResource(R.mipmap.near_shop_star_b);
									img4.setImageResource(R.mipmap.near_shop_star_b);
									img5.setImageResource(R.mipmap.near_shop_star_b);
									break;
								case 1:
									img2.setImageResource(R.mipmap.near_shop_star_b);
									img3.setImageResource(R.mipmap.near_shop_star_b);
									img4.setImageResource(R.mipmap.near_shop_star_b);
									img5.setImageResource(R.mipmap.near_shop_star_b);
									break;
								case 2:
									img3.setImageResource(R.mipmap.near_shop_star_b);
									img4.setImageResource(R.mipmap.near_shop_star_b);
									img5.setImageResource(R.mipmap.near_shop_star_b);
									break;
								case 3:
									img4.setImageResource(R.mipmap.near_shop_star_b);
									img5.setImageResource(R.mipmap.near_shop_star_b);
									break;
								case 4:
									img5.setImageResource(R.mipmap.near_shop_star_b);
									break;
								}
								mAdapter.notifyDataSetChanged();
							}
						});
						
					}else if (102 == jsonData.getInt("code")) {
						final double star = jsonData.getDouble("star");
						final int s = (int)star;
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// pageNum is still 1 only when no page has succeeded since the
								// last refresh. So an empty first page shows the empty image, but
								// a later load-more that runs out does not.
								if (pageNum == 1) {
									nodata.setVisibility(View.VISIBLE);
								}
								score.setText(""+star);
								
								// This uses the same truncated-star mapping as the success branch.
								switch (s) {
								case 0:
									img1.setImageResource(R.mipmap.near_shop_star_b);
									img2.setImageResource(R.mipmap.near_shop_star_b);
									img3.setImageResource(R.mipmap.near_shop_star_b);
									img4.setImageResource(R.mipmap.near_shop_star_b);
									img5.setImageResource(R.mipmap.near_shop_star_b);
									break;
								case 1:
									img2.setImageResource(R.mipmap.near_shop_star_b);
									img3.setImageResource(R.mipmap.near_shop_star_b);
									img4.setImageResource(R.mipmap.near_shop_star_b);
									img5.setImageResource(R.mipmap.near_shop_star_b);
									break;
								case 2:
									img3.setImageResource(R.mipmap.near_shop_star_b);
									img4.setImageResource(R.mipmap.near_shop_star_b);
									img5.setImageResource(R.mipmap.near_shop_star_b);
									break;
								case 3:
									img4.setImageResource(R.mipmap.near_shop_star_b);
									img5.setImageResource(R.mipmap.near_shop_star_b);
									break;
								case 4:
									img5.setImageResource(R.mipmap.near_shop_star_b);
									break;
								}
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Because refreshComplete is posted in finally, the header closes on success,
					// on other codes and after a caught network or JSON error.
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
	 * Gives the view a centred square of ratio times the screen width. For example, 0.33 on a
	 * 1080-pixel screen gives 356 by 356. The params are FrameLayout ones, so the view is expected
	 * to sit in a FrameLayout.
	 */
	public void setViewMeasure(View view, Double ratio) {
		// 获取屏幕的宽度
		int mwidth;
		mwidth = this.getResources().getDisplayMetrics().widthPixels;
		// 设置控件大小
		FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((int) (ratio * mwidth), (int) (ratio * mwidth));
		// 保持相对位置不变
		mParams.gravity = Gravity.CENTER;
		view.setLayoutParams(mParams);

	}
}
