/*
 * Shows the user's income records between a start and an end date, with an order count and a money
 * total above the list. The two dates exist only as "yyyy.MM.dd" text in time1 and time2. onCreate
 * sets them to three days ago and today, and the date pickers and the today, this week and this
 * month menu rewrite them. Every change calls getMyPay. It reads both texts on a worker thread,
 * turns them into "yyyy-MM-dd", asks the server for income in that range, and posts the count,
 * total and rows to the UI thread through mHandler.
 */
package com.valnenix.ishare_shop.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.MyCheckAdapter;
import com.valnenix.ishare_shop.bean.MyIncome;
import com.valnenix.ishare_shop.bean.User;
import com.valnenix.ishare_shop.wheeldialog.TimeDialog;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import exception.NetConnectionException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.update.util.BaseActivity;

public class MyCheckActivity extends BaseActivity {

    private LinearLayout back;

    private LinearLayout style;
    private TextView tv_style;

    /**
     * time1 holds the start and time2 the end; both must stay in dotted yyyy.MM.dd form, because
     * getMyPay splits them on dots into three parts.
     */
    private TextView time1,time2;

    private TextView num,money;
    private ListView mListView;
    private ImageView nodata;

    private LoadingDialog mDialog;
    private User mSUser;

    /**
     * Taken at creation for the default dates; setData replaces it with a fresh instance for each
     * quick range.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private int mYear, mMonth, mDay;
    /**
     * Gives dash-separated dates, which setData splits and rejoins with dots to match the labels.
     */
    private SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");

    private MyCheckAdapter mAdapter;
    private List<MyIncome.ListBean> mList;
    private Handler mHandler = new Handler();

    /**
     * The labels double as keys in setData; any label other than the first two counts as this
     * month.
     */
    private String[] items= {"今天", "本周", "本月"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_check);

        mSUser = Data.getInstance().userInfo;
        mDialog = new LoadingDialog(this);

