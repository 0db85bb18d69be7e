/*
 * Root page type: the constructor sets isRootWindow, and subclasses report their topmost child
 * page.
 */
package utils.ui;

import android.content.Context;

/**
 * 承载子页面的根页面，getCurrentDialog返回最上层的子页面
 */
public abstract class FrameParent extends WindowsBase {

    public FrameParent(Context context) {
        super(context);
        isRootWindow = true;
    }

    public abstract WindowsBase getCurrentDialog();
}
