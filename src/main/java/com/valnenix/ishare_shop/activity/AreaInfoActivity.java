/*
 * Shows a money total and a count for the area id received as the "key" intent extra. onCreate
 * reads the extra and calls getSystemData, which shows a loading dialog and fetches the data on a
 * worker thread. On code 100 it posts the two values to the text views through mHandler, and the
 * dialog is closed in every case.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;

import custom.LoadingDialog;

import data.BaseDataService;

import exception.NetConnectionException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.update.util.BaseActivity;

public class AreaInfoActivity extends BaseActivity {

    private LinearLayout back;
    private LoadingDialog mDialog;
    private Handler mHandler = new Handler();
    private TextView tv_money;
    private TextView tv_score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_info);

        mDialog = new LoadingDialog(this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_score = (TextView) findViewById(R.id.tv_score);
        String key=getIntent().getStringExtra("key");
        // getStringExtra returns null when the extra is absent, and that null is passed on
        // unchanged.
        getSystemData(key);
    }

    private void getSystemData(final String areaId) {
        // The dialog is shown before the worker thread starts.
        mDialog.simpleModeShowHandleThread();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = BaseDataService
                            .getSystemData(areaId);
                    if (jsonData.getInt("code") == 100) {
                        // The dialog closes as soon as code 100 is seen, before the fields are
                        // read.
                        mDialog.closeHandleThread();

                        final String total = jsonData.getString("total");
                        final int count = jsonData.getInt("count");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The total is shown after a ￥ sign, and the count becomes text by
                                // concatenation, so a count of 12 shows as "12".
                                tv_money.setText("￥"+total);
                                tv_score.setText(""+count);
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // This covers codes other than 100 and exceptions, which leave both text views
                    // unchanged; the isShowing check skips a second close after the success path.
                    if (mDialog.isShowing())
                        mDialog.closeHandleThread();
                }
            }
        }).start();
    }
}
