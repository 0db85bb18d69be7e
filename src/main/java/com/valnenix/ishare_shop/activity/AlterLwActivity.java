/*
 * Changes the user's login password. Checks on the inputs run in a fixed order, and the first
 * failure shows a toast. When all pass, a worker thread sends the user id with the old and new
 * passwords to BaseDataService.setUpdataPwd and reads "code" from the reply. The outcome is posted
 * to the main thread through mHandler: 100 closes the screen, 103 clears the fields for a retry,
 * and any other code closes it. The loading dialog is shown inside the thread and closed in
 * finally.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.User;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;

import exception.NetConnectionException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.ui.DialogUtils;
import utils.update.util.BaseActivity;

public class AlterLwActivity extends BaseActivity {

	/**
	 * Created with the activity, so posted runnables run on the main thread.
	 */
	private Handler mHandler = new Handler();
	private LoadingDialog mDialog;
	
	private LinearLayout back;
	private EditText newLw;
	private EditText surelw;
	private User mSUser;
	private EditText oldLw;
	private Button ok;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_lw);
		mDialog = new LoadingDialog(this);
		// The user is read once here; its id is sent with the change request.
		mSUser = Data.getInstance().userInfo;

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});

		oldLw = (EditText) findViewById(R.id.oldLw);
		newLw = (EditText) findViewById(R.id.newLw);
		surelw = (EditText) findViewById(R.id.surelw);
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: old password not blank, new password passes Data.isFitPw,
				// confirmation not blank, confirmation equal to the new password.
				if (!"".equals(oldLw.getText().toString().trim())){
					if (Data.isFitPw(newLw.getText().toString().trim())){
						if (!"".equals(surelw.getText().toString().trim())){
							if (!newLw.getText().toString().trim().equals(surelw.getText().toString().trim())){
								Toast.makeText(AlterLwActivity.this,"请重新输入确认密码！",Toast.LENGTH_SHORT).show();
							}else {
								//修改登陆密码
								setUpdataPwd();
							}
						}else{
							Toast.makeText(AlterLwActivity.this,"请输入确认密码！",Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(AlterLwActivity.this,"请输入6到16位，数字加拼音!",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(AlterLwActivity.this,"请输入旧的登录密码！",Toast.LENGTH_SHORT).show();
				}

			}
		});


	}

	private void setUpdataPwd() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					mDialog.simpleModeShowHandleThread();
					JSONObject mJsonObject = BaseDataService.setUpdataPwd(
							mSUser.getUserId(),
							oldLw.getText().toString().trim(),
							newLw.getText().toString().trim()
					);
					// The code is final so the posted runnable can capture it; a missing "code"
					// key throws JSONException, which is caught below.
					final int code = mJsonObject.getInt("code");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							switch (code) {
								case 100:
									Toast.makeText(AlterLwActivity.this,"登录密码修改成功！",Toast.LENGTH_SHORT).show();
									mDialog.dismiss();
									AppManager.getInstance().finishActivity();
									break;
								case 103:
									Toast.makeText(AlterLwActivity.this,"旧密码错误，请重试！",Toast.LENGTH_SHORT).show();
									// After a wrong old password, all three fields are cleared and
									// the screen stays open.
									oldLw.setText("");
									newLw.setText("");
									surelw.setText("");
									break;
								default:
									Toast.makeText(AlterLwActivity.this,"登录密码修改失败，请重试！",Toast.LENGTH_SHORT).show();
									AppManager.getInstance().finishActivity();
									break;
							}
						}
					});

				} catch (NetConnectionException e) {
					e.printStackTrace();
					DialogUtils.showPopMsgInHandleThread(AlterLwActivity.this, mHandler, "登录密码修改失败，请重试！");
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtils.showPopMsgInHandleThread(AlterLwActivity.this, mHandler, "登录密码修改失败，请重试！");
				}
				finally {
					// The finally block runs on both success and failure, so the dialog closes
					// even when no code was read.
					if (mDialog !=null) {
						mDialog.closeHandleThread();
					}
				}
			}
		}).start();
	}


}
