/*
 * Loads one message, chosen by the "id" extra, and shows its title, details and creation date.
 * setReadMessage fetches on a worker thread while the loading dialog is up, then posts the text to
 * the views through mHandler.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.News;

import custom.LoadingDialog;

import data.BaseDataService;
import data.DataParser;

import exception.NetConnectionException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.update.util.BaseActivity;

public class NewsDetailActivity extends BaseActivity {

    private LinearLayout back;
    /**
     * Built with the activity on the main thread, so the text views are set there and not from the
     * worker thread.
     */
    private Handler mHandler = new Handler();
    private String mId;
    private TextView title,body,time;
    private LoadingDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        mDialog = new LoadingDialog(this);
        mId = getIntent().getStringExtra("id");
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        title = (TextView) findViewById(R.id.title);
        body = (TextView) findViewById(R.id.body);
        time = (TextView) findViewById(R.id.time);
        setReadMessage();
    }

    private void setReadMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The dialog covers the whole request: it is shown before the call and closed
                    // in finally whatever the outcome.
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.setReadMessage(mId);
                    // Any other code leaves the three text views as the layout defines them, with
                    // no message to the user.
                    if (jsonData.getInt("code") == 100) {
                        final News news = DataParser.setReadMessage(jsonData);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                title.setText(news.getTitle());
                                body.setText(news.getDetails());
                                time.setText(news.getCreateDate());
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Because this sits in finally, the dialog also goes away after a network or
                    // JSON error.
                    mDialog.closeHandleThread();
                }
            }
        }).start();
    }
}
