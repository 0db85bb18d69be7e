/*
 * Offers an update and, on consent, downloads and installs it. showDialog lists the version
 * details, and its positive button calls downloadApk. downloadApk shows a progress dialog, then a
 * new thread fetches the check URL, streams the apk named by the reply's "url" field into a
 * private file, and reports through a DownloadCallback. The callback posts back to the creating
 * thread through a Handler to update progress, start the installer or show an error toast.
 */
package utils.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import utils.update.network.DownloadCallback;
import utils.update.po.Const;
import utils.update.util.HttpRequestUtil;

/**
 * 版本更新：提示对话框，确认后向Const.apkCheckUpdateUrl查询apk地址（回复 {"url": "..."}），
 * 下载到应用私有目录中的Const.apkSavepath并交给系统安装器。
 */
public class UpdateVersionUtil {

    public static void showDialog(final Context context, VersionInfo versionInfo) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("版本：" + versionInfo.getVersionCode()
                        + "\n大小：" + versionInfo.getVersionSize()
                        + "\n时间：" + versionInfo.getVersionTime()
                        + "\n\n" + versionInfo.getVersionDesc())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk(context);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static void downloadApk(final Context context) {
        // Created on the calling thread, so downloadApk must run on a looper thread (here the
        // dialog's click, on the main thread); every post from the worker runs there.
        final Handler handler = new Handler();
        // A one-element array lets the anonymous classes share a mutable flag between the Cancel
        // button and the worker loop.
        final boolean[] cancelled = {false};
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage("正在下载新版本...");
        progress.setCancelable(false);
        // The button only sets the flag; the download loop sees it before writing its next chunk.
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelled[0] = true;
            }
        });
        final DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onDownloadPreare() {
                // Called directly before the worker starts, so show already runs on the UI thread
                // without a post.
                progress.show();
            }

            @Override
            public void onCompleted(final boolean success, final String errMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        if (success) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Hands the installer the same private file the worker wrote, resolved
                            // through getFileStreamPath.
                            intent.setDataAndType(Uri.fromFile(context.getFileStreamPath(Const.apkSavepath)),
                                    "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onChangeProgress(final int percent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.setProgress(percent);
                    }
                });
            }

            @Override
            public boolean onCancel() {
                return cancelled[0];
            }
        };
        callback.onDownloadPreare();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpRequestUtil.getSourceResult(Const.apkCheckUpdateUrl, null, context);
                    String apkUrl = new JSONObject(result).getString("url");
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    // 他应用只可读（系统安装器读取），不可写
                    FileOutputStream out = context.openFileOutput(Const.apkSavepath, Context.MODE_WORLD_READABLE);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int len;
                    // Stops at end of stream or once cancelled; progress is reported only when the
                    // server sent a length, e.g. 4,000,000 of 8,000,000 bytes reports 50.
                    while ((len = in.read(buffer)) != -1 && !callback.onCancel()) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (total > 0) {
                            // done is a long so that done * 100 does not overflow int for files
                            // larger than about 21 MB.
                            callback.onChangeProgress((int) (done * 100 / total));
                        }
                    }
                    in.close();
                    out.close();
                    // Checked again after the loop, so a cancel that arrives during the last read
                    // reports cancellation, not success.
                    if (callback.onCancel()) {
                        callback.onCompleted(false, "下载已取消");
                    } else {
                        callback.onCompleted(true, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCompleted(false, "下载失败，请稍后再试");
                }
            }
        }).start();
    }
}
