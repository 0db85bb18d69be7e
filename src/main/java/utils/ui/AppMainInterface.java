/*
 * Operations the main screen exposes to its pages, reached through Application.appMain; pages are
 * WindowsBase instances, and it also supplies a Context.
 */
package utils.ui;

import android.content.Context;

/**
 * 主界面（页面的宿主）提供给页面的操作
 */
public interface AppMainInterface {

    /** 切换根页面："HomeFrame"、"NewsFrame"、"WalletFrame" */
    void setDialog(String key);

    void setSubDialog(String key, boolean isFastRefresh);

    /** 滑入显示一个页面 */
    void showWindow(WindowsBase win);

    /** 滑出关闭一个页面 */
    void closeWindow(WindowsBase win);

    void showMainMenu(boolean visable);

    WindowsBase getCurrentWindow();

    Context getAppContext();
}
