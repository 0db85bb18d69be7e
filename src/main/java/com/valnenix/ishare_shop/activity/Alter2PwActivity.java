/*
 * Shows a settings menu with a back button and two rows, one opening the payment-password change
 * (AlterPwActivity) and one opening the login-password change (AlterLwActivity).
 */
package com.valnenix.ishare_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valnenix.ishare_shop.R;

import utils.AppManager;
import utils.update.util.BaseActivity;

public class Alter2PwActivity extends BaseActivity {

	private LinearLayout back;
	private LinearLayout alterPw;
	private LinearLayout alterLw;
	private boolean mIsLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter2_pw);
		//返回
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});

		//修改支付密码
		alterPw = (LinearLayout) findViewById(R.id.alterPw);
		alterPw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Neither row finishes this screen, so going back from the change screen
					// returns here.
					Intent intent = new Intent(Alter2PwActivity.this, AlterPwActivity.class);
					startActivity(intent);
				}
		});
		//修改登陆密码
		alterLw = (LinearLayout) findViewById(R.id.alterLw);
		alterLw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(Alter2PwActivity.this, AlterLwActivity.class);
					startActivity(intent);
			}
		});
	}
}
