/*
 * Lists the signed-in user's product categories in a pull-to-refresh list and lets the user add,
 * rename or delete them. getCategory loads the list on a worker thread and is the only reload
 * path. Each add, rename or delete sends its request on a worker thread and, on code 100, posts
 * autoRefresh, which reaches getCategory again through the PtrHandler. One LoadingDialog, created
 * in onCreate, is shown and closed by every request, and mList holds the last loaded categories,
 * which long-click actions index by position.
 */
package com.valnenix.ishare_shop.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.ComTypeAdapter;
import com.valnenix.ishare_shop.bean.Category;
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
import utils.dialog.DialogUIUtils;
import utils.dialog.listener.DialogUIListener;
import utils.update.util.BaseActivity;

public class TypeMangerActivity extends BaseActivity {
	private LinearLayout back;
	private TextView add;
	private ListView mListView;
	/**
	 * Hidden until the first load that answers code 100 or 102, then left visible.
	 */
	private TextView type;
	private PtrClassicFrameLayout mPtrFrame;
	private Handler mHandler = new Handler();
	private User mUserInfo;
	/**
	 * Set only by the add dialog's onGetInput and read by its onPositive, so the name sent depends
	 * on onGetInput having run first.
	 */
	private String mType;
	private String categoryName;
	private LoadingDialog mDialog;
	/**
	 * Null until the first load finishes, then replaced on each successful load; code 102 gives an
	 * empty list, not null.
	 */
	private List<Category> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_manger);
		mUserInfo = Data.getInstance().userInfo;
		// One instance shared by getCategory and all three edit actions, each of which shows it
		// and closes it in a finally.
		mDialog = new LoadingDialog(this);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});
		type = (TextView) findViewById(R.id.type);
		type.setVisibility(View.GONE);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrame);
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setEmptyView(findViewById(R.id.empty));
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(
					AdapterView<?> parent,
					View view,
					final int position,
					long id) {
				// The positive button deletes after a second confirmation and the negative one
				// opens a rename input. Position is captured so the Category is looked up in mList
				// only when the user confirms.
				DialogUIUtils.showAlert(TypeMangerActivity.this, "温馨提示", "是否要对该分类进行操作", "", "", "删除",
						"编辑", false, true, true, new DialogUIListener() {
					@Override
					public void onPositive() {
						new AlertDialog.Builder(TypeMangerActivity.this)
								.setMessage("删除后分类下商品也自动删除，是否要删除该分类:")
								.setCancelable(false)
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Category category = mList.get(position);
												delCategory(category.getCategoryId());
											}
										}).setNegativeButton("取消", null)
								.show();
					}
					
					@Override
					public void onNegative() {
						DialogUIUtils.showAlert(TypeMangerActivity.this, "修改分类名称", "", "请输入新的分类名称", "",
								"确认", "", false, new DialogUIListener() {
									@Override
									public void onPositive() {
									}
									
									@Override
									public void onNegative() {
									}
									
									@Override
									public void onGetInput(CharSequence input1, CharSequence input2) {
										// The cast expects the dialog to return a String; the name
										// is passed to setEditCate exactly as entered.
										categoryName = (String) input1;
										Category category = mList.get(position);
										setEditCate(category.getCategoryId(),categoryName);
									}
								}).show();
					}
				}).show();
				// Returning true consumes the long press, so the list does not also deliver a
				// normal click.
				return true;
			}
		});

		add = (TextView) findViewById(R.id.add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUIUtils.showAlert(TypeMangerActivity.this, "添加分类", "",
						"请输入分类名", "", "确认", "", false, new DialogUIListener() {
							@Override
							public void onPositive() {
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											mDialog.simpleModeShowHandleThread();
											JSONObject setAddCategory = BaseDataService.setAddCategory(
													mUserInfo.getUserId(),mType);
											// Only code 100 triggers a reload; other codes and
											// failures just close the spinner and leave the list
											// as it was.
											if (setAddCategory.getInt("code") == 100) {
												mHandler.post(new Runnable() {
													@Override
													public void run() {
														mPtrFrame.autoRefresh();
													}
												});

											}
										} catch (NetConnectionException e) {
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											mDialog.closeHandleThread();
										}
									}
								}).start();

							}

							@Override
							public void onNegative() {

							}

							@Override
							public void onGetInput(CharSequence input1,
									CharSequence input2) {
								mType = (String) input1;
							}
						}).show();
			}
		});
		initFrame();
	}

	/**
	 * Renames on a worker thread. On code 100 it reloads the list and toasts the server's msg
	 * text; otherwise it only closes the spinner.
	 */
	private void setEditCate(final String categoryId,final String categoryName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mDialog.simpleModeShowHandleThread();
					JSONObject jsonData = BaseDataService.setEditCate(categoryId,categoryName);
					if(jsonData.getInt("code")==100){
						final String msg = jsonData.getString("msg");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mPtrFrame.autoRefresh();
								Toast.makeText(TypeMangerActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					mDialog.closeHandleThread();
				}
			}
		}).start();
	}

	/**
	 * Code 100 reloads the list, and any other result changes nothing on screen.
	 */
	private void delCategory(final String categoryId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mDialog.simpleModeShowHandleThread();
					JSONObject jsonData = BaseDataService.delCategory(categoryId);
					if(jsonData.getInt("code")==100){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mPtrFrame.autoRefresh();
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					mDialog.closeHandleThread();
				}
			}
		}).start();
	}

	/**
	 * Sets up the pull gesture and its handler, then starts the first load. postDelayed with zero
	 * delay queues autoRefresh on the view's message queue, so it runs after onCreate returns
	 * rather than inside it.
	 */
	private void initFrame() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getCategory();
			}
		});
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(100);
		mPtrFrame.setDurationToCloseHeader(500);
		// With pull-to-refresh off, the refresh starts on release once the pull passes 1.2 times
		// the header height set above.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 0);
	}

	private void getCategory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mDialog.simpleModeShowHandleThread();
					JSONObject jsonData = BaseDataService.getCategory(mUserInfo.getUserId());
					if(jsonData.getInt("code")==100 || jsonData.getInt("code")==102){
						// Code 102 counts as an empty result, so the list gets an empty adapter
						// and the empty view shows instead of stale rows.
						mList = jsonData.getInt("code")==100 ? DataParser.getCategory(jsonData) : new ArrayList<Category>();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								type.setVisibility(View.VISIBLE);
								// A new adapter is built on every load instead of the old one
								// being updated.
								ComTypeAdapter adapter = new ComTypeAdapter(mList);
								mListView.setAdapter(adapter);
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// refreshComplete has to run on the main thread and runs even after a failed
					// request, so the header is never left in the refreshing state.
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
}