        nodata = (ImageView) findViewById(R.id.nodata);
        setViewMeasure(nodata,0.33);

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        tv_style = (TextView) findViewById(R.id.tv_style);
        style = (LinearLayout) findViewById(R.id.style);
        style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Not cancelable by tapping outside, so it closes only through a choice or the
                // cancel button; a choice updates the label and recomputes the range.
                new AlertDialog.Builder(MyCheckActivity.this).setTitle("统计查询方式").setItems(items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                tv_style.setText(items[which]);
                                setData(items[which]);
                            }
                        }).setCancelable(false).setNegativeButton("取消",null).show();
            }
        });

        time1 = (TextView) findViewById(R.id.time1);
        time1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeDialog timeDialog = new TimeDialog(MyCheckActivity.this);
                timeDialog.show();
                timeDialog.setTimeListener(new TimeDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {

                        // Pads a single-digit month and day with a zero so the text keeps the
                        // yyyy.MM.dd form: month "3" and day "7" give ".03.07".
                        if (month.length() == 1) {
                            month = "0" + month;
                        }
                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        time1.setText(year+"."+month+"."+day);
                        // A new start date reloads at once, using the end date already shown.
                        getMyPay();
                    }
                });
            }
        });
        time2 = (TextView) findViewById(R.id.time2);
        time2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeDialog timeDialog = new TimeDialog(MyCheckActivity.this);
                timeDialog.show();
                timeDialog.setTimeListener(new TimeDialog.OnBirthListener() {
                    @Override
                    public void onClick(String year, String month, String day) {

                        if (month.length() == 1) {
                            month = "0" + month;
                        }
                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        // Same padding as the start picker; a new end date reloads with the
                        // current start date.
                        time2.setText(year+"."+month+"."+day);
                        getMyPay();
                    }
                });
            }
        });

        num = (TextView) findViewById(R.id.num);
        money = (TextView) findViewById(R.id.money);
        mListView = (ListView) findViewById(R.id.listView);

        // 初始化
        mYear = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the month is raised by one before it is shown.
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DATE);

        //设置默认日期
        mMonth += 1;
        // The four branches pad month and day to two digits each: month 3 and day 15 give
        // ".03.15", and month 11 and day 4 give "11.04".
        if (mMonth < 10 && mDay>= 10) {
            time2.setText(mYear + ".0" + mMonth + "." + mDay);
        } else if (mMonth >= 10 && mDay< 10) {
            time2.setText(mYear + "." + mMonth + ".0" + mDay);
        } else if (mMonth < 10 && mDay< 10) {
            time2.setText(mYear + ".0" + mMonth + ".0" + mDay);
        } else {
            time2.setText(mYear + "." + mMonth + "." + mDay);
        }
        //设置默认起始日期
        if (mCalendar.get(Calendar.DAY_OF_MONTH) - 3 > 0) {
            // The start defaults to three days before today; from the 4th onward that stays in the
            // current month, e.g. day 15 gives day 12.
            mDay -= 3;
            if (mMonth < 10 && mDay >= 10) {
                time1.setText(mYear + ".0" + mMonth + "." + mDay);
            } else if (mMonth >= 10 && mDay < 10) {
                time1.setText(mYear + "." + mMonth + ".0" + mDay);
            } else if (mMonth < 10 && mDay < 10) {
                time1.setText(mYear + ".0" + mMonth + ".0" + mDay);
            } else {
                time1.setText(mYear + "." + mMonth + "." + mDay);
            }
        } else {
            // Otherwise the start falls in the previous month, days steps before its last day: day
            // 2 of month 3 gives days = 1 and start 28 - 1 = 27 of month 2, and day 3 gives the
            // last day. Since days is at most 2, the day always prints with two digits.
            int days = 3 - mCalendar.get(Calendar.DAY_OF_MONTH);
            // The switch keys on the current month minus one: case 0 is January, which rolls back
            // to December of the previous year, and every other case keeps mYear and uses the
            // previous month's length.
            switch (mMonth - 1) {
                case 0:
                    time1.setText((mCalendar.get(Calendar.YEAR) - 1) + ".12." + (31 - days));
                    break;
                case 1:
                    time1.setText(mYear + ".01." + (31 - days));
                    break;
                case 2:
                    // The previous month, February, gets 29 days when the year divides by 4 but
                    // not by 100, and 28 otherwise.
                    if (((mCalendar.get(Calendar.YEAR) % 4 == 0) && (mCalendar.get(Calendar.YEAR) % 100 != 0))) {
                        time1.setText(mYear + ".02." + (29 - days));
                    } else {
                        time1.setText(mYear + ".02." + (28 - days));
                    }
                    break;
                case 3:
                    time1.setText(mYear + ".03." + (31 - days));
                    break;
                case 4:
                    time1.setText(mYear + ".04." + (30 - days));
                    break;
                case 5:
                    time1.setText(mYear + ".05." + (31 - days));
                    break;
                case 6:
                    time1.setText(mYear + ".06." + (30 - days));
                    break;
                case 7:
                    time1.setText(mYear + ".07." + (31 - days));
                    break;
                case 8:
                    time1.setText(mYear + ".08." + (31 - days));
                    break;
                case 9:
                    time1.setText(mYear + ".09." + (30 - days));
                    break;
                case 10:
                    time1.setText(mYear + ".10." + (31 - days));
                    break;
                case 11:
                    time1.setText(mYear + ".11." + (30 - days));
                    break;
            }
        }
        // The list and adapter must exist before getMyPay runs, because its answer clears and
        // fills mList.
        mList = new ArrayList<>();
        mAdapter = new MyCheckAdapter(mList,this);
        mListView.setAdapter(mAdapter);
        // First load, using the default three-day range set above.
        getMyPay();
    }

    private void setData(String style) {
        // Each quick range is counted from today, with weeks starting on Monday.
        mCalendar = Calendar.getInstance();
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Every quick range ends today, whatever end date was picked before.
        time2.setText(new SimpleDateFormat("yyyy.MM.dd").format(mCalendar.getTime()));

        if ("今天".equals(style)) {
            // Today means start and end are both today.
            time1.setText(time2.getText().toString().trim());
            getMyPay();
        } else if ("本周".equals(style)) {

            // Moves mCalendar to Monday of this week.
            mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            Date date = mCalendar.getTime();
            String format = dateFormater.format(date);
            // Swaps the dashes for dots so time1 keeps the same text form as the pickers produce.
            String[] split = format.split("-");
            time1.setText(split[0]+"."+split[1]+"."+split[2]);
            getMyPay();
        } else {

            // Sets the start to the first day of the current month.
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
            Date date = mCalendar.getTime();
            String format = dateFormater.format(date);
            String[] split = format.split("-");
            time1.setText(split[0] + "." + split[1] + "." + split[2]);
            getMyPay();
        }
    }

    /**
     * Sends the range on the two labels to the server and shows the answer; each call starts its
     * own thread.
     */
    private void getMyPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    // Splits on an escaped dot because split takes a regex, where a bare "."
                    // matches any character; each label must hold three dot-separated parts.
                    String[] split1 = time1.getText().toString().split("\\.");
                    String start= split1[0]+"-"+split1[1]+"-"+split1[2];

                    String[] split2 = time2.getText().toString().split("\\.");
                    String end= split2[0]+"-"+split2[1]+"-"+split2[2];
                    JSONObject jsonData = BaseDataService.getMyIncome(mSUser.getUserId(),start,end);
                    // Code 100 carries the count, total and rows; 103 means the server rejected
                    // the dates, and 102 means no records. Other codes and caught exceptions leave
                    // the screen as it was.
                    if (jsonData.getInt("code") == 100) {//请求成功
                        // Cleared and refilled in the posted runnable, so the adapter gets the new
                        // rows on the UI thread.
                        final MyIncome check = DataParser.getMyIncome(jsonData);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                nodata.setVisibility(View.GONE);
                                num.setText(check.getCount()+"单");
                                money.setText(check.getMoney()+"");
                                mList.clear();
                                mList.addAll(check.getList());
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (jsonData.getInt("code") == 103) {//时间格式错误
                        // Resets to zero orders, a zero total and an empty list, then asks the
                        // user to adjust the start and end dates.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                nodata.setVisibility(View.VISIBLE);
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                                num.setText("0 单");
                                money.setText("0.0");
                                Toast.makeText(MyCheckActivity.this,"时间格式错误，请重新调整开始&结束时间！",Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (jsonData.getInt("code") == 102) {//未查到数据
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                nodata.setVisibility(View.VISIBLE);
                                num.setText("0 单");
                                money.setText("0.0");
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally{
                    // Runs on every path, including the caught exceptions, so the loading dialog
                    // shown at the start of the thread always closes.
                    mDialog.closeHandleThread();
                }
            }
        }).start();
    }
    /**
     * 根据屏幕宽度及比例来设置View大小
     * @param view
     * @param ratio
     */
    public void setViewMeasure(View view,Double ratio)
    {
        // 得到显示屏的宽度
        int mwidth = this.getResources().getDisplayMetrics().widthPixels;
        // Side length is screen width times ratio for both dimensions: 0.33 on a 720 px screen
        // gives a 237 px square, centered in its FrameLayout parent.
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((int) (mwidth*ratio), (int) (mwidth*ratio));
        mParams.gravity = Gravity.CENTER;
        view.setLayoutParams(mParams);
    }
}
