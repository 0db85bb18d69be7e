/*
 * Lets a user reset a password after proving control of a phone number. Tapping getCode or
 * otherCode builds a four-digit code on a worker thread and passes it with the number to
 * BaseDataService.sendmessage or callMessage. On a success reply the code is stored in mMap under
 * that number and the matching countdown starts. Tapping ok checks the form against the stored
 * code, then setBackPwd sends the new password and, on success, returns phone and password to the
 * caller. Each network call runs on a new thread, and that thread's view work is posted back
 * through mHandler.
 */
package com.valnenix.ishare_shop.activity;

import android.app.Dialog;
import android.content.Intent;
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

public class GetPwActivity extends BaseActivity {

    private LinearLayout back;
    private EditText phoneNum, authCode, logonPw, surePw;
    private TextView getCode;

    /**
     * Created when the activity is constructed, so it is bound to the UI thread's looper; worker
     * threads route every toast, dialog and timer call through it.
     */
    private Handler mHandler = new Handler();
    private Button ok;
    /**
     * Maps a trimmed phone number to the last code reported as sent for it. A later successful
     * request for the same number overwrites the entry, and ok refuses any number with no entry.
     */
    private Map mMap;
    /**
     * Rebuilt from an empty string by each request thread; the success runnable reads it later on
     * the UI thread when storing it in mMap.
     */
    private String mValCode;
    /**
     * Loading dialog shared by both request flows and setBackPwd; it is assigned inside a posted
     * runnable, so it is set only once the UI thread has run that post.
     */
    private Dialog mDialog;
    private TextView otherCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pw);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });

        phoneNum = (EditText) findViewById(R.id.phoneNum);
        authCode = (EditText) findViewById(R.id.authCode);
        logonPw = (EditText) findViewById(R.id.logonPw);
        surePw = (EditText) findViewById(R.id.surePw);
        mMap = new HashMap<>();
        getCode = (TextView) findViewById(R.id.getCode);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked before any thread starts; an invalid one only shows a
                // toast and leaves mMap and the timer untouched.
                if (Data.isMobileNO(phoneNum.getText().toString().trim())) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mValCode = "";
                            // four digits, each 1-9
                            SecureRandom random = new SecureRandom();
                            for (int i = 0; i < 4; i++) {
                                // The right side is evaluated as an int before being appended, so
                                // draws 0, 4, 8, 2 give 1, 5, 9, 3 and the code "1593".
                                mValCode += random.nextInt(9) + 1;
                            }
                            try {
                                // The show is posted before the blocking service call, and the
                                // dismiss in finally is posted later through the same handler, so
                                // it is queued behind the show and finds mDialog already set.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDialog = DialogUIUtils.showLoadingVertical(GetPwActivity.this, "验证码获取中...", false, false, false).show();
                                    }
                                });
                                JSONObject json = BaseDataService.sendmessage(phoneNum.getText().toString().trim(), mValCode);
                                int code = json.getInt("code");
                                // Both 100 and 0 count as a sent code, and only then is the
                                // countdown started and the code recorded. A failed send leaves
                                // any earlier code for this number in mMap.
                                if (code == 100 || code == 0) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            timer.start();
                                            // The key is the phone field's text when this runnable
                                            // runs, trimmed the same way ok trims it so the later
                                            // lookup matches.
                                            mMap.put(phoneNum.getText().toString().trim(), mValCode);
                                            Toast.makeText(GetPwActivity.this, "验证码获取成功!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    // Any other code leaves the timer idle and mMap unchanged; the
                                    // helper is given mHandler so the message can be raised from
                                    // this worker thread.
                                    DialogUtils.showPopMsgInHandleThread(GetPwActivity.this, mHandler, "验证码获取失败,请稍后再试！");
                                }
                            } catch (NetConnectionException e) {
                                // Network and JSON failures are only logged: no message appears
                                // and nothing is stored, but finally still closes the dialog.
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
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
                    Toast.makeText(GetPwActivity.this, "请输入正确的手机号!", Toast.LENGTH_LONG).show();
                }
            }
        });
        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: phone format, non-empty code, password, confirmation, matching passwords,
                // a stored code for this number, then the code itself.
                if (Data.isMobileNO(phoneNum.getText().toString().trim())) {
                    if (!"".equals(authCode.getText().toString().trim())) {
                        if (!"".equals(logonPw.getText().toString().trim())) {
                            if (!"".equals(surePw.getText().toString().trim())) {
                                if (logonPw.getText().toString().trim().equals(surePw.getText().toString().trim())) {
                                    // A null entry means no send for this exact number has
                                    // succeeded in this activity instance, so it is reported as a
                                    // wrong phone number.
                                    if (mMap.get(phoneNum.getText().toString().trim()) != null) {
                                        if (authCode.getText().toString().trim().equals(mMap.get(phoneNum.getText().toString().trim()))) {
                                            setBackPwd();
                                        } else {
                                            Toast.makeText(GetPwActivity.this, "验证码错误!", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(GetPwActivity.this, "手机号错误!", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(GetPwActivity.this, "前后密码不一致，请重新输入!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(GetPwActivity.this, "请确认密码!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(GetPwActivity.this, "请输入密码!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(GetPwActivity.this, "请输入验证码!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GetPwActivity.this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                    phoneNum.setText("");
                }
            }
        });
        otherCode = (TextView) findViewById(R.id.otherCode);
        otherCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Data.isMobileNO(phoneNum.getText().toString().trim())) {
                    // Same flow as getCode, but it uses callMessage and, on success, starts the
                    // longer timer1 instead of timer.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mValCode = "";
                            // four digits, each 1-9
                            SecureRandom random = new SecureRandom();
                            for (int i = 0; i < 4; i++) {
                                mValCode += random.nextInt(9) + 1;
                            }
                            try {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDialog = DialogUIUtils.showLoadingVertical(GetPwActivity.this, "验证码获取中...", false, false, false).show();
                                    }
                                });
                                JSONObject json = BaseDataService.callMessage(phoneNum.getText().toString().trim(), mValCode);
                                int code = json.getInt("code");
                                if (code == 100 || code == 0) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            timer1.start();
                                            mMap.put(phoneNum.getText().toString().trim(), mValCode);
                                            Toast.makeText(GetPwActivity.this, "请等待系统来电!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    DialogUtils.showPopMsgInHandleThread(GetPwActivity.this, mHandler, "验证码获取失败,请稍后再试！");
                                }
                            } catch (NetConnectionException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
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
                    Toast.makeText(GetPwActivity.this, "请输入正确的手机号!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Called only after ok's checks pass. On code 100 it puts the trimmed phone and password in
     * the result intent as "phone" and "pw" with RESULT_OK, then finishes. Any other code clears
     * all four fields.
     */
    private void setBackPwd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDialog = DialogUIUtils.showLoadingVertical(GetPwActivity.this, "密码找回中...", false, false, false).show();
                    }
                });
                try {
                    JSONObject json = BaseDataService.setBackPwd(phoneNum.getText().toString().trim(), logonPw.getText().toString().trim());
                    // Declared final so the posted switch can read it; a JSON or network failure
                    // skips the switch, and only the dismiss runs.
                    final int code = json.getInt("code");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            switch (code) {
                                case 100:
                                    Toast.makeText(GetPwActivity.this, "密码找回成功!请登录", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    intent.putExtra("phone", phoneNum.getText().toString().trim());
                                    intent.putExtra("pw", logonPw.getText().toString().trim());
                                    setResult(RESULT_OK, intent);
                                    AppManager.getInstance().finishActivity();
                                    break;
                                default:
                                    Toast.makeText(GetPwActivity.this, "密码找回失败!请重试", Toast.LENGTH_SHORT).show();
                                    // Clearing the fields leaves the mMap entry in place, so the
                                    // same code still matches if it is entered again for this
                                    // number.
                                    phoneNum.setText("");
                                    authCode.setText("");
                                    logonPw.setText("");
                                    surePw.setText("");
                                    break;
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } finally {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUIUtils.dismiss(mDialog);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Runs 60 s in 1 s steps; each tick disables getCode and shows the whole seconds left by
     * integer division, e.g. 59500 ms shows "59秒". onFinish re-enables it and restores the label.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setEnabled(false);
            getCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            getCode.setEnabled(true);
            getCode.setText("获取验证码");
        }
    };
    /**
     * Same scheme as timer, for otherCode over 120 s, so a call-based code can be requested again
     * only after the countdown ends.
     */
    private CountDownTimer timer1 = new CountDownTimer(120 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            otherCode.setEnabled(false);
            otherCode.setText("再次点击剩余时间：" + millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            otherCode.setEnabled(true);
            otherCode.setText("没有收到验证码？请点击这里");
        }
    };

}
