/*
 * Lets the user pay a fee for the amount in the "key" extra, and shows a one-month validity window
 * that starts on the date in the "time" extra. Three option rows set type to 1, 2 or 3 and swap
 * the row icons; only option 3 shows the password box. On confirm, types 1 and 2 go straight to
 * tryYearMoney. Type 3 first asks for confirmation and runs checkPayPwd, which calls tryYearMoney
 * on the main thread when the server answers code 103. tryYearMoney creates the order and then
 * either opens a payment screen with the returned order number or, for type 3, finishes the
 * activity.
 */
package com.valnenix.ishare_shop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.wxapi.WXPayActivity;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;

import exception.NetConnectionException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.dialog.DialogUIUtils;
import utils.dialog.listener.DialogUIListener;
import utils.ui.DialogUtils;
import utils.update.util.BaseActivity;

public class TryOutActivity extends BaseActivity {
	private LinearLayout back;
	private TextView price, time;
	private Button ok;
	private LinearLayout wx_c, zfb_c, good_c;
	private ImageView img_wx, img_zfb, img_good;
	/**
	 * Created on the UI thread, so the worker threads in checkPayPwd and tryYearMoney post their
	 * UI work through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * -1 means no option has been picked, and the confirm button will not go on until a row sets
	 * 1, 2 or 3. The same value is sent to the server as payType and picks the branch taken after
	 * an order is created.
	 */
	private int type = -1;
	/**
	 * Replaced by a new LoadingDialog at the start of each checkPayPwd and tryYearMoney call, so a
	 * close always reaches the spinner created most recently.
	 */
	private LoadingDialog mDialog;
	private LinearLayout ps;
	private TextView forgetPw;
	private EditText pw;
	/**
	 * Raw text of the "key" extra, passed on unchanged as the "money" extra to the payment
	 * screens.
	 */
	private String mMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_try_out);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});
		wx_c = (LinearLayout) findViewById(R.id.wx_c);
		zfb_c = (LinearLayout) findViewById(R.id.zfb_c);
		good_c = (LinearLayout) findViewById(R.id.good_c);

		img_wx = (ImageView) findViewById(R.id.img_wx);
		img_zfb = (ImageView) findViewById(R.id.img_zfb);
		img_good = (ImageView) findViewById(R.id.img_good);
		price = (TextView) findViewById(R.id.price);
		time = (TextView) findViewById(R.id.time);
		ok = (Button) findViewById(R.id.ok);
		mMoney = getIntent().getStringExtra("key");
		String stime = getIntent().getStringExtra("time");
		price.setText(mMoney);
		ps = (LinearLayout) findViewById(R.id.ps);
		pw = (EditText) findViewById(R.id.pw);
		forgetPw = (TextView) findViewById(R.id.forgetPw);
		forgetPw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TryOutActivity.this,
						AlterPwActivity.class);
				startActivity(intent);
			}
		});
		// Expects "time" to hold a date, a space, then anything else, with the date written as
		// year-month-day joined by hyphens; a null extra or another shape throws here and the
		// screen fails to open.
		String[] split = stime.split(" ");
		String[] split1 = split[0].split("-");
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// The deprecated Date constructor takes the year minus 1900 and a zero-based month, which
		// is why both offsets are applied; year Y, month M, day D becomes local midnight of that
		// day.
		Date date = new Date(Integer.parseInt(split1[0]) - 1900,
				Integer.parseInt(split1[1]) - 1, Integer.parseInt(split1[2]));// 定义时间
		c.setTime(date);
		// The end date is one calendar month later; Calendar clamps days that overflow, so a start
		// on the 31st ends on the last day of a shorter following month.
		c.add(Calendar.MONTH, 1);
		String format = sf.format(c.getTime());
		time.setText("生效时间：" + split[0] + "--" + format);
		wx_c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard skips re-selecting the current option, so the password field is
				// cleared only when the choice actually changes.
				if (type != 2) {
					type = 2;
					// Switching away from the password option hides the row and wipes any typed
					// password, so it is not sent with another pay type.
					ps.setVisibility(View.GONE);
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
				if (type != 1) {
					type = 1;
					ps.setVisibility(View.GONE);
					pw.setText("");
					img_wx.setImageResource(R.mipmap.payc);
					img_zfb.setImageResource(R.mipmap.def);
					img_good.setImageResource(R.mipmap.payc);
				}
			}
		});
		good_c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type != 3) {
					type = 3;
					ps.setVisibility(View.VISIBLE);
					pw.setText("");
					img_wx.setImageResource(R.mipmap.payc);
					img_zfb.setImageResource(R.mipmap.payc);
					img_good.setImageResource(R.mipmap.def);
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type != -1) {
					if (type == 3) {
						// Only checks that something non-blank was typed; the server answers code
						// 104 from tryYearMoney when the password is wrong.
						if (!"".equals(pw.getText().toString().trim())) {
							new AlertDialog.Builder(TryOutActivity.this)
									.setMessage("是否要用货款进行年费提交？")
									.setCancelable(false)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													checkPayPwd();
												}
											}).setNegativeButton("取消", null)
									.show();
						} else {
							Toast.makeText(TryOutActivity.this, "请输入支付密码！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						tryYearMoney();
					}

				} else {
					Toast.makeText(TryOutActivity.this, "请选择支付方式！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Runs the server check on a worker thread, sending only the user id. Code 103 goes on to
	 * tryYearMoney on the main thread. Code 100 shows an alert that offers AlterPwActivity and
	 * does not pay. Any other code just closes the spinner.
	 */
	private void checkPayPwd() {
		mDialog = new LoadingDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mDialog.simpleModeShowHandleThread();
					JSONObject jsonData = BaseDataService.checkPayPwd(Data
							.getInstance().userInfo.getUserId());
					if (jsonData.getInt("code") == 103) {
						mDialog.closeHandleThread();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								tryYearMoney();
							}
						});
					} else if (jsonData.getInt("code") == 100) {
						mDialog.closeHandleThread();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								DialogUIUtils.showAlert(TryOutActivity.this,
										"提示",
										"你的提现密码为初始密码123456?\n请及时修改", "",
										"", "去修改", "", true,
										new DialogUIListener() {
											@Override
											public void onPositive() {
												Intent intent = new Intent(
														TryOutActivity.this,
														AlterPwActivity.class);
												startActivity(intent);
											}

											@Override
											public void onNegative() {
											}
										}).show();
							}
						});
					} else {
						mDialog.closeHandleThread();
					}

				} catch (NetConnectionException e) {
					e.printStackTrace();
					// Not in a finally: after code 103, tryYearMoney puts its own spinner in mDialog.
					mDialog.closeHandleThread();
				} catch (JSONException e) {
					e.printStackTrace();
					mDialog.closeHandleThread();
				}
			}
		}).start();

	}

	/**
	 * Reads versionName on the calling thread, then sends the user id, trimmed password, type,
	 * version and platform together with an MD5 signature on a worker thread. The signed string
	 * lists the same values as the request, so changing one parameter means changing both places.
	 */
	private void tryYearMoney() {
		mDialog = new LoadingDialog(this);
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			final String version = info.versionName;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mDialog.simpleModeShowHandleThread();
						JSONObject jsonData = BaseDataService.tryYearMoney(
								Data.getInstance().userInfo.getUserId(),
								pw.getText().toString().trim(), type, "YOUR_APP_KEY",
								version, "android", Data
										.md5("appkey=YOUR_APP_KEY,appsecret=YOUR_APP_SECRET,"
												+ "version=" + version + ","
												+ "platform=android" + ","
												+ "userId="
												+ Data.getInstance().userInfo
														.getUserId() + ","
												+ "payType=" + type + ","
												+ "pwd="
												+ pw.getText().toString()
														.trim()));
						// The branch is chosen by type. Type 2 opens WXPayActivity and type 1
						// opens ZFBpayActivty, both with the money and orderNum extras. Type 3
						// means the payment has already gone through, so it sets Data.isChange and
						// closes this screen.
						if (jsonData.getInt("code") == 100) {
							final String orderNum = jsonData
									.getString("orderNum");
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Intent intent;
									switch (type) {
									case 2:
										mDialog.closeHandleThread();
										Intent intent_w = new Intent(
												TryOutActivity.this,
												WXPayActivity.class);
										intent_w.putExtra("money", ""+mMoney);
										intent_w.putExtra("orderNum", orderNum);
										startActivity(intent_w);
										break;
									case 1:
										mDialog.closeHandleThread();
										intent = new Intent(
												TryOutActivity.this,
												ZFBpayActivty.class);
										intent.putExtra("money", ""+mMoney);
										intent.putExtra("orderNum", orderNum);
										startActivity(intent);
										break;
									case 3:
										mDialog.closeHandleThread();
										Toast.makeText(TryOutActivity.this,
												"支付成功！", Toast.LENGTH_SHORT)
												.show();
										// Set only on the direct-payment path, to tell other
										// screens that account data changed.
										Data.getInstance().isChange = true;
										AppManager.getInstance()
												.finishActivity();
										break;
									}
								}
							});
						} else if (jsonData.getInt("code") == 103) {
							// Codes 103 and 104 show a message through mHandler; any other code
							// ends quietly.
							DialogUtils.showPopMsgInHandleThread(
									TryOutActivity.this, mHandler, "货款不足！");
						} else if (jsonData.getInt("code") == 104) {
							DialogUtils.showPopMsgInHandleThread(
									TryOutActivity.this, mHandler, "支付密码错误！");
						}
					} catch (NetConnectionException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Closes the spinner on every exit, including error paths and unlisted
						// codes; the switch branches close it as well.
						mDialog.closeHandleThread();
					}
				}
			}).start();

		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup is only logged: no request is sent, and the spinner created
			// above is never shown.
			e.printStackTrace();
		}

	}

}
