package com.valnenix.ishare_shop.Frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valnenix.ishare_shop.R;

import data.BaseDataService;
import data.Data;

import exception.NetConnectionException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AnimationRes;
import utils.AppManager;
import utils.dialog.DialogUIUtils;
import utils.dialog.listener.DialogUIListener;
import utils.ui.AppMainInterface;
import utils.ui.Application;
import utils.ui.FrameParent;
import utils.ui.WindowsBase;
import utils.update.util.BaseActivity;

public class MainFrameActivity extends BaseActivity implements AppMainInterface {

    private static String TAG = "MainFrameActivity";
    private TextView newsNum;
    private String currentDlgKey = null;
    public static MainFrameActivity mainActivity = null;
    private HomeFrame mHomeFrame = null;
    private NewsFrame mNewsFrame = null;
    private WalletFrame mWalletFrame = null;
    private ViewFlipper vfMain = null;
    public static InputMethodManager imm;

    private LinearLayout layoutMainmenu;
    private View layoutMain_home;
    private View layoutMain_news;
    private View layoutMain_wallet;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainframe);

        newsNum = ((TextView) findViewById(R.id.newsNum));

        getIntent().getStringExtra("TYPE");

        mainActivity = this;
        Application.appMain = this;
        vfMain = (ViewFlipper) findViewById(R.id.vf_main);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutMainmenu = (LinearLayout) findViewById(R.id.layoutMainmenu);

        layoutMain_home = findViewById(R.id.layoutMain_home);
        layoutMain_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialog("HomeFrame");
            }
        });
        layoutMain_news = findViewById(R.id.layoutMain_news);
        layoutMain_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialog("NewsFrame");
            }
        });
        layoutMain_wallet = findViewById(R.id.layoutMain_wallet);
        layoutMain_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialog("WalletFrame");
            }
        });

        setDialog("HomeFrame");
    }


    private void setMenuBg(String menu) {
        ImageView ivMain_home = (ImageView) findViewById(R.id.ivMain_home);
        ImageView ivMain_news = (ImageView) findViewById(R.id.ivMain_news);
        ImageView ivMain_wallet = (ImageView) findViewById(R.id.ivMain_wallet);
        TextView tvMain_home = (TextView) findViewById(R.id.tvMain_home);
        TextView tvMain_news = (TextView) findViewById(R.id.tvMain_news);
        TextView tvMain_wallet = (TextView) findViewById(R.id.tvMain_wallet);
        if (menu.equals("HomeFrame")) {
            ivMain_home.setImageResource(R.mipmap.home4);
            tvMain_home.setTextColor(getResources().getColor(R.color.AppTheme));
        } else {
            ivMain_home.setImageResource(R.mipmap.home1);
            tvMain_home.setTextColor(0xff666666);
        }
        if (menu.equals("NewsFrame")) {
            ivMain_news.setImageResource(R.mipmap.home5);
            tvMain_news.setTextColor(getResources().getColor(R.color.AppTheme));
        } else {
            ivMain_news.setImageResource(R.mipmap.home2);
            tvMain_news.setTextColor(0xff666666);
        }
        if (menu.equals("WalletFrame")) {
            ivMain_wallet.setImageResource(R.mipmap.home6);
            tvMain_wallet.setTextColor(getResources().getColor(R.color.AppTheme));
        } else {
            ivMain_wallet.setImageResource(R.mipmap.home3);
            tvMain_wallet.setTextColor(0xff666666);
        }
    }

    @Override
    public void setDialog(String key) {
        getNewS();
        if (!key.equals(currentDlgKey)) {
            WindowsBase currentView = (WindowsBase) vfMain.getCurrentView();
            if (currentView != null) {
                currentView.onPause();
            }
            vfMain.removeAllViews();

            if ("HomeFrame".equals(key)) {
                if (mHomeFrame == null) {
                    mHomeFrame = new HomeFrame(this);
                }
                vfMain.addView(mHomeFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mHomeFrame.onResume();
                mHomeFrame.startRefresh();
            }

            if ("NewsFrame".equals(key)) {
                if (mNewsFrame == null) {
                    mNewsFrame = new NewsFrame(this, new NewsFrame.OnStartRefresh() {
                        @Override
                        public void startRefresh(int num) {
                            if (num == 0) {
                                newsNum.setVisibility(View.GONE);
                            } else {
                                newsNum.setText(num + "");
                                newsNum.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                }
                vfMain.addView(mNewsFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mNewsFrame.onResume();
            }


            if ("WalletFrame".equals(key)) {
                if (mWalletFrame == null) {
                    mWalletFrame = new WalletFrame(this);
                }
                vfMain.addView(mWalletFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mWalletFrame.onResume();
            }
            setMenuBg(key);
        }
    }

    @Override
    public void setSubDialog(String key, boolean isFastRefresh) {

    }

    private void getNewS() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonData = BaseDataService.countMessage(Data.getInstance().userInfo.getUserId());
                    if (jsonData.getInt("code") == 100) {
                        final int count = jsonData.getInt("count");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (count == 0) {
                                    newsNum.setVisibility(View.GONE);
                                } else {
                                    newsNum.setText(count + "");
                                    newsNum.setVisibility(View.VISIBLE);
                                }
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
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WindowsBase currentWin = (WindowsBase) vfMain.getCurrentView();
        currentWin.onRestart();
    }

    @Override
    public void showWindow(WindowsBase win) {

        WindowsBase currentWin = (WindowsBase) vfMain.getCurrentView();
        currentWin.onPause();

        vfMain.addView(win, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        vfMain.setInAnimation(AnimationRes.inFromRightAnimation());
        vfMain.setOutAnimation(AnimationRes.outToLeftAnimation());

        vfMain.showNext();
        Application.appMain.showMainMenu(win.isShowMainMenu);

        win.onResume();
    }

    @Override
    public void closeWindow(WindowsBase win) {

        win.onPause();

        vfMain.setInAnimation(AnimationRes.inFromLeftAnimation());
        vfMain.setOutAnimation(AnimationRes.outToRightAnimation());

        vfMain.showPrevious();
        vfMain.removeView(win);

        WindowsBase currentWin = (WindowsBase) vfMain.getCurrentView();
        Application.appMain.showMainMenu(currentWin.isShowMainMenu);
        currentWin.onResume();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WindowsBase currentWin = (WindowsBase) vfMain.getCurrentView();
        currentWin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WindowsBase currentWin = (WindowsBase) vfMain.getCurrentView();
        currentWin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showMainMenu(boolean visable) {
        if (visable) {
            layoutMainmenu.setVisibility(View.VISIBLE);
        } else {
            layoutMainmenu.setVisibility(View.GONE);
        }
    }

    @Override
    public WindowsBase getCurrentWindow() {
        WindowsBase currentView = (WindowsBase) vfMain.getCurrentView();
        if (currentView.isRootWindow) {
            return ((FrameParent) currentView).getCurrentDialog();

        } else {
            return currentView;
        }

    }

    @Override
    public Context getAppContext() {
        return this;
    }

    public void startRefresh() {
        getNewS();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                initDialog();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * AlertDialog--info信息提示
     */
    private void initDialog() {
        DialogUIUtils.showAlert(this, "应用退出提示", "是否要退出《爱分享·商家》？", "", "", "确定", "取消", false, false, false, new DialogUIListener() {
            @Override
            public void onPositive() {
                AppManager.getInstance().AppExit();
            }

            @Override
            public void onNegative() {
            }
        }).show();
    }

}
