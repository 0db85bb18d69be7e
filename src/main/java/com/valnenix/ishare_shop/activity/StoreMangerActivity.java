/*
 * Shows the logged-in store's profile, taken from the shared Data userInfo: category, name, intro,
 * address, phone, icon and a blurred background image. setInfo fills the views on the main thread.
 * It downloads the first listed image on a worker thread and posts the blur and display back
 * through mHandler. When the screen restarts after Data.isShoreChange was set, getBusinessData
 * reloads the profile from the server, stores it back in Data, and runs setInfo again. The edit
 * button opens AlterShoreInfoActivity.
 */
package com.valnenix.ishare_shop.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.Define;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import exception.NetConnectionException;

import net.qiujuer.genius.blur.StackBlur;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.FastBlurUtil;
import utils.update.util.BaseActivity;

public class StoreMangerActivity extends BaseActivity {
	private LinearLayout back,main;
	private TextView alterInfo;
	private TextView shop_type;
	private TextView shop_name;
	private TextView intro;
	private TextView shop_address;
	private TextView shop_phone;
	private ImageView shop_bg;
	private ImageView shop_icon;
	
	private LoadingDialog mDialog;
	private Handler mHandler = new Handler();
	/**
	 * Starts as Data's userInfo and is replaced only by a successful getBusinessData reload.
	 */
	private User mUserInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_manger);
		mUserInfo = Data.getInstance().userInfo;
		main=(LinearLayout) findViewById(R.id.main);
		back = (LinearLayout) findViewById(R.id.back);
		mDialog = new LoadingDialog(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});
		shop_type=(TextView) findViewById(R.id.shopType);
		shop_name=(TextView) findViewById(R.id.shop_name);
		intro=(TextView) findViewById(R.id.intro);
		shop_address=(TextView) findViewById(R.id.shop_address);
		shop_phone=(TextView) findViewById(R.id.shop_phone);
		shop_bg=(ImageView) findViewById(R.id.shop_bg);
		shop_icon=(ImageView) findViewById(R.id.shop_icon);
		alterInfo = (TextView) findViewById(R.id.alterInfo);
		alterInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreMangerActivity.this, AlterShoreInfoActivity.class);
				startActivity(intent);
			}
		});
		setInfo();
	}
	

	//赋值
	private void setInfo() {
		// The loading dialog stays up until the blurred background is set on the main thread,
		// which happens in both branches of the posted Runnable.
		mDialog.simpleModeShowHandleThread();
		shop_type.setText(mUserInfo.getClassificationName());
		// Appends the street in parentheses when it is non-empty, so name "Tea House" with street
		// "North St" shows "Tea House(North St)".
		if(!"".equals(mUserInfo.getStreet())){
			shop_name.setText(mUserInfo.getUserName()+"("+mUserInfo.getStreet()+")");
		}else{
			shop_name.setText(mUserInfo.getUserName());
		}
		// The leading spaces indent the first line of the intro text.
		intro.setText("            "+mUserInfo.getIntroduces());
		// Joins province, city, area, street and address directly, with no separators between the
		// parts.
		shop_address.setText(mUserInfo.getProvince()+mUserInfo.getCity()+mUserInfo.getArea()+mUserInfo.getStreet()+mUserInfo.getAddress());
		shop_phone.setText(mUserInfo.getPhone());
		// Images are a comma-separated list, and only the first one is used. For "a.jpg,b.jpg" the
		// URL is BASEADDRIMG followed by "a.jpg"; a value with no comma is used whole.
		String[] split = mUserInfo.getImgs().split(",");
		final String url = Define.BASEADDRIMG+split[0];
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The download runs off the main thread. A one-element array lets the posted
				// Runnable replace the bitmap with its blurred copy.
				final Bitmap[] blurBitmap = new Bitmap[] { FastBlurUtil.GetUrlBitmap(url,8) };
				mHandler.post(new Runnable() {
					
					@TargetApi(16)
					@Override
					public void run() {
						// If the download returned null, the app logo is decoded and blurred in
						// its place, so the background is always filled and the dialog always
						// closes.
						if(blurBitmap[0] != null){
							blurBitmap[0] = StackBlur.blurNatively(blurBitmap[0], 25, false);
							shop_bg.setScaleType(ImageView.ScaleType.FIT_XY);
							shop_bg.setImageBitmap(blurBitmap[0]);
							mDialog.closeHandleThread();
						}else{
							blurBitmap[0] = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
							blurBitmap[0] = StackBlur.blurNatively(blurBitmap[0], 25, false);
							shop_bg.setScaleType(ImageView.ScaleType.FIT_XY);
							shop_bg.setImageBitmap(blurBitmap[0]);
							mDialog.closeHandleThread();
						}
					}
				});
			}
			
		}).start();
		// The icon loads separately through ImageLoader, and the content is shown without waiting
		// for the background image.
		ImageLoader.getInstance().displayImage(Define.BASEADDRIMG + mUserInfo.getIcon(), shop_icon, Define.getDisplayImageOptions());
		main.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fetches the store's data for the current user id on a worker thread. On success it swaps in
	 * the parsed user both here and in Data before redrawing on the main thread.
	 */
	private void getBusinessData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject jsonData = BaseDataService.getBusinessData(mUserInfo.getUserId());
					// Only code 100 updates the user info and the views. Other codes, and the
					// caught network or JSON errors, leave the page as it was.
					if(jsonData.getInt("code") == 100){
						mUserInfo = DataParser.getUserInfo(jsonData);
						Data.getInstance().userInfo=mUserInfo;
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								setInfo();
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
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches only when the shared flag marks the store info as edited, and sets
		// Data.isChange before the request starts.
		if(Data.getInstance().isShoreChange){
			//商家信息有改动，刷新页面信息
			Data.getInstance().isChange=true;
			getBusinessData();
		}
	}
}
