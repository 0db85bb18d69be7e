/*
 * Builds three kinds of dialogs, an alert with optional text inputs, a bottom list and a loading
 * box, and returns each one unshown inside a BuildBean. Button and item clicks go to the listener
 * passed in. The list dialog is also kept in a static field so that dismiss with no arguments can
 * close it later.
 */
package utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import utils.dialog.listener.DialogUIItemListener;
import utils.dialog.listener.DialogUIListener;

/**
 * 常用对话框：提示/输入框、底部列表、加载中
 */
public class DialogUIUtils {

    /**
     * Only the latest bottom sheet is held; each new one replaces it, and it is not cleared after
     * being dismissed.
     */
    private static Dialog lastBottomSheet;

    /**
     * 提示对话框；hint1/hint2不为空时显示对应的输入框。按钮文字为空时不显示该按钮。
     */
    public static BuildBean showAlert(Activity activity, CharSequence title, CharSequence msg, CharSequence hint1,
                                      CharSequence hint2, CharSequence firstTxt, CharSequence secondTxt,
                                      boolean isVertical, DialogUIListener listener) {
        // Short form: cancelable by the back key and by touching outside.
        return showAlert(activity, title, msg, hint1, hint2, firstTxt, secondTxt, isVertical, true, true, listener);
    }

    public static BuildBean showAlert(Activity activity, CharSequence title, CharSequence msg, CharSequence hint1,
                                      CharSequence hint2, CharSequence firstTxt, CharSequence secondTxt,
                                      boolean isVertical, boolean cancelable, boolean outsideTouchable,
                                      final DialogUIListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setCancelable(cancelable);
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        // An input exists only for a non-empty hint; e.g. an empty hint1 and a non-empty hint2
        // give one field whose text arrives as the second onGetInput argument.
        final EditText input1 = TextUtils.isEmpty(hint1) ? null : new EditText(activity);
        final EditText input2 = TextUtils.isEmpty(hint2) ? null : new EditText(activity);
        if (input1 != null || input2 != null) {
            LinearLayout inputs = new LinearLayout(activity);
            inputs.setOrientation(LinearLayout.VERTICAL);
            // 20dp of side padding converted to pixels.
            int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
            inputs.setPadding(padding, 0, padding, 0);
            // Adds the fields in order, so the first input sits above the second.
            for (EditText input : new EditText[]{input1, input2}) {
                if (input != null) {
                    inputs.addView(input);
                }
            }
            if (input1 != null) {
                input1.setHint(hint1);
            }
            if (input2 != null) {
                input2.setHint(hint2);
            }
            builder.setView(inputs);
        }
        if (!TextUtils.isEmpty(firstTxt)) {
            builder.setPositiveButton(firstTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // onGetInput runs before onPositive and only when some input exists, with ""
                    // for a missing field; the listener is used without a null check, so one must
                    // be passed whenever a button is shown.
                    if (input1 != null || input2 != null) {
                        listener.onGetInput(input1 == null ? "" : input1.getText().toString(),
                                input2 == null ? "" : input2.getText().toString());
                    }
                    // The AlertDialog closes itself after this handler returns.
                    listener.onPositive();
                }
            });
        }
        if (!TextUtils.isEmpty(secondTxt)) {
            builder.setNegativeButton(secondTxt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegative();
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Set on the built dialog, since the builder only controls back-key cancelling.
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return new BuildBean(dialog);
    }

    /**
     * 底部列表对话框，最下面是取消按钮（bottomTxt）
     */
    public static BuildBean showBottomSheetAndCancel(Context context, final List<? extends CharSequence> words,
                                                     CharSequence bottomTxt, boolean cancelable,
                                                     boolean outsideTouchable, final DialogUIItemListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setItems(words.toArray(new CharSequence[words.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onItemClick(words.get(which), which);
                    }
                })
                .setNegativeButton(bottomTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onBottomBtnClick();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        // Moves the dialog window to the bottom edge of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Remembered for a later dismiss call with no arguments.
        lastBottomSheet = dialog;
        return new BuildBean(dialog);
    }

    /**
     * 加载中对话框：进度圈在上，文字在下
     */
    public static BuildBean showLoadingVertical(Context context, CharSequence msg, boolean cancelable,
                                                boolean outsideTouchable, boolean isWhiteBg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Same 20dp padding on all four sides.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // 0xcc000000 is black at 80% opacity.
        layout.setBackgroundColor(isWhiteBg ? Color.WHITE : 0xcc000000);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(isWhiteBg ? 0xff333333 : Color.WHITE);
        layout.addView(text);
        Dialog dialog = new Dialog(context);
        // Must be requested before setContentView, otherwise Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return new BuildBean(dialog);
    }

    /**
     * 关闭对话框；不传参数时关闭最近的底部列表对话框
     */
    public static void dismiss(DialogInterface... dialogs) {
        // A call with no arguments arrives as an empty array, not null, and closes the last bottom
        // sheet.
        if (dialogs.length == 0) {
            dialogs = new DialogInterface[]{lastBottomSheet};
        }
        for (DialogInterface dialog : dialogs) {
            // Skips null entries, including the stored sheet when none was made yet.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
