/*
 * Shows a non-cancelable loading dialog with a GifView centred on screen. The one-argument
 * constructor builds an inner dialog in the Custom_Progress style, and the outer object then acts
 * as a handle for it. simpleModeShowHandleThread shows it, rebuilding it if a close has cleared
 * it, while dismiss and isShowing forward to it. Both show and close are posted to a Handler tied
 * to the thread that built the object.
 */
package custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;

import com.valnenix.ishare_shop.R;

public class LoadingDialog extends Dialog {
    private Context context = null;
    private LoadingDialog customProgressDialog = null;
    private GifView gifView = null;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    private Handler mHandler = new Handler();
    // 創建dialog單一模式，可延時關閉
    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        createDialog(context);
    }

    // 創建dialog
    public LoadingDialog createDialog(Context context) {
        // The two-argument constructor does not call createDialog, so building the inner dialog
        // does not recurse.
        customProgressDialog = new LoadingDialog(context,
                R.style.Custom_Progress);
        if (null == gifView) {
            gifView = new GifView(context);
        }

        // A view can have only one parent, so the reused GifView is detached before it is set as
        // content again.
        ViewGroup vg = (ViewGroup) gifView.getParent();
        if (null != vg) {
            vg.removeView(gifView);
        }

        customProgressDialog.setContentView(gifView);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setCancelable(false);
        return customProgressDialog;

    }


    // 單一模式，可延時關閉
    public void simpleModeShowHandleThread() {

        mHandler.post(new Runnable() {
            public void run() {
                if (null != customProgressDialog) {
                    customProgressDialog.show();
                } else {
                    createDialog(context).show();
                }
            }
        });


    }


    // 顯示的是內層的進度框：dismiss 和 isShowing 作用於它
    @Override
    public void dismiss() {
        if (null != customProgressDialog) {
            closeHandleThread();
        } else {
            super.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return null != customProgressDialog ? customProgressDialog.isShowing() : super.isShowing();
    }

    // 單一模式，可延時關閉
    public void closeHandleThread() {
        // A zero delay still queues the close behind work already posted, so a pending show runs
        // before it.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (null != customProgressDialog) {
                    ViewGroup vg = (ViewGroup) gifView.getParent();
                    vg.removeView(gifView);
                    customProgressDialog.dismiss();
                    customProgressDialog = null;
                }

            }
        }, 0);
    }
}
