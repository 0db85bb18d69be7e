/*
 * Settings screen with two actions. One opens the password change screen. Logging out clears the
 * remembered userId and the in-memory user info, starts LogInActivity, and then calls AppExit on
 * AppManager.
 */
package com.valnenix.ishare_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valnenix.ishare_shop.R;

import data.Data;

import utils.AppManager;
import utils.SharedPreferencesUtils;
import utils.update.util.BaseActivity;

/**
 * 设置：密码修改，退出登录。
 */
public class SetActivity extends BaseActivity {
    private LinearLayout back;
    private LinearLayout alterPw;
    private Button logOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        //密码修改
        alterPw = (LinearLayout) findViewById(R.id.alterPw);
        alterPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this, Alter2PwActivity.class));
            }
        });
        //退出登录：忘掉记住的账号，关闭所有页面，回到登录页
        logOut = (Button) findViewById(R.id.logOut);
        logOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing userId is needed because LogInActivity auto-logs in whenever that key
                // holds a non-empty value; without this step the login screen would go straight
                // back into the main screen.
                SharedPreferencesUtils.remove(SetActivity.this, "userId");
                Data.getInstance().userInfo = null;
                startActivity(new Intent(SetActivity.this, LogInActivity.class));
                AppManager.getInstance().AppExit();
            }
        });
    }
}
