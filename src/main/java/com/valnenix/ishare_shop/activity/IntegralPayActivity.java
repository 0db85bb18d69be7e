/*
 * Transfers points from the logged-in user to a single recipient. On creation getAgentPhone asks
 * the server who the recipient is: code 100 fills in a phone number and sets type 2, and code 102
 * shows a platform label and sets type 1. The OK button checks the three inputs and the amount
 * against the cached balance, then calls setSendBalance1 when type is 1 or setSendBalance
 * otherwise. Both run a signed request on a worker thread behind the loading dialog and map the
 * reply code to a toast. On success they set the shared change flag, return RESULT_OK and close
 * the screen.
 */
package com.valnenix.ishare_shop.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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

public class IntegralPayActivity extends BaseActivity {

    /**
     * Shown and closed from worker threads through its handle-thread methods, and dismissed
     * directly on the UI thread after a successful transfer.
     */
    private LoadingDialog mDialog;
    private LinearLayout back;
    /**
     * For type 1 this holds a display label and not a number; that label is never sent, because
     * setSendBalance1 uses a fixed mobile value.
     */
    private TextView presentPhone;//转增的电话号码
    private EditText presentScore;//转增的积分数量
    private EditText presentPw;//转增的支付密码
    private TextView forgetPw;//忘记支付密码
    private Button ok;
    private Handler mHandler = new Handler();
    private User mUserInfo;
    /**
     * Stays 0 until getAgentPhone gets code 100 or 102. While it is 0, OK takes the setSendBalance
     * path with whatever presentPhone shows.
     */
    private int type = 0;//转赠的目标.1，爱分享·欢乐送,2,代理商

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_pay);

        mDialog = new LoadingDialog(this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        mUserInfo = Data.getInstance().userInfo;
        presentPhone = (TextView) findViewById(R.id.presentPhone);
        presentScore = (EditText) findViewById(R.id.presentScore);
        // The hint shows the cached balance, and that same value is the upper limit the OK handler
        // checks against.
        presentScore.setHint("可用积分" + mUserInfo.getIntegral());
        presentScore.setHintTextColor(getResources().getColor(R.color.AppText));
        presentPw = (EditText) findViewById(R.id.presentPw);
        forgetPw = (TextView) findViewById(R.id.forgetPw);
        forgetPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntegralPayActivity.this, AlterPwActivity.class);
                startActivity(intent);
            }
        });
        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks recipient, amount and password in that order; the first empty field,
                // after trimming, shows its own toast and stops the request.
                if (!"".equals(presentPhone.getText().toString().trim())) {
                    if (!"".equals(presentScore.getText().toString().trim())) {
                        if (!"".equals(presentPw.getText().toString().trim())) {
                            // The amount is parsed as a double, so decimal input is accepted and
                            // compared against the whole-number balance.
                            double score = Double.valueOf(presentScore.getText().toString().trim());
                            int integral = mUserInfo.getIntegral();
                            // Rejects zero and amounts above the balance, e.g. with a balance of
                            // 500, an amount of 500 is sent while 0 and 500.5 show the re-check
                            // toast.
                            if (!(score == 0 || score > integral)) {
                                if (type == 1) {
                                    setSendBalance1();
                                } else {
                                    setSendBalance();
                                }
                            } else {
                                Toast.makeText(IntegralPayActivity.this, "请重新确认转赠积分数额!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(IntegralPayActivity.this, "请输入支付密码!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(IntegralPayActivity.this, "请输入转赠积分!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(IntegralPayActivity.this, "请输入对方账号!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        getAgentPhone();
    }

    /**
     * Same transfer as setSendBalance, except the recipient is the fixed mobile value "admin" both
     * in the request and in the signed string. Used when getAgentPhone reported code 102.
     */
    private void setSendBalance1() {
        PackageManager manager = getPackageManager();
        try {
            // The app's own version name is sent with the request and included in the signature.
            // If it cannot be read, the exception is only logged and no request is made.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            final String version = info.versionName;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stays 0 if the request or the JSON parse fails. Since 0 matches no case
                    // below, the screen then stays open with no message.
                    int code = 0;
                    try {
                        mDialog.simpleModeShowHandleThread();
                        // The last argument is an MD5 digest of comma-joined key=value pairs in a
                        // fixed order: app key, app secret, version, platform, user id, mobile,
                        // score and password. The score and password are read from the same
                        // trimmed fields that are sent as parameters.
                        JSONObject jsonObject = BaseDataService.setSendBalance("admin", presentScore.getText().toString().trim(),
                                presentPw.getText().toString().trim(), mUserInfo.getUserId(), "YOUR_APP_KEY", version, "android",
                                Data.md5("appkey=" + "YOUR_APP_KEY" + "," + "appsecret=" + "YOUR_APP_SECRET" + "," + "version=" + version + ","
                                        + "platform=android" + "," + "userId=" + mUserInfo.getUserId() + "," + "mobile=admin" + ","
                                        + "score=" + presentScore.getText().toString().trim() + "," + "pwd=" + presentPw.getText().toString().trim()));
                        code = jsonObject.getInt("code");
                    } catch (NetConnectionException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing in finally hides the dialog on every outcome before the result
                        // is handled on the UI thread.
                        if (mDialog != null) {
                            mDialog.closeHandleThread();
                        }
                    }
                    // Copied into a final local so the posted runnable can read the code set
                    // inside the try block.
                    final int finalCode = code;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            switch (finalCode) {
                                case 100:
                                    Toast.makeText(IntegralPayActivity.this, "积分转赠成功！", Toast.LENGTH_SHORT).show();
                                    // Sets a flag on the shared Data singleton before returning
                                    // RESULT_OK to the caller.
                                    Data.getInstance().isChange = true;
                                    setResult(RESULT_OK);
                                    mDialog.dismiss();
                                    AppManager.getInstance().finishActivity();
                                    break;
                                case 103:
                                    Toast.makeText(IntegralPayActivity.this, "对方账号不存在！", Toast.LENGTH_SHORT).show();
                                    break;
                                case 104:
                                    Toast.makeText(IntegralPayActivity.this, "输入的支付密码不正确哦！", Toast.LENGTH_SHORT).show();
                                    break;
                                case 106:
                                    Toast.makeText(IntegralPayActivity.this, "不可以对自己转账哦！", Toast.LENGTH_SHORT).show();
                                    // A 106 clears all three inputs, including the recipient
                                    // filled in by getAgentPhone, so the next OK stops at the
                                    // empty-recipient check.
                                    presentScore.setText("");
                                    presentPhone.setText("");
                                    presentPw.setText("");
                                    break;
                            }
                        }
                    });
                }
            }).start();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once from onCreate. Any code other than 100 or 102, or a network or parse failure,
     * leaves type at 0 and presentPhone unchanged; the view changes are posted so they run on the
     * UI thread.
     */
    private void getAgentPhone() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonObject = BaseDataService.getAgentPhone(mUserInfo.getUserId());
                    if (jsonObject.getInt("code") == 100) {
                        final String phone = jsonObject.getString("phone");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                type = 2;
                                presentPhone.setText(phone);
                            }
                        });
                    } else if (jsonObject.getInt("code") == 102) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                type = 1;
                                presentPhone.setText("爱分享·欢乐送平台");
                            }
                        });

                    }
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

    /**
     * Sends the transfer to the number shown in presentPhone, which is used both as the mobile
     * parameter and inside the signed string. Reply codes are handled the same way as in
     * setSendBalance1.
     */
    private void setSendBalance() {
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            final String version = info.versionName;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int code = 0;
                    try {
                        mDialog.simpleModeShowHandleThread();
                        JSONObject jsonObject = BaseDataService.setSendBalance(presentPhone.getText().toString().trim(), presentScore.getText().toString().trim(),
                                presentPw.getText().toString().trim(), mUserInfo.getUserId(), "YOUR_APP_KEY", version, "android",
                                Data.md5("appkey=" + "YOUR_APP_KEY" + "," + "appsecret=" + "YOUR_APP_SECRET" + "," + "version=" + version + ","
                                        + "platform=android" + "," + "userId=" + mUserInfo.getUserId() + "," + "mobile=" + presentPhone.getText().toString().trim() + ","
                                        + "score=" + presentScore.getText().toString().trim() + "," + "pwd=" + presentPw.getText().toString().trim()));
                        code = jsonObject.getInt("code");
                    } catch (NetConnectionException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (mDialog != null) {
                            mDialog.closeHandleThread();
                        }
                    }
                    // Copied into a final local for the posted runnable; a code of 0 from a
                    // failure shows nothing.
                    final int finalCode = code;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            switch (finalCode) {
                                case 100:
                                    Toast.makeText(IntegralPayActivity.this, "积分转赠成功！", Toast.LENGTH_SHORT).show();
                                    Data.getInstance().isChange = true;
                                    setResult(RESULT_OK);
                                    mDialog.dismiss();
                                    AppManager.getInstance().finishActivity();
                                    break;
                                case 103:
                                    Toast.makeText(IntegralPayActivity.this, "对方账号不存在！", Toast.LENGTH_SHORT).show();
                                    break;
                                case 104:
                                    Toast.makeText(IntegralPayActivity.this, "输入的支付密码不正确哦！", Toast.LENGTH_SHORT).show();
                                    break;
                                case 106:
                                    Toast.makeText(IntegralPayActivity.this, "不可以对自己转账哦！", Toast.LENGTH_SHORT).show();
                                    presentScore.setText("");
                                    presentPhone.setText("");
                                    presentPw.setText("");
                                    break;
                            }
                        }
                    });
                }
            }).start();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
