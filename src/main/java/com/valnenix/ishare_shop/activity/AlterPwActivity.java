/*
 * Changes the logged-in user's password after a verification code, generated locally, is delivered
 * by SMS or voice call. The phone field is filled from the stored login name and locked. Each code
 * request runs on a background thread and calls BaseDataService; on success it posts back through
 * mHandler to start a countdown and record the code in mMap under the phone number. Pressing ok
 * runs setEditPwd, which checks the phone, the typed code, both password entries and the mMap
 * entry in that order, and only then calls setPayPwd to send the new password. pw1, pw2, mValCode
 * and mMap are shared between the UI thread and these worker threads.
 */
package com.valnenix.ishare_shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;

import custom.LoadingDialog;
import custom.PayPwdEditText;

import data.BaseDataService;
import data.Data;

import exception.NetConnectionException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.dialog.DialogUIUtils;
import utils.ui.DialogUtils;
import utils.update.util.BaseActivity;

public class AlterPwActivity extends BaseActivity {
	private LinearLayout back; // 返回
	private EditText phoneNum; // 手机号码
	private EditText authCode; // 验证码编号
	private TextView getCode; // 获取验证码
	private Button ok; // 确定
	private TextView otherCode;// 其他验证码
	private LoadingDialog mDialog; // 对话框
	/**
	 * Holds the last generated code. Each request overwrites it before sending, and the UI-thread
	 * post reads it when storing it into mMap.
	 */
	private String mValCode; // 短信验证码
	/**
	 * Maps a trimmed phone number to the code last reported as sent for it. setEditPwd treats a
	 * missing entry as a wrong phone number.
	 */
	private Map mMap; // 验证码集合
	private PayPwdEditText payPw; // 第一次新密码
	private PayPwdEditText surePw; // 第二次新密码
	private Handler mHandler = new Handler();
	/**
	 * Set only when a PayPwdEditText reports completion, so an empty string means that entry was
	 * never finished.
	 */
	private String pw1 = "";
	private String pw2 = "";
	private final SecureRandom random = new SecureRandom(); // 生成验证码数字

