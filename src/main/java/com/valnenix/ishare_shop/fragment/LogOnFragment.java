/*
 * Login screen: the ok button checks the phone with Data.isMobileNO and requires a non-blank
 * password, then setLogin sends both on a worker thread and handles the answer on the main thread
 * through mHandler. On code 100 the parsed User goes into the Data singleton, MainFrameActivity
 * starts, the userId is put under the key userId when the auto toggle is on and becomes the push
 * alias, and AppManager.getInstance().finishActivity() is called. The forgot-password link opens
 * GetPwActivity with request code 0, and its result fills both fields.
 */
package com.valnenix.ishare_shop.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.valnenix.ishare_shop.Frame.MainFrameActivity;
import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.activity.GetPwActivity;
import com.valnenix.ishare_shop.bean.User;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import exception.NetConnectionException;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.SharedPreferencesUtils;
import utils.ui.DialogUtils;

@SuppressLint("ValidFragment")
public class LogOnFragment extends Fragment {
    private View mView;
    private Button ok;
    private EditText logonPhone;
    private EditText logonPw;
    private LoadingDialog mDialog;
    private Handler mHandler = new Handler();
    private TextView forgetPw;
    private LinearLayout auto;
    /**
     * Toggle state for the auto row, 0 off and 1 on; only 1 makes a successful login save the
     * userId.
     */
    private int type = 0;
    private ImageView img;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_log_on, container, false);
        mDialog = new LoadingDialog(getActivity());
        auto = (LinearLayout) mView.findViewById(R.id.auto);
        // img is assigned a few lines below, but clicks only arrive after onCreateView returns, so
        // it is set by then.
        auto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 0) {
                    type = 1;
                    img.setImageResource(R.mipmap.xuan1);

                } else {
                    type = 0;
                    img.setImageResource(R.mipmap.payc);
                }
            }
        });
        img = (ImageView) mView.findViewById(R.id.img);
        logonPhone = (EditText) mView.findViewById(R.id.logonPhone);
        logonPw = (EditText) mView.findViewById(R.id.logonPw);
        forgetPw = (TextView) mView.findViewById(R.id.forgetPw);
        forgetPw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GetPwActivity.class);
                // Request code 0 is the value onActivityResult checks before reading the returned
                // phone and password.
                startActivityForResult(intent, 0);
            }
        });
        ok = (Button) mView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Data.isMobileNO(logonPhone.getText().toString().trim())) {
                    // The password is only checked for being blank after trimming; the trimmed
                    // texts are what setLogin sends.
                    if (!"".equals(logonPw.getText().toString().trim())) {
                        setLogin();
                    } else {
                        Toast.makeText(getContext(), "请输入登录密码！!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "请输入正确的手机号！!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return mView;
    }

    private void setLogin() {
        // The dialog is shown before the thread starts; the success branch or the finally block
        // closes it.
        mDialog.simpleModeShowHandleThread();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject jsonObject = BaseDataService.setLogin(logonPhone.getText().toString().trim
                            (), logonPw.getText().toString().trim());
                    // code is read on the worker and made final so the posted Runnable can switch
                    // on it on the main thread.
                    final int code = jsonObject.getInt("code");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            switch (code) {
                                case 100:
                                    Toast.makeText(getContext(), "登录成功!", Toast.LENGTH_SHORT).show();
                                    User userInfo = DataParser.getUserInfo(jsonObject);
                                    // The user goes into the Data singleton before the next screen
                                    // starts; CheckFragment and OrderFragment read
                                    // Data.getInstance().userInfo when they build their views.
                                    Data.getInstance().userInfo = userInfo;
                                    Intent intent = new Intent(getContext(), MainFrameActivity.class);
                                    startActivity(intent);
                                    if (type == 1) {
                                        SharedPreferencesUtils.put(getContext(), "userId", userInfo.getUserId());
                                    }
                                    mDialog.dismiss();
                                    // After this runs, the null check in the finally block skips
                                    // closeHandleThread.
                                    mDialog = null;
                                    setAlias(userInfo.getUserId());
                                    AppManager.getInstance().finishActivity();
                                    break;
                                default:
                                    // Every code other than 100 gets this same message; the
                                    // finally block closes the dialog.
                                    Toast.makeText(getContext(), "登录失败，请检查账号和密码!",
                                            Toast.LENGTH_SHORT).show();
                                    break;

                            }
                        }
                    });
                } catch (JSONException e) {
                    // Failures are only logged, with no message to the user; finally still closes
                    // the dialog if it is set.
                    e.printStackTrace();
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } finally {
                    if(mDialog != null)
                    mDialog.closeHandleThread();
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the GetPwActivity request (code 0) with RESULT_OK is used; the returned phone and
        // password replace the field texts.
        if (requestCode == 0 && resultCode == getActivity().RESULT_OK) {
            String phone = data.getStringExtra("phone");
            String pw = data.getStringExtra("pw");
            logonPhone.setText(phone);
            logonPw.setText(pw);
            // Puts the cursor after the last character of the filled-in password.
            logonPw.setSelection(pw.length());
        }
    }


    /**
     * The alias result is ignored: the callback body is empty.
     */
    private TagAliasCallback mTagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
        }
    };

    private void setAlias(String userId) {
        // An empty userId shows a message instead of registering; otherwise the userId becomes the
        // JPush alias and null is passed for the tags.
        if (TextUtils.isEmpty(userId)) {
            DialogUtils.showPopMsgInHandleThread(getContext(), mHandler, "alias不能为空!");
            return;
        }
        JPushInterface.setAliasAndTags(getContext().getApplicationContext(), userId, null, mTagAliasCallback);
    }
}
