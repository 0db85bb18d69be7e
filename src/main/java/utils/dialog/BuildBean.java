/*
 * Wraps a built dialog so the caller decides when to show it; show returns the same dialog so it
 * can later be dismissed.
 */
package utils.dialog;

import android.app.Dialog;

/**
 * DialogUIUtils创建的对话框，show()显示并返回它
 */
public class BuildBean {

    private Dialog dialog;

    BuildBean(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
