/*
 * Holds app-wide settings as mutable statics: the API base address, two image base addresses, page
 * sizes, the success code and shared image-loading options. The static block runs once when the
 * class loads, so shop.server must be set before Define is first used.
 */
package config;

import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Define {
    public static String BASEURL = "http://www.shop.example";
    public static String BASEADDRIMG = "http://cdn.shop.example/FileManagerService/img/";   // 图片路徑
    public static String BASEADDRIMGUM = "http://www.shop.example/FileManagerService/img/";
    // 系统属性 shop.server（如 http://127.0.0.1:8080）把上面三个地址指向另一台服务器
    static {
        String server = System.getProperty("shop.server");
        if (server != null) {
            BASEURL = server;
            BASEADDRIMG = BASEADDRIMGUM = server + "/FileManagerService/img/";
        }
    }
    /**
     * Adds a trailing slash, so callers can append a file name directly.
     */
    public static String getPathBase() {
        return Environment.getExternalStorageDirectory().getPath() + "/";
    }

    public static int CountEveryPage = 8;
    public static int CountEveryPage15= 15;

    public static int RES_OK = 0;  // 成功

    /**
     * Builds a new options object on each call, caching images both in memory and on disk.
     */
    public static DisplayImageOptions getDisplayImageOptions()
    {
        DisplayImageOptions options = new DisplayImageOptions.Builder().
                cacheInMemory().
                cacheOnDisc().
                build();
        return options;
    }
}
