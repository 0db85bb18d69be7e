/*
 * Builds the shop owner's home panel from the frame_home layout and shows the owner's name, street
 * and icon from the global Data user. It wires each tile to an activity: most tiles are gated by
 * the cached audit state, and the points and withdraw tiles first ask the server about the pay
 * password. Network work runs on plain threads, and every view change or activity start is posted
 * back through mHandler. The constructor ends by loading the banner. Only a successful banner load
 * then sends an unaudited owner to the shop check screen and runs the version check. onRestart
 * reacts to two flags in the Data singleton: one refetches the user, the other refreshes the
 * unchecked-order badge.
 */
package com.valnenix.ishare_shop.Frame;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.activity.AlterPwActivity;
import com.valnenix.ishare_shop.activity.AnnualActivity;
import com.valnenix.ishare_shop.activity.FeedBackActivity;
import com.valnenix.ishare_shop.activity.IntegralPayActivity;
import com.valnenix.ishare_shop.activity.MyBankCardActivity;
import com.valnenix.ishare_shop.activity.MyCheckActivity;
import com.valnenix.ishare_shop.activity.MyEvaActivity;
import com.valnenix.ishare_shop.activity.MyFansActivity;
import com.valnenix.ishare_shop.activity.MyOrderActivity;
import com.valnenix.ishare_shop.activity.PhotoViewActivity;
import com.valnenix.ishare_shop.activity.SetActivity;
import com.valnenix.ishare_shop.activity.ShareActivity;
import com.valnenix.ishare_shop.activity.ShopCheckActivity;
import com.valnenix.ishare_shop.activity.ShopManger1Activity;
import com.valnenix.ishare_shop.activity.StoreMangerActivity;
import com.valnenix.ishare_shop.activity.SysInfoActivity;
import com.valnenix.ishare_shop.activity.WithDrawActivity;
import com.valnenix.ishare_shop.bean.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sivin.Banner;
import com.sivin.BannerAdapter;

import config.Define;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import de.hdodenhof.circleimageview.CircleImageView;

import exception.NetConnectionException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.dialog.DialogUIUtils;
import utils.dialog.listener.DialogUIListener;
import utils.ui.WindowsBase;
import utils.update.UpdateVersionUtil;
import utils.update.VersionInfo;

/**
 * Extends WindowsBase, which supplies the onRestart hook overridden below; the whole panel is
 * built eagerly in the constructor.
 */
public class HomeFrame extends WindowsBase {

    /**
     * Used only in the constructor to inflate the root layout.
     */
    private final LayoutInflater mFactory;
    private Context mContext;
    /**
     * Snapshot of Data.getInstance().userInfo, replaced only by the refresh in onRestart, which
     * also writes the new value back to the singleton.
     */
    private User mUserInfo;
    // 0: shop not yet submitted for review, 1: review pending, otherwise approved
    private int mAudit;
    /**
     * Each of checkPayPwd, checkPayPwd1 and getBanner replaces this with a new LoadingDialog,
     * while getMyOrder reuses whatever was assigned last. That is always set at least once,
     * because the constructor ends with getBanner.
     */
    private LoadingDialog mDialog;
    private Banner mBanner;
    /**
     * These four rows get their height set to a quarter of the screen width by setViewMeasure at
     * the end of the constructor.
     */
    private LinearLayout view1, view2, view3, view4;
    private LinearLayout manger_shop;
    private LinearLayout manger_com;
    private LinearLayout my_order;

    private LinearLayout turnover;
    private LinearLayout shop;
    private TextView shop_name;
    private CircleImageView shop_img;
    private LinearLayout mybandcar;
    private LinearLayout annual;
    private LinearLayout integral;
    private LinearLayout fans;
    private LinearLayout suggestion;
    private LinearLayout sysinfo;
    private LinearLayout myeva;
    private LinearLayout share;
    private LinearLayout withdraw;
    private LinearLayout set;

