/*
 * Lets a shop user buy one or more years of annual fee. On creation it wires up the views and
 * starts getYearMoneyData, which loads the prices and validity period into mYearMoney.
 * setOtherData then fills the screen and runs checkPayPwd to learn whether a payment password is
 * set. Typing a year count recomputes the end date and total; the confirm button checks the
 * method, years and, for balance payment, the password before payYearMoney posts the order.
 * Network calls run on plain threads and every UI change is posted through mHandler; a balance
 * payment refreshes the user and reloads the fee data.
 */
package com.valnenix.ishare_shop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.User;
import com.valnenix.ishare_shop.bean.YearMoney;
import com.valnenix.ishare_shop.wxapi.WXPayActivity;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import exception.NetConnectionException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.dialog.DialogUIUtils;
import utils.dialog.listener.DialogUIListener;
import utils.ui.DialogUtils;
import utils.update.util.BaseActivity;

public class AnnualActivity extends BaseActivity {

    private LinearLayout back;
    private TextView tryOut;//试用
    private TextView detial;//年费明细
    private LinearLayout wx_c;//微信支付
    private LinearLayout zfb_c;//支付宝
    private LinearLayout good_c;//货款支付
    private ImageView img_zfb;
    private ImageView img_wx;
    private ImageView img_good;
    /**
     * Selected payment method: -1 until one is picked, 1 opens ZFBpayActivty, 2 opens
     * WXPayActivity, 3 pays from the goods-payment balance with the pay password. It is also sent
     * to the server as payType.
     */
    private int type = -1;//支付方式

    /**
     * Its text is parsed as an integer both by the watcher and when the order is sent; the confirm
     * button refuses an empty field or "0".
     */
    private EditText payNum;//要支付的年数
    private TextView textType;//显示年费类型  年费金额
    private TextView price1;//年费金额 最新
    private TextView price2;//原年费金额
    private TextView time;//生效日期
    private TextView money;//总金额
    private Button ok;//确定按钮

    /**
     * Visible only while method 3 is selected; each method click handler sets its visibility and
     * clears pw.
     */
    private LinearLayout ps;//是否输入支付密码
    private EditText pw;
    private TextView forgetPw;

    /**
     * Snapshot of the global user taken in onCreate; getBusinessData replaces the global copy but
     * not this field, which is only read for its user id.
     */
    private User mUserInfo;
    /**
     * Set by getYearMoneyData on success; the watcher, setOtherData and the order total all read
     * it, so they depend on that first load having finished.
     */
    private YearMoney mYearMoney;
    /**
     * checkPayPwd replaces this with a fresh dialog; it is shown and closed from worker threads
     * through the HandleThread methods.
     */
    private LoadingDialog mDialog;

    /**
     * Built during field initialisation on the main thread, so runnables posted from the worker
     * threads update views on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Whether the server reports a payment password as set; checkPayPwd writes it and the
     * balance-payment confirmation reads it. When it is false, the payment is blocked and
     * AlterPwActivity is offered instead.
     */
    private Boolean isAlterPw = false;

