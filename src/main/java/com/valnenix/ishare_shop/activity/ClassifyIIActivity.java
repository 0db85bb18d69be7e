/*
 * Lists the commodities of the category passed in the starting intent, with pull-to-refresh and
 * load-more. Both gestures call searchIntegration, which clears the list when pageNum is 1 and
 * fetches that page on a background thread. On success it advances pageNum and appends the results
 * on the main thread. mLists is handed to the adapter once and afterwards only cleared and
 * appended. Every outcome, including failures, ends with refreshComplete so the indicator closes.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.CommodityAdapter;
import com.valnenix.ishare_shop.bean.ClassifyII;
import com.valnenix.ishare_shop.bean.IntegraCommodity;

import config.Define;

import data.BaseDataService;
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

public class ClassifyIIActivity extends BaseActivity {

	private LinearLayout back;

	private TextView title;

	private ListView mGridView;

	private CommodityAdapter mAdapter;

	private ClassifyII mClassifyII;

	private List<IntegraCommodity> mLists;

	private Handler mHandler = new Handler();

	/**
	 * Next page to request; starts at 1, is reset to 1 on refresh and advances only after a
	 * successful response.
	 */
	private int pageNum = 1;

	private PtrClassicFrameLayout mPtrFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_ii);

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});

		mGridView = (ListView) findViewById(R.id.gradView);
		title = (TextView) findViewById(R.id.title);

		// Precondition: the starting intent must carry a ClassifyII under key "II"; its name
		// becomes the title and its id scopes every request.
		mClassifyII = (ClassifyII) getIntent().getExtras()
				.getSerializable("II");
		title.setText(mClassifyII.getCategoryName());

		mLists = new ArrayList<IntegraCommodity>();

		mAdapter = new CommodityAdapter(this, mLists);
		mGridView.setAdapter(mAdapter);

		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.mPtrFrame);
		initFrame();

	}

	private void initFrame() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrDefaultHandlerMore() {

			@Override
			public void onLoadMoreBegin(PtrFrameLayout frame) {
				// Uses the current pageNum, which already points one past the last page loaded.
				searchIntegration();
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				pageNum = 1;
				searchIntegration();
			}

		});

		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(100);
		mPtrFrame.setDurationToCloseHeader(500);

		mPtrFrame.setPullToRefresh(false);

		mPtrFrame.setKeepHeaderWhenRefresh(true);

		// Posted rather than called directly, so the first load starts after onCreate finishes; it
		// arrives through onRefreshBegin with pageNum 1.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 0);
	}

	private void searchIntegration() {

		if (pageNum == 1) {// mLists.clear()，可以确保适配器的数据集合和刷新列表时用的集合是同一个
			mLists.clear();
			// Redrawn at once so the old rows disappear while the new first page is fetched.
			mAdapter.notifyDataSetChanged();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonData = BaseDataService.getCateIntegration(
							mClassifyII.getCategoryId(), pageNum + "",
							Define.CountEveryPage + "");
					// Example: after the first successful page pageNum becomes 2, so the next
					// load-more asks for page 2.
					if (jsonData.getInt("code") == 100) {
						// 获取数据成功，解析
						pageNum += 1;

						final List<IntegraCommodity> mList = DataParser
								.getCateIntegration(jsonData);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mLists.addAll(mList);
								mAdapter.notifyDataSetChanged();
								mPtrFrame.refreshComplete();
							}
						});
					} else if (jsonData.getInt("code") == 102) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mPtrFrame.refreshComplete();
							}
						});
					} else {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mPtrFrame.refreshComplete();
							}
						});
					}
				} catch (NetConnectionException e) {
					// Failures also close the indicator so the gesture does not stay open; pageNum
					// stays unchanged.
					e.printStackTrace();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mPtrFrame.refreshComplete();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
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