	/**
	 * Locks getCode for 60 seconds after a successful SMS send and shows the whole seconds left.
	 * For example, 59000 ms remaining displays 59秒.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			getCode.setEnabled(false);
			getCode.setText(millisUntilFinished / 1000 + "秒");
		}

		public void onFinish() {
			getCode.setEnabled(true);
			getCode.setText("获取验证码");
		}

	};
	/**
	 * Works the same way for the voice-call link, but over 120 seconds and with its own text.
	 */
	private CountDownTimer timer1 = new CountDownTimer(120000, 1000) {
		public void onTick(long millisUntilFinished) {
			otherCode.setEnabled(false);
			otherCode.setText("再次点击剩余时间：" + millisUntilFinished / 1000 + "秒");
		}

		public void onFinish() {
			otherCode.setEnabled(true);
			otherCode.setText("没有收到验证码？请点击这里我们将为您发送语音验证码");
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_pw);

		mDialog = new LoadingDialog(this);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		// Focus is removed so that the number used for sending and for the mMap lookup stays the
		// stored login name.
		phoneNum.setText(Data.getInstance().userInfo.getLoginName());
		phoneNum.setFocusable(false);
		authCode = (EditText) findViewById(R.id.authCode);
		payPw = (PayPwdEditText) findViewById(R.id.payPw);
		surePw = (PayPwdEditText) findViewById(R.id.surePw);

		payPw.initStyle(R.drawable.edit_num_bg, 6, 3, R.color.AppBack,
				R.color.AppBlack, 30);
		payPw.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {

			@Override
			public void onFinish(String password) {

				pw1 = password;

			}
		});
		surePw.initStyle(R.drawable.edit_num_bg, 6, 3, R.color.AppBack,
				R.color.AppBlack, 30);
		surePw.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {

			@Override
			public void onFinish(String password) {

				pw2 = password;

			}
		});

		mMap = new HashMap();
		getCode = (TextView) findViewById(R.id.getCode);
		getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An invalid number stops here with a toast and makes no network call.
				if (Data.isMobileNO(phoneNum.getText().toString().trim())) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Starts at 0 so that if checkMobile throws, the finally block still
							// sees a value other than 100 or 102 and reports failure.
							int code = 0;
							mDialog.simpleModeShowHandleThread();
							try {
								mDialog.simpleModeShowHandleThread();

								JSONObject jsonData = BaseDataService
										.checkMobile(phoneNum.getText()
												.toString().trim(), "");
								code = jsonData.getInt("code");
								// 100 means the number may receive a code. Sending moves to a
								// second thread, which shows the loading dialog again and closes
								// it in its own finally block.
								if (code == 100) {
									new Thread(new Runnable() {

										@Override
										public void run() {
											mValCode = "";
											// Builds four digits, each from nextInt(9) + 1, so
											// each digit is 1 to 9 and never 0. For example, draws
											// 0, 4, 8, 2 give "1593".
											for (int i = 0; i < 4; i++) {
												mValCode += random
														.nextInt(9) + 1;
											}
											try {
												mDialog.simpleModeShowHandleThread();
												int code = BaseDataService
														.sendmessage(
																phoneNum.getText()
																		.toString()
																		.trim(),
																mValCode)
														.getInt("code");
												// Both 100 and 0 count as a sent message. Any other
												// value shows the failure popup and stores nothing
												// in mMap.
												if (code == 100 || code == 0) {

													// Starting the timer and writing mMap happen on the
													// UI thread, which is also where setEditPwd reads
													// mMap.
													mHandler.post(new Runnable() {

														@Override
														public void run() {
															timer.start();
															mMap.put(
																	phoneNum.getText()
																			.toString()
																			.trim(),
																	mValCode);
															Toast.makeText(
																	AlterPwActivity.this,
																	"验证码获取成功!",
																	Toast.LENGTH_SHORT).show();
														}
													});

												} else {
													DialogUtils
															.showPopMsgInHandleThread(
																	AlterPwActivity.this,
																	mHandler,
																	"验证码获取失败,请稍后再试！");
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

								} else if (code == 102) {
									// 102 reports an unregistered number. The dialog is closed
									// here, which is why finally skips this case.
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											mDialog.closeHandleThread();
											Toast.makeText(AlterPwActivity.this,
													"该手机号码尚未注册!", Toast.LENGTH_SHORT).show();

										}
									});
								}

							} catch (NetConnectionException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// 100 hands the dialog on to the sending thread, 102 closes it
								if (code != 100 && code != 102) {
									mDialog.closeHandleThread();
									// Also reached for any other code from checkMobile. For
									// example, a response of 101 closes the dialog and shows the
									// failure popup.
									DialogUtils.showPopMsgInHandleThread(
											AlterPwActivity.this, mHandler,
											"验证码获取失败,请稍后再试！");
								}
							}
						}
					}).start();

				} else {
					Toast.makeText(AlterPwActivity.this, "请输入正确的手机号!", Toast.LENGTH_LONG)
							.show();

				}

			}
		});

		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEditPwd();

			}
		});
		otherCode = (TextView) findViewById(R.id.otherCode);
		otherCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Data.isMobileNO(phoneNum.getText().toString().trim())) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Voice-call path: it generates and stores the code the same way as
							// the SMS path, but skips the registration check and starts the
							// 120-second timer.
							mValCode = "";
							for (int i = 0; i < 4; i++) {
								mValCode += random.nextInt(9) + 1;
							}
							try {
								int code = BaseDataService.callMessage(
										phoneNum.getText().toString().trim(),
										mValCode).getInt("code");
								if (code == 100 || code == 0) {

									mHandler.post(new Runnable() {

										@Override
										public void run() {
											timer1.start();
											mMap.put(
													phoneNum.getText()
															.toString().trim(),
													mValCode);
											Toast.makeText(AlterPwActivity.this,
													"请等待系统来电!", Toast.LENGTH_SHORT).show();
										}
									});

								} else {
									DialogUtils.showPopMsgInHandleThread(
											AlterPwActivity.this, mHandler,
											"验证码获取失败,请稍后再试！");

								}
							} catch (NetConnectionException e) {
								e.printStackTrace();

							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Runs whether the call succeeded or failed, and dismisses the
								// loading dialog on the UI thread.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										DialogUIUtils.dismiss(mDialog);

									}
								});
							}

						}
					}).start();

				} else {
					Toast.makeText(AlterPwActivity.this, "请输入正确的手机号!", Toast.LENGTH_LONG)
							.show();

				}
			}
		});
	}

	/**
	 * Checks run in a fixed order, and the first one that fails shows its toast. setPayPwd is
	 * called only when every check passes, ending with the typed code matching the mMap entry for
	 * this phone.
	 */
	private void setEditPwd() {
		// 判断手机号码是否符合规则
		if (Data.isMobileNO(phoneNum.getText().toString().trim())) {
			// 判断验证码是否为空
			if (!"".equals(authCode.getText().toString().trim())) {
				// 新密码1
				if (!"".equals(pw1)) {
					// 新密码2
					if (!"".equals(pw2)) {
						// Both entries must match and must not equal 123456. For example, 123456
						// entered twice gets the same message as a mismatch.
						if (pw1.equals(pw2) && !"123456".equals(pw1)) {
							// 获取验证码(判断手机与验证码是否一与mMap集合中的数据匹配)
							if (mMap.get(phoneNum.getText().toString()
									.trim()) != null) {
								// 判断验证码是否正确
								if (authCode
										.getText()
										.toString()
										.trim()
										.equals(mMap.get(phoneNum.getText()
												.toString().trim()))) {
									// 设置新密码
									setPayPwd();

								} else {
									Toast.makeText(this, "验证码错误!", Toast.LENGTH_LONG).show();

								}
							} else {
								Toast.makeText(this, "手机号错误!", Toast.LENGTH_LONG).show();

							}

						} else {
							Toast.makeText(this,
									"前后密码不一致或密码为123456，请重新输入!", Toast.LENGTH_SHORT)
									.show();
						}

					} else {
						Toast.makeText(this, "请确认密码!", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
			// Clears the phone field, although the field is not focusable and is not refilled
			// here.
			phoneNum.setText("");

		}
	}

	/**
	 * 修改密码
	 */
	private void setPayPwd() {
		// The network call runs off the UI thread, and its result is handled in a post to
		// mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mDialog.simpleModeShowHandleThread();
				try {
					// Sends the trimmed phone number with pw1 only, since setEditPwd has already
					// required pw2 to equal it.
					final int code = BaseDataService.setEditPwd(
							phoneNum.getText().toString().trim(), pw1)
							.getInt("code");
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							switch (code) {
							case 100:
								mDialog.closeHandleThread();
								// Sets the shared isChange flag in Data before finishing the
								// activity.
								Data.getInstance().isChange = true;
								Toast.makeText(AlterPwActivity.this, "密码修改成功!",
										Toast.LENGTH_SHORT).show();
								AppManager.getInstance().finishActivity();
								break;
							default:
								mDialog.closeHandleThread();
								Toast.makeText(AlterPwActivity.this,
										"密码修改失败!请重试", Toast.LENGTH_SHORT).show();
								// Resetting the code field and pw1/pw2 makes setEditPwd reject
								// again until a code is typed and both password inputs report
								// completion once more.
								authCode.setText("");
								pw1 = "";
								pw2 = "";

								break;
							}

						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} finally {
					// Closes the dialog even when an exception prevented the post. When the post
					// does run, its branches call closeHandleThread again.
					mDialog.closeHandleThread();
				}

			}
		}).start();
	}

}
