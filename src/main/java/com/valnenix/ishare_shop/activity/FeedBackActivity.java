/*
 * Collects a feedback text and submits it with the logged-in user's id. Tapping ok with blank text
 * only shows a toast. Otherwise a background thread shows the loading dialog, sends the request
 * and posts the outcome to the main thread. Code 100 thanks the user, dismisses the dialog and
 * closes the screen, while other codes show a retry toast. Network and JSON errors are only
 * logged, with no toast.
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
import utils.update.util.BaseActivity;

public class FeedBackActivity extends BaseActivity {

	private LinearLayout back;

	private EditText suggestion;

	private Button ok;

	private User mUser;

	private LoadingDialog mDialog;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);

		// Read once at creation; its user id is sent with the feedback.
		mUser = Data.getInstance().userInfo;
		mDialog = new LoadingDialog(this);
		
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});

		suggestion = (EditText) findViewById(R.id.suggestion);
		ok = (Button) findViewById(R.id.ok);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty; e.g. "   " trims to "" and only shows the
				// toast below.
				if (!"".equals(suggestion.getText().toString().trim())) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								mDialog.simpleModeShowHandleThread();
								// The text is read and trimmed again here, so surrounding spaces
								// are not sent.
								JSONObject jsonData = BaseDataService
										.setAddFeedBack(mUser.getUserId(), suggestion
												.getText().toString().trim());
								if (jsonData
										.getInt("code") == 100) {

									mHandler.post(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(
													FeedBackActivity.this,
													"感谢您对我们提出的宝贵意见！",
													Toast.LENGTH_SHORT).show();
											mDialog.dismiss();
											AppManager.getInstance()
													.finishActivity();
										}
									});

								} else {
									// For any other code the screen stays open so the same text
									// can be sent again.
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(
													FeedBackActivity.this,
													"抱歉！请您稍后再试",
													Toast.LENGTH_SHORT).show();
										}
									});
								}
							} catch (NetConnectionException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Runs after success, after a non-100 code and after a caught
								// exception alike.
								if (mDialog!=null) {
									mDialog.closeHandleThread();
								}
							}

						}
					}).start();
				} else {
					Toast.makeText(FeedBackActivity.this, "请您务必输入对我们的宝贵建议！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
}