    /**
     * Start date split into year, month and day by setOtherData.
     */
    private String[] mSplit11;
    /**
     * End date split the same way; the watcher copies it before changing the year, so this stays
     * the base for every new count.
     */
    private String[] mSplit22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual);

        mUserInfo = Data.getInstance().userInfo;
        mDialog = new LoadingDialog(this);

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        tryOut = (TextView) findViewById(R.id.tryOut);
        detial = (TextView) findViewById(R.id.detial);
        detial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnnualActivity.this, AnnualDetialActivity.class);
                startActivity(intent);
            }
        });
        wx_c = (LinearLayout) findViewById(R.id.wx_c);
        zfb_c = (LinearLayout) findViewById(R.id.zfb_c);
        img_zfb = (ImageView) findViewById(R.id.img_zfb);
        img_wx = (ImageView) findViewById(R.id.img_wx);
        good_c = (LinearLayout) findViewById(R.id.good_c);
        img_good = (ImageView) findViewById(R.id.img_good);

        payNum = (EditText) findViewById(R.id.payNum);
        textType = (TextView) findViewById(R.id.textType);
        price1 = (TextView) findViewById(R.id.price1);
        price2 = (TextView) findViewById(R.id.price2);
        time = (TextView) findViewById(R.id.time);
        money = (TextView) findViewById(R.id.money);
        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a method must be chosen, then a year count, then for method
                // 3 a password and a confirmation.
                if (type != -1){//判断是否选择支付方式
                    // Only the exact texts "" and "0" are refused here; the count itself is parsed
                    // later in payYearMoney.
                    if ("".equals(payNum.getText().toString().trim()) || "0".equals(payNum.getText().toString().trim())) {
                        Toast.makeText(AnnualActivity.this, "请输入支付年份！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Methods 1 and 2 go straight to payYearMoney; pw is empty for them
                        // because selecting either one clears it.
                        if (type != 3) {// 支付宝 微信支付 不需要判断支付密码
                            payYearMoney();
                        } else {
                            if ("".equals(pw.getText().toString().trim())) {
                                Toast.makeText(AnnualActivity.this, "请输入支付密码！", Toast.LENGTH_SHORT).show();
                            } else {
                                //弹出对话框
                                new AlertDialog.Builder(AnnualActivity.this).setMessage("是否要用货款进行年费提交？").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // isAlterPw comes from checkPayPwd; until that reply
                                        // arrives it is false, so the password-change prompt is
                                        // shown instead of paying.
                                        if (isAlterPw) {//已设置支付密码
                                            payYearMoney();
                                        } else {
                                            //弹出对话框 推荐用户去设置密码
                                            DialogUIUtils.showAlert(AnnualActivity.this, "提示", "你的提现密码为初始密码123456?\n请及时修改", "", "", "去修改", "", true, new DialogUIListener() {
                                                @Override
                                                public void onPositive() {
                                                    Intent intent = new Intent(AnnualActivity.this, AlterPwActivity.class);
                                                    startActivity(intent);
                                                }

                                                @Override
                                                public void onNegative() {

                                                }
                                            }).show();
                                        }
                                    }
                                }).setNegativeButton("取消", null).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(AnnualActivity.this, "请选择支付方式！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        payNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field goes to the else branch, which shows a zero total and the period
                // without any extension.
                if (s.length() > 0) {
                    // For fee type 1 the typed years are added to the end date's year; for other
                    // types they are added to the start date's year. Example: an end year Y and
                    // input 2 give an end of Y+2 with the same month and day.
                    if (mYearMoney.getType() == 1){
                        // A fresh three-slot copy leaves mSplit22 unchanged, so retyping the count
                        // always starts from the loaded date rather than from a shifted one.
                        String[] split22 = new String[3];
                        for (int j = 0; j < mSplit22.length; j++) {
                            split22[j] = new String(mSplit22[j]);
                        }
                        int aa = Integer.parseInt(s.toString()) + Integer.parseInt(split22[0]);
                        split22[0] = "" + aa;
                        time.setText("生效时间：" + mSplit11[0] + "." + mSplit11[1] + "." + mSplit11[2] + "--" + split22[0] + "." + split22[1] + "." + split22[2]);
                        // Total is years times the discounted price, so 2 years at 300 shows 600.
                        money.setText("总支付:￥" + Integer.parseInt(s.toString()) * mYearMoney.getFavourYearMoney());
                    } else {
                        String[] split22 = new String[3];
                        // This copy is of the start date, so the period shown runs from the start
                        // to the start plus the typed years.
                        for (int j = 0; j < mSplit11.length; j++) {
                            split22[j] = new String(mSplit11[j]);
                        }
                        int aa = Integer.parseInt(s.toString()) + Integer.parseInt(split22[0]);
                        split22[0] = "" + aa;
                        time.setText("生效时间：" + mSplit11[0] + "." + mSplit11[1] + "." + mSplit11[2] + "--" + split22[0] + "." + split22[1] + "." + split22[2]);
                        money.setText("总支付:￥" + Integer.parseInt(s.toString()) * mYearMoney.getFavourYearMoney());
                    }
                } else {
                    money.setText("总支付:￥" + 0);
                    // Type 1 restores the loaded period; other types show only the start.
                    if (mYearMoney.getType() == 1) time.setText("生效时间：" + mSplit11[0] + "." + mSplit11[1] + "." + mSplit11[2] + "--" + mSplit22[0] + "." + mSplit22[1] + "." + mSplit22[2]);
                    else time.setText("生效时间：" + mSplit11[0] + "." + mSplit11[1] + "." + mSplit11[2] + "--");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The strike-through only shows while price2 is visible, which is when the discounted
        // price differs from the original.
        price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//原年费金额中间加删除线

        ps = (LinearLayout) findViewById(R.id.ps);
        pw = (EditText) findViewById(R.id.pw);
        forgetPw = (TextView) findViewById(R.id.forgetPw);
        forgetPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnnualActivity.this, AlterPwActivity.class);
                startActivity(intent);
            }
        });
        // Each method handler ignores a click on the method already selected, so a typed password
        // survives a repeat tap. Switching marks the chosen icon with def and the other two with
        // payc, and clears pw.
        wx_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != 2){
                    type = 2;
                    ps.setVisibility(View.GONE);//隐藏支付密码输入
                    pw.setText("");
                    img_wx.setImageResource(R.mipmap.def);
                    img_zfb.setImageResource(R.mipmap.payc);
                    img_good.setImageResource(R.mipmap.payc);
                }
            }
        });
        zfb_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != 1){
                    type = 1;
                    ps.setVisibility(View.GONE);//隐藏支付密码输入
                    pw.setText("");
                    img_wx.setImageResource(R.mipmap.payc);
                    img_zfb.setImageResource(R.mipmap.def);
                    img_good.setImageResource(R.mipmap.payc);
                }
            }
        });
        // Only this method shows the password row.
        good_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != 3){
                    type = 3;
                    ps.setVisibility(View.VISIBLE);//显示支付密码输入
                    pw.setText("");
                    img_wx.setImageResource(R.mipmap.payc);
                    img_zfb.setImageResource(R.mipmap.payc);
                    img_good.setImageResource(R.mipmap.def);
                }
            }
        });

        //获取年费数据
        getYearMoneyData();

    }

    //判断是否能用支付密码
    private void checkPayPwd() {
        // Replaces the dialog field before showing it; payYearMoney and later loads then use the
        // instance stored here.
        mDialog = new LoadingDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.checkPayPwd(Data.getInstance().userInfo.getUserId());
                    // Code 103 means a password is set and 100 that it is not; any other code, or
                    // an exception, leaves isAlterPw unchanged.
                    if (jsonData.getInt("code") == 103) {//这个码是已设置支付密码
                        isAlterPw = true;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                pw.setHint("请输入支付密码");
                            }
                        });
                    } else if (jsonData.getInt("code") == 100) {//这个码是没设置支付密码
                        isAlterPw = false;
                    }

                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the loading dialog on every path, including network and JSON
                    // failures.
                    mDialog.closeHandleThread();
                }


            }
        }).start();
    }

    //提交年费支付
    private void payYearMoney() {
        //获得版本号
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            // The installed versionName is sent and signed; if the package lookup fails nothing is
            // sent and no message is shown.
            final String version = info.versionName;


            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mDialog.simpleModeShowHandleThread();
                        // Arguments are user id, year count, password (empty for methods 1 and 2),
                        // payType, app key, version and platform. They are followed by the
                        // Data.md5 hash of a comma-separated key=value string of the same values
                        // plus the app secret, in the order appkey, appsecret, version, platform,
                        // userId, num, payType, pwd. Changing any value or that order changes the
                        // hash.
                        JSONObject jsonData = BaseDataService.payYearMoney(mUserInfo.getUserId(), payNum.getText().toString().trim(), pw.getText().toString().trim(), type, "YOUR_APP_KEY", version, "android",
                                Data.md5("appkey=YOUR_APP_KEY,appsecret=YOUR_APP_SECRET,version=" + version + ",platform=android" + ",userId=" + mUserInfo.getUserId() + ",num=" + payNum.getText().toString().trim() + ",payType=" + type + ",pwd=" + pw.getText().toString().trim()));
                        // Code 100 means the order was created; the total is computed here as
                        // years times the discounted price, the same figure the watcher showed.
                        if (jsonData.getInt("code") == 100) {
                            final String orderNum = jsonData.getString("orderNum");
                            final int i = Integer.parseInt(payNum.getText().toString().trim());
                            final int money = i * mYearMoney.getFavourYearMoney();

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Methods 1 and 2 pass the amount and order number as strings
                                    // to their pay screens. Method 3 shows success and refreshes
                                    // the user data, which in turn reloads the fee data.
                                    switch (type) {
                                        case 1://支付宝
                                            mDialog.closeHandleThread();
                                            Intent intent = new Intent(AnnualActivity.this, ZFBpayActivty.class);
                                            intent.putExtra("money", ""+money);
                                            intent.putExtra("orderNum", orderNum);
                                            startActivity(intent);
                                            break;
                                        case 2://微信
                                            mDialog.closeHandleThread();
                                            Intent intent_w = new Intent(AnnualActivity.this, WXPayActivity.class);
                                            intent_w.putExtra("money", ""+money);
                                            intent_w.putExtra("orderNum", orderNum);
                                            startActivity(intent_w);
                                            break;
                                        case 3://货款支付

                                            Toast.makeText(AnnualActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
                                            getBusinessData(mUserInfo.getUserId());

                                            break;
                                    }
                                }
                            });

                        } else if (jsonData.getInt("code") == 103) {
                            // Code 103: not enough withdrawable balance.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.closeHandleThread();
                                    Toast.makeText(AnnualActivity.this, "您的可提现货款不足！", Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else if (jsonData.getInt("code") == 104) {
                            // Code 104 is a wrong payment password; any other code is reported as
                            // a data error that asks for the latest app version.
                            DialogUtils.showPopMsgInHandleThread(AnnualActivity.this, mHandler, "支付密码错误！");
                        } else
                            DialogUtils.showPopMsgInHandleThread(AnnualActivity.this, mHandler, "数据异常，请确保您的应用为最新版本！");

                    } catch (NetConnectionException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the dialog after error codes and exceptions too; the posted
                        // success branches also close it for methods 1 and 2.
                        mDialog.closeHandleThread();
                    }


                }
            }).start();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    //刷新用户数据
    private void getBusinessData(String userId) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = BaseDataService.getBusinessData(userId);
                    // On code 100 the global user is replaced and the fee data reloaded so the
                    // screen shows the new period; other codes and exceptions change nothing and
                    // show no message.
                    if (jsonData.getInt("code") == 100) {
                        User userInfo = DataParser.getUserInfo(jsonData);
                        Data.getInstance().userInfo = userInfo;
                        getYearMoneyData();//重新获取年费信息
                    }

                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    //获取年费信息
    private void getYearMoneyData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Shows the loading dialog only if it is not already up, since this also runs
                    // after a payment when a dialog may already be showing.
                    if (!mDialog.isShowing())
                        mDialog.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.getYearMoneyData(mUserInfo.getUserId());
                    // Only code 100 updates the screen; otherwise mYearMoney keeps its previous
                    // value, or stays null on the first load.
                    if (jsonData.getInt("code") == 100){
                        mYearMoney = DataParser.getYearMoneyData(jsonData);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                int favourYearMoney = mYearMoney.getFavourYearMoney();//最新
                                int yearMoney = mYearMoney.getYearMoney();//原有
                                // When the discounted price differs, both prices show; otherwise
                                // the label reads just the annual fee and price2 is made
                                // invisible, which keeps its layout space.
                                if (favourYearMoney != yearMoney){//最新和原有金额不一样 显示原有金额
                                    price1.setText(""+favourYearMoney);
                                    price2.setText(""+yearMoney);
                                } else {//最新和原有金额一样
                                    textType.setText("年费金额");
                                    price1.setText(""+yearMoney);
                                    price2.setVisibility(View.INVISIBLE);//设置隐藏
                                }
                                // setOtherData closes the loading dialog and starts the password
                                // check, so both happen only after a successful load.
                                setOtherData();//设置时间段
                            }
                        });
                    }

                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Other screens set Data's isChange flag; clearing it before the reload means each change
        // triggers one reload.
        if (Data.getInstance().isChange){//判断是否有数据更新
            Data.getInstance().isChange = false;
            getYearMoneyData();
        }
    }

    //设置时间段
    private void setOtherData(){
        // Each date is cut at the first space and the part before it is split at hyphens; all
        // three entries are read, so the date part needs at least three pieces.
        String startDate = mYearMoney.getStartDate();
        String endDate = mYearMoney.getEndDate();
        String[] split1 = startDate.split(" ");
        mSplit11 = split1[0].split("-");
        String[] split2 = endDate.split(" ");
        mSplit22 = split2[0].split("-");
        time.setText("生效时间：" + mSplit11[0] + "." + mSplit11[1] + "." + mSplit11[2] + "--" + mSplit22[0] + "." + mSplit22[1] + "." + mSplit22[2]);
        // Set only once the data has loaded, so tapping the trial text earlier does nothing. It
        // passes the trial amount as a string and the raw start date.
        tryOut.setOnClickListener(new View.OnClickListener() {//试用年费
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnnualActivity.this, TryOutActivity.class);
                intent.putExtra("key",""+mYearMoney.getTryMoney());//试用金额
                intent.putExtra("time",mYearMoney.getStartDate());//起始时间
                startActivity(intent);
            }
        });

        // Runs on the UI thread because it is reached from a posted runnable; the dialog is closed
        // before checkPayPwd replaces it with a new one.
        mDialog.closeHandleThread();
        checkPayPwd();
    }

}
