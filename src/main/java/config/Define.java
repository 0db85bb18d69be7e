package config;

import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Define {
    public static String BASEURL = "http://www.shop.example";
    public static String BASEADDRIMG = "http://cdn.shop.example/FileManagerService/img/";   // 图片路徑
    public static String BASEADDRIMGUM = "http://www.shop.example/FileManagerService/img/";
    public static String getPathBase() {
        return Environment.getExternalStorageDirectory().getPath() + "/";
    }

    public static int CountEveryPage = 8;
    public static int CountEveryPage15= 15;

    public static int RES_OK = 0;  // 成功

    public static DisplayImageOptions getDisplayImageOptions()
    {
        DisplayImageOptions options = new DisplayImageOptions.Builder().
                cacheInMemory().
                cacheOnDisc().
                build();
        return options;
    }
}
