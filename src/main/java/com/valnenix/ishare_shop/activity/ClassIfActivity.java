/*
 * Shows a category browser: onCreate binds the back button, banner, list and grid, then loads
 * categories on a background thread. A successful response is parsed into categories plus a
 * boolean selection array with the first entry set. The list's adapter is then built on the main
 * thread from the categories, that array, the banner and the grid. Tapping a row moves the single
 * true flag to that row and redraws the adapter. Network or JSON failures are only logged, so the
 * list stays empty.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.IntLeftAdapter;
import com.valnenix.ishare_shop.bean.Classify;

import data.BaseDataService;
import data.DataParser;

import exception.NetConnectionException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.update.util.BaseActivity;

public class ClassIfActivity extends BaseActivity {

	private LinearLayout back;

	private ImageView banner;

	private ListView mListView;

	private GridView mGridView;

	private IntLeftAdapter mAdapter;

	/**
	 * One selection flag per category; after loading, exactly one entry is true.
	 */
	private boolean[] mFlagArray;

	/**
	 * Created with the activity on the main thread, so runnables posted to it run where views may
	 * be touched.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_if);

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});

		banner = (ImageView) findViewById(R.id.banner);

		mListView = (ListView) findViewById(R.id.listView);
		mGridView = (GridView) findViewById(R.id.gradView);

		getCategory();
	}

	private void getCategory() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonData = BaseDataService.getIntcategory();
					// Any other code ends the thread silently, leaving the list without an
					// adapter.
					if (jsonData.getInt("code") == 100) {
						// 获取数据成功，解析

						final List<Classify> classifyList = DataParser
								.getClassify(jsonData);

						mFlagArray = new boolean[classifyList.size()];

						for (int i = 0; i < classifyList.size(); i++) {
							// Example: three categories give {true, false, false}; an empty list
							// gives an empty array and no selection.
							if (i == 0) {
								mFlagArray[i] = true;
							} else {
								mFlagArray[i] = false;
							}
						}

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mAdapter = new IntLeftAdapter(
										ClassIfActivity.this, classifyList,
										mFlagArray, banner, mGridView);
								mListView.setAdapter(mAdapter);

								mListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// Rewrites the array the adapter was given; e.g.
												// tapping position 2 of four gives {false, false,
												// true, false}.
												for (int i = 0; i < classifyList
														.size(); i++) {
													if (i == position) {
														mFlagArray[i] = true;
													} else {
														mFlagArray[i] = false;
													}
												}

												mAdapter.notifyDataSetChanged();
											}
										});

							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
}
