/*
 * Shows a wallet panel with the current user's balances and points, and sends each tile tap to its
 * detail screen. Each onResume starts a worker thread that fetches business data. That thread
 * stores the parsed User in this frame and in the shared Data singleton, then posts setData
 * through mHandler to fill the text views. The withdraw button reads the audit state from that
 * shared user; past audit, it starts a second worker thread that checks the payment password
 * status before opening the withdrawal screen. Network calls run on worker threads, and their view
 * updates go back through mHandler.
 */
package com.valnenix.ishare_shop.Frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.activity.AlterPwActivity;
import com.valnenix.ishare_shop.activity.CanPaymentActivity;
import com.valnenix.ishare_shop.activity.CheckingActivity;
import com.valnenix.ishare_shop.activity.IntegralActivity;
import com.valnenix.ishare_shop.activity.ProfitActivity;
import com.valnenix.ishare_shop.activity.ShopCheckActivity;
import com.valnenix.ishare_shop.activity.WithDrawActivity;
import com.valnenix.ishare_shop.bean.User;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import exception.NetConnectionException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.FloatUtils;
import utils.dialog.DialogUIUtils;
import utils.dialog.listener.DialogUIListener;
import utils.ui.DialogUtils;
import utils.ui.WindowsBase;

public class WalletFrame extends WindowsBase {


    /**
     * Created during construction, so it is bound to the Looper of the constructing thread; worker
     * threads post setData, navigation and dialogs through it so they run on that thread.
     */
    private Handler mHandler=new Handler();


    private Button button;

    /**
     * Used for inflating, starting activities and showing dialogs; checkPayPwd casts it to
     * Activity, so the frame must be built with an Activity context.
     */
    private Context mContext;
    /**
     * 对账
     */
    private RelativeLayout accountCheck;
    private TextView tv_check1;
    private TextView tv_check2;
    /**
     * 可用余额
     */
    private RelativeLayout canDraw;
    private TextView tv_draw1;
    private TextView tv_draw2;
    /**
     * 劳动收益
     */
    private RelativeLayout money;
    private TextView tv_money1;
    private TextView tv_money2;
    /**
     * 可用积分
     */
    private RelativeLayout integral;
    private TextView tv_integral;
    /**
     * 总积分
     */
    private RelativeLayout allIntegral;
    private TextView tv_allIntegral;
    /**
     * 消费积分
     */
    private RelativeLayout costIntegral;
    private TextView tv_costIntegral;

    /**
     * Null until the first successful getBusinessData; setData dereferences it, so setData must
     * only run after that fetch has stored a value.
     */
    private User mUserInfo;




    public WalletFrame(Context context) {
        super(context);
        final LinearLayout view = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.frame_my, null);
        addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        mContext=context;

