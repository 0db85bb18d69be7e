/*
 * Pays an annual-fee order. The screen shows the amount and order number from the intent extras
 * "money" and "orderNum". The OK button runs pay on a worker thread, which calls PayClient with
 * the channel name and then asks the server about the order. Code 100 marks the fee paid, sets
 * Data.isChange and closes the screen; any other code shows it as unpaid. getChannel is protected,
 * so a subclass can supply another channel name to the same flow.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;

import exception.NetConnectionException;

import org.json.JSONException;

import pay.PayClient;
import utils.AppManager;
import utils.update.util.BaseActivity;

/**
 * 支付宝支付年费订单：显示金额和订单号，交给支付平台后向服务器确认订单是否已付。
 */
public class ZFBpayActivty extends BaseActivity {
    private LinearLayout back;
    private TextView title, money, orderNum, state;
    private Button ok;
    private LoadingDialog mDialog;
    private Handler mHandler = new Handler();

    /**
     * 支付渠道名
     */
    protected String getChannel() {
        // This name is used both in the title, giving "支付宝支付", and as the channel argument to
        // PayClient.
        return "支付宝";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        mDialog = new LoadingDialog(this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setText(getChannel() + "支付");
        money = (TextView) findViewById(R.id.money);
        // The currency sign is added here, so "money" must be a plain amount; for example "99"
        // shows as "￥99".
        money.setText("￥" + getIntent().getStringExtra("money"));
        orderNum = (TextView) findViewById(R.id.orderNum);
        orderNum.setText(getIntent().getStringExtra("orderNum"));
        state = (TextView) findViewById(R.id.state);
        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        // The order is read from the TextView, which holds the "orderNum" extra, and the amount
        // comes straight from the intent without the currency sign. Both are read on the UI thread
        // before the worker starts.
        final String order = orderNum.getText().toString(), amount = getIntent().getStringExtra("money");
        mDialog.simpleModeShowHandleThread();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 支付平台的调用会阻塞，在工作线程中进行；是否已付以服务器的回答为准
                    PayClient.pay(ZFBpayActivty.this, getChannel(), order, amount);
                    // Asked after PayClient.pay returns, whatever the payment outcome, so paid or
                    // unpaid is decided by the server's answer.
                    final int code = BaseDataService.cheeckYearOrder(order).getInt("code");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 100) {
                                // Only a server-confirmed payment sets isChange.
                                Data.getInstance().isChange = true;
                                state.setText("已支付");
                                Toast.makeText(ZFBpayActivty.this, "支付成功！", Toast.LENGTH_SHORT).show();
                                AppManager.getInstance().finishActivity();
                            } else {
                                state.setText("未支付");
                                Toast.makeText(ZFBpayActivty.this, "支付未完成，年费尚未支付！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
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
}
