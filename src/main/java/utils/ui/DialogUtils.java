/*
 * Shows short toasts from background threads by posting to a Handler the caller supplies.
 */
package utils.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class DialogUtils {

    /**
     * 在工作线程中调用：通过handler在主线程弹出提示
     */
    public static void showPopMsgInHandleThread(final Context context, Handler handler, final String msg) {
        // The toast is built inside the posted task, so the Handler should run on the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
