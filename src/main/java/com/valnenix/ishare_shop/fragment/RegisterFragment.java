/*
 * Registers a new account by phone number in three stages: a 4-digit code is requested by SMS
 * through getCode or by phone call through otherCode, the form is checked by the ok button, then
 * the account is registered and logged in. Network calls run on new threads and hand results to
 * the UI through mHandler. mMap records which code went to which number, and the ok handler checks
 * the typed code against it locally. After a successful registration, setLogin logs in with the
 * same credentials, stores the user, opens the main screen and sets the push alias. Each code
 * button is locked for 60 seconds by its own CountDownTimer.
 */
package com.valnenix.ishare_shop.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.valnenix.ishare_shop.Frame.MainFrameActivity;
import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.activity.AggreMentActivity;
import com.valnenix.ishare_shop.bean.User;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import exception.NetConnectionException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.SharedPreferencesUtils;
import utils.ui.DialogUtils;

/**
 * 注册fragment
 */
@SuppressLint("ValidFragment")
public class RegisterFragment extends Fragment {
	private View mView;
	private EditText phoneNum,authCode,registerPw,surePw,inviteCode;
	private Button ok;
	private TextView getCode,aggrement,otherCode;
	/**
	 * Last generated code, built on a worker thread and copied into mMap by the runnable posted
	 * after a successful send.
	 */
	private String mValCode;
	private LoadingDialog mDialog;
	private Handler mHandler=new Handler();
	/**
	 * Maps a phone number to the last code sent to it; a new request for the same number
	 * overwrites the entry, and a number never sent a code has no entry.
	 */
	private Map mMap;
	//验证码随机数
	private final SecureRandom mRandom=new SecureRandom();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragment_register, container,false);
		mDialog=new LoadingDialog(getContext());
		phoneNum=(EditText) mView.findViewById(R.id.phoneNum);
		authCode=(EditText) mView.findViewById(R.id.authCode);
		registerPw=(EditText) mView.findViewById(R.id.registerPw);
		surePw=(EditText) mView.findViewById(R.id.surePw);
		inviteCode=(EditText) mView.findViewById(R.id.inviteCode);
		mMap=new HashMap();
		getCode=(TextView) mView.findViewById(R.id.getCode);
		getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a number accepted by Data.isMobileNO reaches the server; anything else just
				// shows a toast.
				if(Data.isMobileNO(phoneNum.getText().toString().trim())){
				new Thread(new Runnable() {
					@Override
					public void run() {
						int code=0;
						mDialog.simpleModeShowHandleThread();
						try {
							mDialog.simpleModeShowHandleThread();
							// A code is sent only when this check returns 102; 100 means the
							// number is already registered and the flow stops with a toast.
							final JSONObject jsonData=BaseDataService.checkMobile(phoneNum.getText().toString().trim(), "1");
							code=jsonData.getInt("code");
							if(jsonData.getInt("code")==100){
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										mDialog.closeHandleThread();
										Toast.makeText(getContext(), "该手机号码已注册!", Toast.LENGTH_SHORT).show();
									}
								});
							}else if(jsonData.getInt("code")==102){
								// Sending runs on a further thread whose finally closes the
								// dialog, whether or not the send succeeds.
								new Thread(new Runnable() {
									@Override
									public void run() {
											mValCode="";
											// Each digit is nextInt(9)+1, so 1 to 9: draws of 3,
											// 8, 1, 7 give "3817", and zero never appears.
											for(int i=0;i<4;i++){
												mValCode+=(mRandom.nextInt(9)+1);
											}
											try {
												int code=BaseDataService.sendmessage(phoneNum.getText().toString().trim(), mValCode).getInt("code");
												// Both 100 and 0 count as sent; only then is the
												// code recorded and the countdown started, so a
												// failed send leaves mMap as it was.
												if(code==100||code==0){
													mHandler.post(new Runnable() {
														@Override
														public void run() {
															timer.start();
															// The key is the phone field's text when this
															// runnable runs on the handler thread.
															mMap.put(phoneNum.getText().toString().trim(), mValCode);
															Toast.makeText(getContext(), "验证码获取成功!", Toast.LENGTH_SHORT).show();
														}
													});
												}else {
													DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "验证码获取失败,请稍后再试！");
												}
											} catch (NetConnectionException e) {
												e.printStackTrace();
											} catch (JSONException e) {
												e.printStackTrace();
											}finally{
												mDialog.closeHandleThread();
											}
										
									}
								}).start();
							}
						} catch (NetConnectionException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							//100 closes the dialog above, 102 hands it on to the sending thread
							if(code!=100&&code!=102){
								mDialog.closeHandleThread();
								DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "验证码获取失败,请稍后再试！");
							}
						}
					}
				}).start();
				}else {
					Toast.makeText(getContext(), "请输入正确的手机号!", Toast.LENGTH_LONG).show();
				}
			}
		});
		otherCode=(TextView) mView.findViewById(R.id.otherCode);
		// Same flow as getCode, but the code is delivered by a phone call through callMessage, the
		// registered-number check is not made, and timer1 locks this button.
		otherCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Data.isMobileNO(phoneNum.getText().toString().trim())){
					new Thread(new Runnable() {
						@Override
						public void run() {
							mValCode="";
							for(int i=0;i<4;i++){
								mValCode+=(mRandom.nextInt(9)+1);
							}
							try {
								mDialog.simpleModeShowHandleThread();
							int code=BaseDataService.callMessage(phoneNum.getText().toString().trim(), mValCode).getInt("code");
							if(code==100||code==0){
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										timer1.start();
										mMap.put(phoneNum.getText().toString().trim(), mValCode);
										Toast.makeText(getContext(), "请等待系统来电!", Toast.LENGTH_SHORT).show();
									}
								});
							}else {
								DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "验证码获取失败,请稍后再试！");
							}
							} catch (NetConnectionException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}finally{
								mDialog.closeHandleThread();
							}
						}
					}).start();
				}else {
					Toast.makeText(getContext(), "请输入正确的手机号!", Toast.LENGTH_LONG).show();
				}
			}
		});
		aggrement=(TextView) mView.findViewById(R.id.aggrement);
		aggrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),AggreMentActivity.class);
				startActivity(intent);
			}
		});
		ok=(Button) mView.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order and the first failure shows a toast and stops: phone
				// format, code entered, password passes Data.isFitPw, confirmation entered, both
				// passwords equal, a code recorded for this number, code matching it. The code is
				// compared only against mMap, with no server call.
				if(Data.isMobileNO(phoneNum.getText().toString().trim())){
					if(!("").equals(authCode.getText().toString().trim())){
						if(Data.isFitPw(registerPw.getText().toString().trim())){
							if(!("").equals(surePw.getText().toString().trim())){
								 if(registerPw.getText().toString().trim().equals(surePw.getText().toString().trim())){
									 if(mMap.get(phoneNum.getText().toString().trim())!=null){
										 if(authCode.getText().toString().trim().equals(mMap.get(phoneNum.getText().toString().trim()))){
											 registerUser();//注册
										 }else {
											 Toast.makeText(getContext(), "验证码错误!", Toast.LENGTH_LONG).show();
										 }
									 }else {
										 // No entry means no code was sent to the number now
										 // typed, for example when the number was edited after the
										 // code was requested.
										 Toast.makeText(getContext(), "手机号错误!",Toast.LENGTH_LONG).show();
									 }
								 }else {
									Toast.makeText(getContext(), "前后密码不一致，请重新输入!", Toast.LENGTH_LONG).show(); 
								 }
							}else{
								Toast.makeText(getContext(),"请确认密码!" , Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(getContext(),"请输入6到16位，数字加拼音!", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getContext(), "请输入验证码!", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getContext(), "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
					// Only the phone-format failure clears its field.
					phoneNum.setText("");
				}
			}
		});
		return mView;
	}
	//注册
	private void registerUser() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// On code 100 the dialog stays open through setLogin, whose finally closes it.
				mDialog.simpleModeShowHandleThread();
				try {
					final JSONObject jsonData=BaseDataService.setRegister(phoneNum.getText().toString().trim(), registerPw.getText().toString().trim()
							, inviteCode.getText().toString().trim());
					final int code=jsonData.getInt("code");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// 103 clears every field, while 104 clears only the invite code.
							switch (code) {
							case 100 :
								Toast.makeText(getContext(), "注册成功", Toast.LENGTH_SHORT).show();
								setLogin();
								break;
							case 103 :
								mDialog.closeHandleThread();
								Toast.makeText(getContext(), "此用户已存在!", Toast.LENGTH_SHORT).show();
								phoneNum.setText("");
								authCode.setText("");
								registerPw.setText("");
								surePw.setText("");
								inviteCode.setText("");
								break;
							case 104 : 
								mDialog.closeHandleThread();
								Toast.makeText(getContext(), "邀请码或手机号错误!", Toast.LENGTH_SHORT).show();
								inviteCode.setText("");
								break;
							default:
								break;
							}
						}
					});
				} catch (JSONException e) {
					// No runnable was posted on either exception, so the dialog is closed and the
					// failure shown here.
					e.printStackTrace();
					mDialog.closeHandleThread();
					DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "注册失败,请稍后再试！");
				} catch (NetConnectionException e) {
					e.printStackTrace();
					mDialog.closeHandleThread();
					DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "注册失败,请稍后再试！");
				}
			}
		}).start();
	}
	//用户登录接口
	private void setLogin() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject;
				try {
					// Reads the phone and password fields again instead of keeping the values sent
					// to setRegister.
					jsonObject = BaseDataService.setLogin(phoneNum.getText().toString().trim(), registerPw.getText().toString().trim());
					final int code=jsonObject.getInt("code");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							switch (code) {
							case 100:
								// On 100 the parsed user goes into the Data singleton, the main
								// screen opens, userId is saved under "userId", the push alias is
								// set, and AppManager's finishActivity is called.
								User userInfo=DataParser.getUserInfo(jsonObject);
								Data.getInstance().userInfo=userInfo;
								Intent intent=new Intent(getContext(),MainFrameActivity.class);
								startActivity(intent);
								SharedPreferencesUtils.put(getContext(), "userId", userInfo.getUserId());
								setAlias(userInfo.getUserId());
								AppManager.getInstance().finishActivity();
								break;
							default:
								break;
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NetConnectionException e) {
					e.printStackTrace();
				}finally{
					// Closes the dialog left open by registerUser, whatever the login result.
					mDialog.closeHandleThread();
				}
			}
		}).start();
	}
	//定时器  倒计时 60s
	private CountDownTimer timer=new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// The timer is created with the fragment but started only from runnables posted after
			// a click, by which time getCode is set.
			getCode.setEnabled(false);
			getCode.setText(millisUntilFinished/1000+"秒");
		}
		@Override
		public void onFinish() {
			getCode.setEnabled(true);
			getCode.setText("获取验证码");
		}
	};
	/**
	 * Same 60-second lock for the phone-call button, started only after callMessage succeeds.
	 */
	private CountDownTimer timer1=new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			otherCode.setEnabled(false);
			otherCode.setText("再次点击剩余时间："+millisUntilFinished/1000+"秒");
		}
		@Override
		public void onFinish() {
			otherCode.setEnabled(true);
			otherCode.setText("没有收到验证码？请点击这里");
		}
	};
	
	/**
	 * 注册  Jpush
	 */
	private TagAliasCallback mTagAliasCallback = new TagAliasCallback() {
		// The callback is empty, so the outcome of setting the alias is not acted on.
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
		}
	};
	/**
	 * 注册	Jpush
	 * 
	 * @param alias
	 */
	private void setAlias(String alias) {
		// An empty user id shows a popup and no alias is set.
		if (TextUtils.isEmpty(alias)) {
			DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "alias不能为空!");
			return;
		}
		// Sets the user id as the push alias, passing null for the tags argument.
		JPushInterface.setAliasAndTags(getContext().getApplicationContext(), alias, null, mTagAliasCallback);
	}
}