    /**
     * Static handle assigned in the constructor, so it points at the most recently constructed
     * frame.
     */
    public static HomeFrame sHomeFrame;
    private TextView newsNum;
    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that runs the
     * constructor; the worker threads below route all view and activity work through it.
     */
    private Handler mHandler = new Handler();

    public HomeFrame(Context context) {
        super(context);
        mFactory = LayoutInflater.from(context);
        // Inflated with a null root, so the root's XML layout params are not applied; the addView
        // call supplies MATCH_PARENT in both directions instead.
        LinearLayout view = (LinearLayout) mFactory.inflate(R.layout.frame_home, null);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mContext = context;
        sHomeFrame = this;
        // Reads the global user, so the Data singleton must already hold a logged-in user; a null
        // userInfo would fail on the next line.
        mUserInfo = Data.getInstance().userInfo;
        // Cached once here, so the click gates below see this value until onRestart refetches the
        // user.
        mAudit = mUserInfo.getAudit();

        mBanner = (Banner) findViewById(R.id.banner);
        view1 = (LinearLayout) findViewById(R.id.view1);
        view2 = (LinearLayout) findViewById(R.id.view2);
        view3 = (LinearLayout) findViewById(R.id.view3);
        view4 = (LinearLayout) findViewById(R.id.view4);
        manger_shop = (LinearLayout) findViewById(R.id.manger_shop);
        // Every gated tile follows the same three-way rule on mAudit: 0 opens ShopCheckActivity, 1
        // shows a toast that the shop is under review, and any other value opens the tile's own
        // target.
        manger_shop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudit == 0) {
                    Intent intent = new Intent(mContext, ShopCheckActivity.class);
                    mContext.startActivity(intent);
                } else if (mAudit == 1) {
                    Toast.makeText(mContext, "请耐心等待，店铺信息正在审核中...", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, StoreMangerActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        // Gated like manger_shop; once audited it opens ShopManger1Activity.
        manger_com = (LinearLayout) findViewById(R.id.manger_com);
        manger_com.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudit == 0) {
                    Intent intent = new Intent(mContext, ShopCheckActivity.class);
                    mContext.startActivity(intent);
                } else if (mAudit == 1) {
                    Toast.makeText(mContext, "请耐心等待，店铺信息正在审核中...", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, ShopManger1Activity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        // Gated; once audited it opens the order list.
        my_order = (LinearLayout) findViewById(R.id.my_order);
        my_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudit == 0) {
                    Intent intent = new Intent(mContext, ShopCheckActivity.class);
                    mContext.startActivity(intent);
                } else if (mAudit == 1) {
                    Toast.makeText(mContext, "请耐心等待，店铺信息正在审核中...", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, MyOrderActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        // Gated; once audited it opens MyCheckActivity.
        turnover = (LinearLayout) findViewById(R.id.turnover);
        turnover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudit == 0) {
                    Intent intent = new Intent(mContext, ShopCheckActivity.class);
                    mContext.startActivity(intent);
                } else if (mAudit == 1) {
                    Toast.makeText(mContext, "请耐心等待，店铺信息正在审核中...", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, MyCheckActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        shop = (LinearLayout) findViewById(R.id.shop);
        shop_name = (TextView) findViewById(R.id.shop_name);
        shop_img = (CircleImageView) findViewById(R.id.shop_img);
        // An empty street shows just the name. Otherwise the label is name(street), for example
        // "Alpha" and "Main Rd" give "Alpha(Main Rd)". A null street does not equal "", so it
        // takes the second branch and string concatenation prints it as "null".
        if ("".equals(mUserInfo.getStreet())) {
            shop_name.setText(mUserInfo.getUserName());
        } else {
            shop_name.setText(mUserInfo.getUserName() + "(" + mUserInfo.getStreet() + ")");
        }

        // Tapping the shop header of an audited shop opens the icon full screen.
        shop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudit == 0) {
                    Intent intent = new Intent(mContext, ShopCheckActivity.class);
                    mContext.startActivity(intent);
                } else if (mAudit == 1) {
                    Toast.makeText(mContext, "请耐心等待，店铺信息正在审核中...", Toast.LENGTH_SHORT).show();
                } else {
                    // Passes the raw icon value as the "img" extra, without the Define.BASEADDRIMG
                    // prefix that the thumbnail below uses.
                    String img = mUserInfo.getIcon();
                    Intent intent = new Intent(mContext, PhotoViewActivity.class);
                    intent.putExtra("img", img);
                    mContext.startActivity(intent);
                }
            }
        });

        // Loads the icon asynchronously into the circular view, with the display options from
        // Define; onRestart repeats this after a profile refresh.
        ImageLoader.getInstance().displayImage(
                Define.BASEADDRIMG + mUserInfo.getIcon(), shop_img, Define.getDisplayImageOptions());

        // Gated; once audited it opens the bank card list.
        mybandcar = (LinearLayout) findViewById(R.id.mybandcar);
        mybandcar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudit == 0) {
                    Intent intent = new Intent(mContext, ShopCheckActivity.class);
                    mContext.startActivity(intent);
                } else if (mAudit == 1) {
                    Toast.makeText(mContext, "请耐心等待，店铺信息正在审核中...", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, MyBankCardActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        // Gated; once audited it opens AnnualActivity.
        annual = (LinearLayout) findViewById(R.id.annual);
        annual.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudit == 0) {
                    Intent intent = new Intent(mContext, ShopCheckActivity.class);
                    mContext.startActivity(intent);
                } else if (mAudit == 1) {
                    Toast.makeText(mContext, "请耐心等待，店铺信息正在审核中...", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, AnnualActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        // Once audited, this does not open a screen directly: checkPayPwd1 asks the server first
        // and opens IntegralPayActivity only on code 103.
        integral = (LinearLayout) findViewById(R.id.integral);
        integral.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudit == 0) {
                    Intent intent = new Intent(mContext, ShopCheckActivity.class);
                    mContext.startActivity(intent);
                } else if (mAudit == 1) {
                    Toast.makeText(mContext, "请耐心等待，店铺信息正在审核中...", Toast.LENGTH_SHORT).show();
                } else {
                    checkPayPwd1();
                }
            }
        });
        // Gated; once audited it opens the fans list.
        fans = (LinearLayout) findViewById(R.id.myfans);
        fans.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudit == 0) {
                    Intent intent = new Intent(mContext, ShopCheckActivity.class);
                    mContext.startActivity(intent);
                } else if (mAudit == 1) {
                    Toast.makeText(mContext, "请耐心等待，店铺信息正在审核中...", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, MyFansActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        // Feedback, system info, share and settings ignore mAudit and always open their screens.
        suggestion = (LinearLayout) findViewById(R.id.suggestion);
        suggestion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FeedBackActivity.class);
                mContext.startActivity(intent);
            }
        });
        sysinfo = (LinearLayout) findViewById(R.id.sysinfo);
        sysinfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SysInfoActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Gated; once audited it opens the evaluations list.
        myeva = (LinearLayout) findViewById(R.id.myeva);
        myeva.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudit == 0) {
                    Intent intent = new Intent(mContext, ShopCheckActivity.class);
                    mContext.startActivity(intent);
                } else if (mAudit == 1) {
                    Toast.makeText(mContext, "请耐心等待，店铺信息正在审核中...", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, MyEvaActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        share = (LinearLayout) findViewById(R.id.share);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShareActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Same pay-password round trip as the integral tile, but code 103 leads to
        // WithDrawActivity via checkPayPwd.
        withdraw = (LinearLayout) findViewById(R.id.withdraw);
        withdraw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudit == 0) {
                    Intent intent = new Intent(mContext, ShopCheckActivity.class);
                    mContext.startActivity(intent);
                } else if (mAudit == 1) {
                    Toast.makeText(mContext, "请耐心等待，店铺信息正在审核中...", Toast.LENGTH_SHORT).show();
                } else {
                    checkPayPwd();
                }
            }
        });
        set = (LinearLayout) findViewById(R.id.set);
        set.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SetActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Badge for unchecked orders; it stays in its layout state until getMyOrder fills it.
        newsNum = (TextView) findViewById(R.id.newsNum);

        // Banner height is 0.6 of the screen width and each of the four rows gets 0.25; all of
        // them take the full screen width.
        setViewMeasure(mBanner, 0.6);
        setViewMeasure(view1, 0.25);
        setViewMeasure(view2, 0.25);
        setViewMeasure(view3, 0.25);
        setViewMeasure(view4, 0.25);
        // Runs last because its callback uses mBanner and may start activities, so all views must
        // already be bound.
        getBanner();

    }

    /**
     * Shows a loading dialog and asks the server about the user's pay password on a worker thread.
     * Code 103 opens IntegralPayActivity. Code 100 shows an alert about the initial password whose
     * positive button opens AlterPwActivity. Any other code does nothing visible. It matches
     * checkPayPwd except for the activity opened on 103.
     */
    private void checkPayPwd1() {
        mDialog = new LoadingDialog(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Called from the worker thread and paired with closeHandleThread in the
                    // finally block, so the dialog closes on success, on an unhandled code and on
                    // a caught exception.
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.checkPayPwd(
                            Data.getInstance().userInfo.getUserId());
                    // getInt throws JSONException when "code" is missing or not numeric; that
                    // lands in the catch below and only prints a trace.
                    if (jsonData.getInt("code") == 103) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(mContext, IntegralPayActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                    } else if (jsonData.getInt("code") == 100) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The cast requires mContext to be an Activity, because the alert
                                // utility needs an Activity to attach to.
                                DialogUIUtils.showAlert((Activity) mContext,
                                        "提示",
                                        "你的提现密码为初始密码123456?\n请及时修改",
                                        "",
                                        "",
                                        "去修改",
                                        "",
                                        true, new DialogUIListener() {
                                            @Override
                                            public void onPositive() {
                                                Intent intent = new Intent(mContext, AlterPwActivity.class);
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
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on the worker thread whatever happened above, so the spinner started at
                    // the top never stays up.
                    mDialog.closeHandleThread();
                }
            }
        }).start();

    }

    /**
     * Withdraw counterpart of checkPayPwd1: the same request, alert and dialog handling, but code
     * 103 opens WithDrawActivity.
     */
    private void checkPayPwd() {
        mDialog = new LoadingDialog(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.checkPayPwd(
                            Data.getInstance().userInfo.getUserId());
                    if (jsonData.getInt("code") == 103) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the handler so the activity starts on the handler's
                                // thread, not on this worker thread.
                                Intent intent = new Intent(mContext, WithDrawActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                    } else if (jsonData.getInt("code") == 100) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUIUtils.showAlert((Activity) mContext,
                                        "提示",
                                        "你的提现密码为初始密码123456?\n请及时修改",
                                        "",
                                        "",
                                        "去修改",
                                        "",
                                        true, new DialogUIListener() {
                                            @Override
                                            public void onPositive() {
                                                Intent intent = new Intent(mContext, AlterPwActivity.class);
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
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    mDialog.closeHandleThread();
                }
            }
        }).start();

    }

    /**
     * Reads the installed versionName synchronously, then fetches the server's shop version on a
     * worker thread and shows the update dialog only when the server's version is newer. If the
     * package lookup fails, no thread is started.
     */
    private void checkUpdata() {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            // Final so the worker thread's Runnable can capture it.
            final String version = info.versionName;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonData = BaseDataService.getVersion();
                        // Only code 100 is acted on; any other code ends the thread silently.
                        if (jsonData.getInt("code") == 100) {
                            // Each getString throws JSONException when its key is absent, so one
                            // missing field ends the check without a dialog.
                            String versionF = jsonData.getString("androidShop");
                            String userUpdateTime = jsonData.getString("shopUpdateTime");
                            String updateSize = jsonData.getString("shopSize");
                            String userUpdateExplore = jsonData.getString("shopUpdateExplore");
                            // Filled from the four server fields and captured by the posted
                            // Runnable, hence final.
                            final VersionInfo versionInfo = new VersionInfo();
                            versionInfo.setVersionCode(versionF);
                            versionInfo.setVersionDesc(userUpdateExplore);
                            versionInfo.setVersionSize(updateSize);
                            versionInfo.setVersionTime(userUpdateTime);
                            // Compared part by part as numbers. For example, an installed "1.9"
                            // against a server "1.10" or "1.9.1" shows the dialog, while equal
                            // values such as "1.0" and "1.0.0" show nothing.
                            String[] installed = version.split("\\.");
                            String[] offered = versionF.split("\\.");
                            int newer = 0;
                            // Stops at the first part that differs, and a missing part counts as
                            // 0. For example, installed "2.3.1" against offered "2.4": part 0
                            // gives 2-2=0, part 1 gives 4-3=1, so the loop stops with newer=1.
                            // Each part must parse as an int, or parseInt throws
                            // NumberFormatException.
                            for (int i = 0; newer == 0 && i < Math.max(installed.length, offered.length); i++) {
                                newer = (i < offered.length ? Integer.parseInt(offered[i]) : 0)
                                        - (i < installed.length ? Integer.parseInt(installed[i]) : 0);
                            }
                            // offer the update only when the server version is newer
                            if (newer > 0) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Shown through the handler because the dialog must be
                                        // created on the handler's thread.
                                        UpdateVersionUtil.showDialog(mContext, versionInfo);
                                    }
                                });
                            }

                        }

                    } catch (NetConnectionException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }).start();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable confirmation saying the shop has not been audited. The positive
     * listener is empty and the negative button has no listener, so either button only dismisses
     * the dialog.
     */
    private void showDialog() {
        new AlertDialog.Builder(mContext)
                .setMessage("您尚未进行店铺审核，是否继续？")
                .setCancelable(false).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).
                setNegativeButton("取消", null)
                .show();
    }

    /**
     * Fetches the banner list on a worker thread behind a loading dialog. On code 100 it builds
     * the adapter on the handler's thread, redirects an unaudited owner to ShopCheckActivity, then
     * starts checkUpdata. Any other code, or an exception, skips both the redirect and the version
     * check.
     */
    private void getBanner() {
        mDialog = new LoadingDialog(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    // Final because the posted Runnable parses it later, on the handler's thread.
                    final JSONObject jsonObject = BaseDataService.getBanner();
                    if (jsonObject.getInt("code") == 100) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Parsed inside the posted Runnable, so a parse failure happens on
                                // the handler's thread rather than in this try block.
                                List<com.valnenix.ishare_shop.bean.Banner> list = DataParser.getBanner(jsonObject);
                                BannerAdapter<com.valnenix.ishare_shop.bean.Banner> adapter =
                                        new BannerAdapter<com.valnenix.ishare_shop.bean.Banner>(list) {
                                    @Override
                                    protected void bindTips(TextView tv, com.valnenix.ishare_shop.bean.Banner o) {

                                    }

                                    @Override
                                    public void bindImage(ImageView imageView, com.valnenix.ishare_shop.bean.Banner o) {
                                        // Each banner image URL is Define.BASEADDRIMG followed by
                                        // the item's img value, loaded with Glide against
                                        // mContext.
                                        Glide
                                                .with(mContext)
                                                .load(Define.BASEADDRIMG + o.getImg())
                                                .into(imageView);
                                    }
                                };

                                // Sets the auto-scroll interval to 5000 before the adapter is
                                // attached.
                                mBanner.setPageChangeDuration(5000);
                                mBanner.setBannerAdapter(adapter);
                                // Tells the banner to build its pages from the adapter that was
                                // just set.
                                mBanner.notifiDataHasChanged();
                                // Runs after every successful banner load, so a frame constructed
                                // while mAudit is 0 sends the owner to the shop check screen
                                // straight away.
                                if (mAudit == 0) {
                                    Intent intent = new Intent(mContext, ShopCheckActivity.class);
                                    mContext.startActivity(intent);
                                }
                                // Called on the handler's thread; checkUpdata only reads package
                                // info there and starts its own thread for the request.
                                checkUpdata();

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

    @Override
    public void onRestart() {
        super.onRestart();
        if (Data.getInstance().isChange) {
            // Cleared before the request starts, so a failed or non-100 response is not retried on
            // the next restart unless something sets the flag again.
            Data.getInstance().isChange = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Uses the id of the previous user object to fetch the updated one.
                        JSONObject jsonData = BaseDataService.getBusinessData(mUserInfo.getUserId());
                        if (jsonData.getInt("code") == 100) {
                            // Both the field and the global singleton are replaced, so later code
                            // that reads Data.getInstance().userInfo sees the refreshed profile.
                            mUserInfo = DataParser.getUserInfo(jsonData);
                            Data.getInstance().userInfo = mUserInfo;

                            // Written on this worker thread; click handlers read it afterwards, so
                            // a tile tapped after the refresh applies the new audit state.
                            mAudit = mUserInfo.getAudit();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same name(street) rule as in the constructor, repeated here
                                    // with the refreshed profile.
                                    if ("".equals(mUserInfo.getStreet())) {
                                        shop_name.setText(mUserInfo.getUserName());
                                    } else {
                                        shop_name.setText(mUserInfo.getUserName() + "(" + mUserInfo.getStreet() + ")");

                                    }

                                    ImageLoader.getInstance().displayImage(
                                            Define.BASEADDRIMG + mUserInfo.getIcon(), shop_img, Define.getDisplayImageOptions());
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
        if (Data.getInstance().isUnCheckNum) {
            // Cleared before getMyOrder runs, like isChange above.
            Data.getInstance().isUnCheckNum = false;
            getMyOrder();
        }
    }

    /**
     * Fetches order data on a worker thread and reads only the top-level unCheckNum from it. A
     * count of 0 hides the badge; any other count shows it, so 3 shows "3".
     */
    private void getMyOrder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the dialog most recently assigned to mDialog instead of creating its
                    // own.
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonData = BaseDataService.getMyOrder(
                            Data.getInstance().userInfo.getUserId(), 1, 1);
                    // A null response posts nothing, so the badge keeps its previous text and
                    // visibility; the finally block still closes the dialog.
                    if (jsonData != null) {
                        // Unlike the other requests, this one does not check "code". A missing
                        // unCheckNum throws JSONException and leaves the badge unchanged.
                        final int unCheckNum = jsonData.getInt("unCheckNum");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Turns the int into text by concatenating it with an empty
                                // string.
                                newsNum.setText(unCheckNum + "");
                                if (unCheckNum == 0)
                                    newsNum.setVisibility(GONE);
                                else {
                                    newsNum.setVisibility(VISIBLE);
                                }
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

    /**
     * Sizes a view as a fraction of the screen width. The width is the full screen width and the
     * height is ratio times that, truncated to an int. For example, on a 1080 px wide screen, 0.6
     * gives 1080 x 648 and 0.25 gives 1080 x 270.
     */
    public void setViewMeasure(View view, Double ratio) {
        // Uses the display's width in pixels, not the parent's width, so the view is as wide as
        // the screen even inside a padded parent.
        int mwidth = getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams mParams = new LinearLayout
                .LayoutParams(mwidth, (int) (ratio * mwidth));
        // Creates LinearLayout.LayoutParams, which fit views whose parent is a LinearLayout, as
        // all five callers in the constructor are.
        view.setLayoutParams(mParams);
    }

    /**
     * Public entry that re-reads only the unchecked-order badge; it does not touch the
     * isUnCheckNum flag or the user profile.
     */
    public void startRefresh() {
        getMyOrder();
    }
}
