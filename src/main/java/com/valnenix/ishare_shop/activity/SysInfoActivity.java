/*
 * Shows the system-wide total amount and total count, fetched from the server when the screen is
 * created. Tapping the area entry asks the server for the agent's area id and opens
 * AreaInfoActivity with it. Each request runs on its own worker thread, shows the loading dialog
 * at the start and closes it in finally. Results reach the views or start the next activity
 * through mHandler on the main thread.
 */
package com.valnenix.ishare_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.User;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;

import exception.NetConnectionException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.update.util.BaseActivity;

public class SysInfoActivity extends BaseActivity{
	private LinearLayout back;
	private LoadingDialog mDialog;
	private Handler mHandler = new Handler();
	private User mUserInfo;
	
	private TextView tv_money,tv_score;
	private TextView area;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_info);
		mDialog = new LoadingDialog(this);
		mUserInfo = Data.getInstance().userInfo;
		back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});
		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_score=(TextView) findViewById(R.id.tv_score);
		area=(TextView) findViewById(R.id.area);
		area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAgentPhone();
			}
		});
		getSystemData();
	}

	//获取代理商的该行政区域id
	private void getAgentPhone(){
		// The request runs on a worker thread, and the id it returns is handed to AreaInfoActivity
		// under the extra name "key".
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The dialog is opened from the worker thread. The finally block closes it
					// whatever the response code or caught exception.
					mDialog.simpleModeShowHandleThread();
					JSONObject jsonData = BaseDataService.getAgentPhone(mUserInfo.getUserId());
					// Codes 100 and 102 take the same path and open the area screen; any other
					// code only closes the dialog.
					if (jsonData.getInt("code") == 100) {
						mDialog.closeHandleThread();
						final String areaId=jsonData.getString("areaId");
						mHandler.post(new Runnable() {	
							@Override
							public void run() {
                                Intent intent = new Intent(SysInfoActivity.this,AreaInfoActivity.class);
                                intent.putExtra("key", areaId);
                                startActivity(intent);
							}
						});
					}else if(jsonData.getInt("code") == 102){
						mDialog.closeHandleThread();
						final String areaId=jsonData.getString("areaId");
						mHandler.post(new Runnable() {								
							@Override
							public void run() {
                                Intent intent = new Intent(SysInfoActivity.this,AreaInfoActivity.class);
                                intent.putExtra("key", areaId);
                                startActivity(intent);
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					mDialog.closeHandleThread();
				}
			}
		}).start();
	}
	
	//获取系统的总金额和总让利次数
	private void getSystemData(){
		// Fetches the totals on a worker thread so the network call stays off the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					mDialog.simpleModeShowHandleThread();
					JSONObject jsonData = BaseDataService.getSystemData("");
					// Only code 100 fills the views. total is read as a string and shown after the
					// ￥ sign, and count is read as an int and shown as its decimal text, so 12
					// shows "12".
					if(jsonData.getInt("code") == 100){
						final String total=jsonData.getString("total");
						final int count=jsonData.getInt("count");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								tv_money.setText("￥"+total);
								tv_score.setText(""+count);
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Closes the dialog on success, on any other code, and after a caught network
					// or JSON error.
					mDialog.closeHandleThread();
				}				
			}
		}).start();
	}
}