        // These lookups must follow addView, because findViewById searches this frame's own
        // children, which exist only once the inflated layout is attached.
        accountCheck = (RelativeLayout) findViewById(R.id.accountCheck);
        accountCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CheckingActivity.class);
                mContext.startActivity(intent);
            }
        });
        tv_check1 = (TextView) findViewById(R.id.tv_check1);
        tv_check2 = (TextView) findViewById(R.id.tv_check2);

        canDraw = (RelativeLayout) findViewById(R.id.canDraw);
        canDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CanPaymentActivity.class);
                mContext.startActivity(intent);
            }
        });
        tv_draw1 = (TextView) findViewById(R.id.tv_draw1);
        tv_draw2 = (TextView) findViewById(R.id.tv_draw2);

        money = (RelativeLayout) findViewById(R.id.money);
        money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProfitActivity.class);
                mContext.startActivity(intent);
            }
        });
        tv_money1 = (TextView) findViewById(R.id.tv_money1);
        tv_money2 = (TextView) findViewById(R.id.tv_money2);

        integral = (RelativeLayout) findViewById(R.id.integral);
        integral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, IntegralActivity.class);
                // The extra tells IntegralActivity which points view to open: these three
                // listeners pass 0 for the available points tile, 1 for total and 2 for spent.
                intent.putExtra("key", 0);
                mContext.startActivity(intent);
            }
        });
        tv_integral = (TextView) findViewById(R.id.tv_integral);

        allIntegral = (RelativeLayout) findViewById(R.id.allIntegral);
        allIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, IntegralActivity.class);
                intent.putExtra("key", 1);
                mContext.startActivity(intent);
            }
        });
        tv_allIntegral = (TextView) findViewById(R.id.tv_allIntegral);

        costIntegral = (RelativeLayout) findViewById(R.id.costIntegral);
        costIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, IntegralActivity.class);
                intent.putExtra("key", 2);
                mContext.startActivity(intent);
            }
        });
        tv_costIntegral = (TextView) findViewById(R.id.tv_costIntegral);

        //提现
        button = (Button) findViewById(R.id.withdraw);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audit state comes from the shared user that onResume refreshes: 0 opens the
                // shop check screen, 1 only shows a pending toast, and any other value goes on to
                // the password check.
                if (Data.getInstance().userInfo.getAudit() == 0) {
                    Intent intent = new Intent(mContext, ShopCheckActivity.class);
                    mContext.startActivity(intent);
                } else if (Data.getInstance().userInfo.getAudit() == 1) {
                    Toast.makeText(mContext, "请耐心等待，店铺信息正在审核中...", Toast.LENGTH_SHORT).show();
                } else {
                    checkPayPwd();
                }
            }
        });
    }

    @Override
    public void setWindowKey(String windowKey) {
        // Only delegates to the base class.
        super.setWindowKey(windowKey);
    }


    /**
     * Sends the password status request on a new thread while a loading dialog shows. Code 103
     * opens the withdrawal screen, and code 100 shows an alert whose positive button opens the
     * password change screen. Any other code only closes the dialog. The finally block closes the
     * dialog on every path, including failures.
     */
    private void checkPayPwd(){
        final LoadingDialog dialog = new LoadingDialog(mContext);
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.simpleModeShowHandleThread();
                    JSONObject object = BaseDataService.checkPayPwd(Data.getInstance().userInfo.getUserId());
                    if (object.getInt("code") == 103){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(mContext,WithDrawActivity.class);
                                mContext.startActivity(intent);
                            }
                        });

                    }else if(object.getInt("code") == 100){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The cast requires mContext to be an Activity; the empty
                                // onNegative means dismissing the alert does nothing more.
                                DialogUIUtils.showAlert(((Activity)mContext),
                                        "提示",
                                        "你的提现密码为初始密码123456?\n请及时修改", "",
                                        "","去修改", "", true, new DialogUIListener() {
                                            @Override
                                            public void onPositive() {
                                                Intent intent = new Intent(mContext,AlterPwActivity.class);
                                                mContext.startActivity(intent);
                                            }

                                            @Override
                                            public void onNegative() {

                                            }
                                        }).show();
                            }
                        });

                    }

                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    // Network or parse failures show a message through mHandler rather than
                    // touching views from this worker thread.
                    DialogUtils.showPopMsgInHandleThread(mContext, mHandler, "数据获取失败！");
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(mContext, mHandler, "数据获取失败！");
                }finally {
                    dialog.closeHandleThread();
                }
            }

        });

        mThread.start();
    }

    private void setData() {
        // The amount still being settled is (balance − canBalance) + (payment − canPayment); for
        // example 100, 40, 30 and 10 give 60 + 20 = 80.0.
        double payment = FloatUtils.add(FloatUtils.sub(mUserInfo.getBalance(), mUserInfo.getCanBalance()),
                FloatUtils.sub(mUserInfo.getPayment(), mUserInfo.getCanPayment()));
        String strPayment = String.valueOf(payment);
        // For ordinary amounts String.valueOf yields a dot and at least one fractional digit, so
        // 80.0 becomes "80" and "0", shown as "￥ 80." and "0"; 12.5 shows its fraction as "5", not
        // "50".
        String[] splitPayment = strPayment.split("\\.");
        tv_check1.setText("￥ " + splitPayment[0] + ".");
        tv_check2.setText(splitPayment[1]);
        // Available cash is canPayment on its own, split and shown the same way as above.
        double doubleCanDraw = mUserInfo.getCanPayment();

        String strCanDraw = String.valueOf(doubleCanDraw);
        String[] splitCanDraw = strCanDraw.split("\\.");
        tv_draw1.setText("￥ " + splitCanDraw[0] + ".");
        tv_draw2.setText(splitCanDraw[1]);

        // The earnings tile shows the raw balance, without subtracting canBalance.
        double doubleMoney = mUserInfo.getBalance();
        String strMoney = String.valueOf(doubleMoney);
        String[] splitstrMoney = strMoney.split("\\.");
        tv_money1.setText("￥ " + splitstrMoney[0] + ".");
        tv_money2.setText(splitstrMoney[1]);
        // Points are shown as whole values with no split into integer and fraction.
        tv_integral.setText(mUserInfo.getIntegral() + "");
        tv_allIntegral.setText(mUserInfo.getCountIntegral() + "");
        tv_costIntegral.setText(mUserInfo.getCostIntegral() + "");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so the balances and the audit state used by the withdraw
        // button reflect changes made in other screens.
        getBusinessData(Data.getInstance().userInfo.getUserId());

    }

    private void getBusinessData(final String userId) {
        final LoadingDialog dialog = new LoadingDialog(mContext);
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.simpleModeShowHandleThread();
                    JSONObject object = BaseDataService.getBusinessData(userId);
                    // Only code 100 updates the data; other codes and network or JSON failures
                    // leave the views unchanged and show no message.
                    if (object.getInt("code") == 100) {
                        dialog.closeHandleThread();
                        mUserInfo = DataParser.getUserInfo(object);
                        // Replacing the shared user lets the withdraw button and checkPayPwd read
                        // the fresh audit state and user id.
                        Data.getInstance().userInfo = mUserInfo;

                        // mUserInfo is assigned on this worker thread before setData is posted, so
                        // the views read a filled user and are touched only on the handler's
                        // thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setData();
                            }
                        });

                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the dialog on the failure paths too; on success it was already closed
                    // before parsing.
                    dialog.closeHandleThread();
                }
            }

        });

        mThread.start();
    }
}
