/*
 * Shows who invited the signed-in user, and the user's invitees up to three levels deep, split
 * into a merchants group and a users group of an expandable list. onCreate binds the views and
 * calls getInvite once. getInvite fetches the invite tree on a worker thread under a loading
 * dialog, flattens it into six lists by level and type, and posts the header, total count and
 * adapter to the main thread through mHandler. When the response code is not 100, the empty image
 * and a count of 0 are shown instead.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.MyFanceAdapter;
import com.valnenix.ishare_shop.bean.College;
import com.valnenix.ishare_shop.bean.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.Define;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import de.hdodenhof.circleimageview.CircleImageView;

import exception.NetConnectionException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.update.util.BaseActivity;

public class MyFansActivity extends BaseActivity{
	private LinearLayout back,show;
	private ExpandableListView mListView;
	private User mUserInfo;
	private TextView sum,tv1,name,phone;
	private Handler mHandler = new Handler();
	/**
	 * mList collects merchant invitees and mList1 user invitees, and the two become the adapter's
	 * child lists.
	 */
	private List<College.Collage.Class.Student> mList,mList1;
	/**
	 * Merchant invitees are held per level, one, two and three, so that each child list is ordered
	 * by level.
	 */
	private List<College.Collage.Class.Student> shop1, shop2, shop3;
	/**
	 * These hold, per level, the invitees whose type is 1.
	 */
	private List<College.Collage.Class.Student> user1, user2, user3;
	private ImageView nodata;
	private CircleImageView img;
	private LoadingDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fans);
		mUserInfo = Data.getInstance().userInfo;
		mDialog = new LoadingDialog(this);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});
		tv1 = (TextView) findViewById(R.id.tv1);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		img = (CircleImageView) findViewById(R.id.img);
		sum = (TextView) findViewById(R.id.sum);
		mListView = (ExpandableListView) findViewById(R.id.listView);
		show = (LinearLayout) findViewById(R.id.show);
		show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before getInvite sets an adapter, or after a failed load, there are no groups to
				// collapse and a tap does nothing.
				if (mListView.getExpandableListAdapter() != null) {
					for (int i = 0; i < mListView.getExpandableListAdapter().getGroupCount(); i++) {
						mListView.collapseGroup(i);
					}
				}
			}
		});
		mListView.setGroupIndicator(getResources().getDrawable(R.drawable.muexlisticon));
		nodata = (ImageView) findViewById(R.id.nodata);
		setViewMeasure(nodata,0.33);
		getInvite();
		
	}
	private void getInvite(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The dialog is shown from the worker thread and closed in finally, so it goes
					// away whether the request succeeds, returns another code or throws.
					mDialog.simpleModeShowHandleThread();
					JSONObject jsonData = BaseDataService.getInvite(mUserInfo.getUserId());
					if (100 == jsonData.getInt("code")) {
						final College fance = DataParser.getFance(jsonData);
						mList = new ArrayList<College.Collage.Class.Student>();
						shop1 = new ArrayList<College.Collage.Class.Student>();
						shop2 = new ArrayList<College.Collage.Class.Student>();
						shop3 = new ArrayList<College.Collage.Class.Student>();
						mList1 = new ArrayList<College.Collage.Class.Student>();
						user1 = new ArrayList<College.Collage.Class.Student>();
						user2 = new ArrayList<College.Collage.Class.Student>();
						user3 = new ArrayList<College.Collage.Class.Student>();
						// This counts every invitee at all three levels. For example, two
						// first-level invitees that each have one second-level invitee with three
						// of its own give 2 + 2 + 6 = 10.
						int sum = 0;
						for (int i = 0; i < fance.getUser().size(); i++) {
							sum += 1;
							// 第一层
							College.Collage collage = fance.getUser().get(i);
							// First- and second-level entries are copied into new Student objects
							// whose state is their level, 1 or 2. Third-level entries are already
							// Students, so they are reused with state set to 3.
							College.Collage.Class.Student student1 = new College.Collage.Class.Student();
							student1.setIcon(collage.getIcon());
							student1.setMobile(collage.getMobile());
							student1.setUserId(collage.getUserId());
							student1.setUserName(collage.getUserName());
							student1.setType(collage.getType());
							student1.setInviteDate(collage.getInviteDate());
							student1.setState(1);
							// Type 1 goes to the user lists and any other type to the merchant
							// lists.
							if (collage.getType() == 1) {
								user1.add(student1);
							} else {
								shop1.add(student1);
							}
							for (int j = 0; j < fance.getUser().get(i).getUser2().size(); j++) {
								// 第二层
								sum += 1;
								College.Collage.Class c = fance.getUser().get(i).getUser2().get(j);
								College.Collage.Class.Student student2 = new College.Collage.Class.Student();
								student2.setIcon(c.getIcon());
								student2.setMobile(c.getMobile());
								student2.setUserId(c.getUserId());
								student2.setType(c.getType());
								student2.setInviteDate(c.getInviteDate());
								student2.setUserName(c.getUserName());
								student2.setState(2);
								if (c.getType() == 1) {
									user2.add(student2);
								} else {
									shop2.add(student2);
								}
								for (int k = 0; k < fance.getUser().get(i).getUser2().get(j).getUser3().size(); k++) {
									// 第三层
									sum += 1;
									College.Collage.Class.Student student3 = fance.getUser().get(i).getUser2().get(j).getUser3().get(k);
									student3.setState(3);
									if (student3.getType() == 1) {
										user3.add(student3);
									} else {
										shop3.add(student3);
									}
								}
							}
						}
						// The posted runnable needs a final copy. The local sum also shadows the
						// field, which is why the text view is reached as MyFansActivity.this.sum
						// below.
						final int finalSum = sum;
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								nodata.setVisibility(View.GONE);
								// An empty inviter icon puts the no-inviter text in tv1 and hides
								// phone. Otherwise the image is loaded from Define.BASEADDRIMG
								// plus the icon path, and name and phone are filled in.
								if ("".equals(fance.getIcon())) {
									tv1.setText("您没有邀请人");
									phone.setVisibility(View.GONE);
								} else {
									ImageLoader.getInstance().displayImage(Define.BASEADDRIMG + fance.getIcon(), img, Define.getDisplayImageOptions());
									name.setText(fance.getUserName());
									phone.setText(fance.getMobile());
								}
								MyFansActivity.this.sum.setText("我的粉丝("+finalSum+")");
								// Group order must match child order: group 0, the merchant label,
								// pairs with mList, and group 1, the user label, pairs with
								// mList1.
								List<String> group = new ArrayList<String>();
								group.add("商家");
								group.add("用户");
								// Appending level by level lists each group's first-level invitees
								// first, then the second level, then the third.
								mList1.addAll(user1);
								mList1.addAll(user2);
								mList1.addAll(user3);
								mList.addAll(shop1);
								mList.addAll(shop2);
								mList.addAll(shop3);
								List<List<College.Collage.Class.Student>> child = new ArrayList<List<College.Collage.Class.Student>>();
								child.add(mList);
								child.add(mList1);
								MyFanceAdapter adapter = new MyFanceAdapter(MyFansActivity.this, group, child);
								mListView.setAdapter(adapter);
							}
						});
					}else{
						// Any code other than 100 still parses the response for the inviter
						// header, but shows the empty image and a count of 0 without setting an
						// adapter.
						final College fance = DataParser.getFance(jsonData);
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								nodata.setVisibility(View.VISIBLE);
								if ("".equals(fance.getIcon())) {
									tv1.setText("您没有邀请人");
									phone.setVisibility(View.GONE);
								} else {
									ImageLoader.getInstance().displayImage(Define.BASEADDRIMG + fance.getIcon(), img, Define.getDisplayImageOptions());
									name.setText(fance.getUserName());
									phone.setText(fance.getMobile());
								}
								MyFansActivity.this.sum.setText("我的粉丝(0)");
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
