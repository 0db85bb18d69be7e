/*
 * Invite screen. On create it sizes the text and the history button as fractions of the screen,
 * then fetches the registration and invite point values. It shows them in a sentence and draws a
 * QR code for an invite link carrying the user's phone, with the app logo. The share view fetches
 * an explanation title and detail and hands them to UmengShareUtils to open sharing, and shareHis
 * opens the invite history. Both server calls run on worker threads that show the loading dialog,
 * post UI work through mHandler and close the dialog in finally.
 */
package com.valnenix.ishare_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnenix.ishare_shop.R;

import config.Define;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;

import exception.NetConnectionException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.QRCodeUtil;
import utils.UmengShareUtils;
import utils.ui.DialogUtils;
import utils.update.util.BaseActivity;

public class ShareActivity extends BaseActivity {


    private ImageView back;
    private View share;
    private UmengShareUtils mUmengShareUtils;
    private LoadingDialog mDialog;
    /**
     * Created on the main thread so worker threads can post UI work to it.
     */
    private Handler mHandler=new Handler();
    private LinearLayout code;
    private ImageView myQrCode;
    private TextView mTextView;
    private ImageView shareHis;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        mDialog=new LoadingDialog(this);
        back= (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        share=findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFirstInvite();
            }
        });
        code= (LinearLayout) findViewById(R.id.code);
        myQrCode= (ImageView) findViewById(R.id.myQrCode);
        mTextView = (TextView)findViewById(R.id.text);
        shareHis= (ImageView) findViewById(R.id.shareHis);
        shareHis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ShareActivity.this,InviteHistoryActivity.class);
                startActivity(intent);
            }
        });
        // Layout sizes are set before getScore, whose result sizes the QR block.
        setViewMeasureShareHis(shareHis);
        setViewMeasureTex(mTextView,0.75);
        getScore();
    }
    //获取邀请分享的标题和内容并打开分享
    private void checkFirstInvite() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonObject = BaseDataService.checkFirstInvite(Data.getInstance().userInfo.getUserId());
                    // No response code is checked here; a missing key throws JSONException and
                    // shows the failure message.
                    final String title = jsonObject.getString("explainTitle");
                    final String detail = jsonObject.getString("explainDetail");
                    // Closed before posting so the loading dialog is gone when sharing starts. The
                    // finally block closes it on the failure paths too; a second close does nothing.
                    mDialog.closeHandleThread();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A new share helper is created on each tap and kept in the field.
                            mUmengShareUtils=new UmengShareUtils(ShareActivity.this,title,detail);
                            mUmengShareUtils.share();
                        }
                    });

                } catch (NetConnectionException e) {
                    e.printStackTrace();
                    // The message is shown through mHandler because this runs on the worker
                    // thread.
                    DialogUtils.showPopMsgInHandleThread(ShareActivity.this, mHandler, "数据获取失败！");
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtils.showPopMsgInHandleThread(ShareActivity.this, mHandler, "数据获取失败！");
                }finally {
                    // The show is posted to the main thread, so this thread can't tell yet
                    // whether the dialog shows: the close is posted after it.
                    mDialog.closeHandleThread();
                }
            }
        }).start();
    }
    private void getScore(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonObject=BaseDataService.getScore();
                    int numb=jsonObject.getInt("code");
                    // Any code other than 100 leaves the text unchanged and the QR code hidden.
                    if(numb == 100){
                        final String inviteNum = jsonObject.getString("inviteScore");
                        final String registerScore=jsonObject.getString("registerScore");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTextView.setText("注册就送" + registerScore + "积分，邀请再送" + inviteNum + "积分");
                                //二维码图片
                                Drawable drawable = getResources().getDrawable(R.mipmap.logo);
                                // The cast needs the logo resource to be a bitmap drawable.
                                BitmapDrawable bd = (BitmapDrawable)drawable;
                                Bitmap mbitmap = bd.getBitmap();
                                // The encoded link is Define.BASEADDRIMGUM, then
                                // "fenxiang/invite.html?phone=", then the user's phone.
                                Bitmap qrCodeBitmap= QRCodeUtil.createQRImage(ShareActivity.this,Define.BASEADDRIMGUM+"fenxiang/invite.html?phone="+Data.getInstance().userInfo.getPhone(),mbitmap);
                                myQrCode.setImageBitmap(qrCodeBitmap);
                                myQrCode.setVisibility(View.VISIBLE);
                                // The QR block is sized only after the image is set.
                                setViewMeasureImg(code,0.46);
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
    //设置二维码尺寸
    public void setViewMeasureImg(View view,Double percent){
        // Gives a square side of width times percent, with margins from both axes and truncated
        // casts. On a 1080x1920 screen at 0.46 that is 496 px, with left and right margins of 291
        // and a top margin of 864. These params suit a FrameLayout parent.
        int mwidth = getResources().getDisplayMetrics().widthPixels;
        int mheight = getResources().getDisplayMetrics().heightPixels;
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((int)(mwidth*percent), (int) (mwidth*percent));
        mParams.setMargins((int)(mwidth*0.27),(int)(mheight*0.45),(int)(mwidth*0.27),0);
        view.setLayoutParams(mParams);
    }
    //设置文字尺寸
    public void setViewMeasureTex(View view,Double percent){
        int mwidth = getResources().getDisplayMetrics().widthPixels;
        int mheight = getResources().getDisplayMetrics().heightPixels;
        // On 1080x1920 at 0.75 this gives 810x192 px, with margins of 162 left, 1440 top, 108
        // right and 288 bottom.
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((int)(mwidth*percent), (int) (mheight*0.1));
        mParams.setMargins((int)(mwidth*0.15),(int) (mheight*0.75),(int)(mwidth*0.1),(int)(mheight*0.15));
        view.setLayoutParams(mParams);
    }
    //设置邀请记录按钮尺寸
    public void setViewMeasureShareHis(View view){
        int mwidth = getResources().getDisplayMetrics().widthPixels;
        int mheight = getResources().getDisplayMetrics().heightPixels;
        // On 1080x1920 this gives 216x134 px with margins of 864 left, 576 top and 1305 bottom, so
        // 864+216 reaches the right edge.
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((int)(mwidth*0.2), (int) (mheight*0.07));
        mParams.setMargins((int)(mwidth*0.8),(int) (mheight*0.3),0,(int)(mheight*0.68));
        view.setLayoutParams(mParams);
    }
}
