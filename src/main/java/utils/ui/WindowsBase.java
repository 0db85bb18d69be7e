package utils.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

/**
 * 主界面（MainFrameActivity）中的一个页面。MainFrameActivity把Activity的生命周期转发给当前页面。
 */
public abstract class WindowsBase extends LinearLayout {

    /** 显示本页面时是否显示底部菜单 */
    public boolean isShowMainMenu = true;
    /** 本页面是否为承载子页面的FrameParent */
    public boolean isRootWindow = false;
    protected String windowKey;

    public WindowsBase(Context context) {
        super(context);
    }

    public void setWindowKey(String windowKey) {
        this.windowKey = windowKey;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Activity回到前台时：与Activity一样，重启之后页面再次onResume */
    public void onRestart() {
        onResume();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
