/*
 * Decides where the app starts. If the stored guide flag is not "0000", it opens GuideActivity and
 * finishes. Otherwise it shows a login screen with two fragment tabs, and if a userId is
 * remembered it fetches the business data on a worker thread. When the server answers with code
 * 100, it stores the parsed user info in Data and opens MainFrameActivity. Any failure leaves the
 * login screen in place.
 */
package com.valnenix.ishare_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.valnenix.ishare_shop.Frame.MainFrameActivity;
import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.fragment.LogOnFragment;
import com.valnenix.ishare_shop.fragment.RegisterFragment;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import exception.NetConnectionException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.SharedPreferencesUtils;
import utils.update.util.BaseActivity;

/**
 * 启动页：首次启动先看引导页；记住了账号的直接登录进主页；否则显示登录和注册两个标签页。
 */
public class LogInActivity extends BaseActivity {
    private RadioGroup mRadioGroup;
    /**
     * Both tab fragments are created once and kept for the activity's life, so switching tabs only
     * shows and hides them and does not rebuild their views.
     */
    private Fragment mLogOnFragment = new LogOnFragment();
    private Fragment mRegisterFragment = new RegisterFragment();
    private LoadingDialog mDialog;
    /**
     * The Handler is created on the main thread during construction, so runnables the worker
     * thread posts to it run on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!"0000".equals(SharedPreferencesUtils.get(this, "guide", ""))) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            // Returning skips the rest of onCreate, so no layout is inflated and no auto-login
            // starts for an activity that is already finishing.
            return;
        }
        setContentView(R.layout.activity_log_in);
        // Both fragments go into the same container with the register one hidden, so the login tab
        // is what the user sees first.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, mLogOnFragment).add(R.id.content, mRegisterFragment)
                .hide(mRegisterFragment).commit();
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than logOn is treated as the register tab.
                boolean logOn = checkedId == R.id.logOn;
                getSupportFragmentManager().beginTransaction()
                        .show(logOn ? mLogOnFragment : mRegisterFragment)
                        .hide(logOn ? mRegisterFragment : mLogOnFragment).commit();
            }
        });
        String userId = (String) SharedPreferencesUtils.get(this, "userId", "");
        // An empty userId, the default when nothing is stored, means there is no remembered
        // account and the user must log in by hand.
        if (!"".equals(userId)) {
            autoLogin(userId);
        }
    }

    /**
     * 用记住的userId取商户信息，成功后直接进入主页。
     */
    private void autoLogin(final String userId) {
        mDialog = new LoadingDialog(this);
        mDialog.simpleModeShowHandleThread();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject json = BaseDataService.getBusinessData(userId);
                    // Only code 100 leads into the main screen; any other code, a network failure
                    // or malformed JSON leaves the user on the login tabs with no message.
                    if (json.getInt("code") == 100) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Data is filled in on the UI thread before MainFrameActivity is
                                // started.
                                Data.getInstance().userInfo = DataParser.getUserInfo(json);
                                startActivity(new Intent(LogInActivity.this, MainFrameActivity.class));
                                AppManager.getInstance().finishActivity();
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including a non-100 code, so the loading dialog is
                    // always closed.
                    mDialog.closeHandleThread();
                }
            }
        }).start();
    }
}
