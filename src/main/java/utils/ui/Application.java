/*
 * Holds one static reference shared by every page; it is null until assigned.
 */
package utils.ui;

/**
 * 页面访问主界面的入口，由MainFrameActivity设置
 */
public class Application {

    public static AppMainInterface appMain;
}
