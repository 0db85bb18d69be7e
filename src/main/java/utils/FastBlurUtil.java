/*
 * Downloads an image over HTTP, decodes it and shrinks it by an integer factor; any exception or a
 * failed decode gives null.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 模糊前的准备：下载网络图片并按比例缩小
 */
public class FastBlurUtil {

    /**
     * @param url        图片地址
     * @param scaleRatio 缩小倍数
     * @return 缩小后的图片，失败返回null
     */
    public static Bitmap GetUrlBitmap(String url, int scaleRatio) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Six-second connect and read limits; the download blocks, so it must run off the main
            // thread.
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            InputStream in = conn.getInputStream();
            Bitmap origin = BitmapFactory.decodeStream(in);
            in.close();
            if (origin == null) {
                return null;
            }
            // Integer division, with a floor of 1 pixel: a 1000×750 image with ratio 4 gives
            // 250×187, while a ratio of 0 throws ArithmeticException, which the catch turns into
            // null.
            return Bitmap.createScaledBitmap(origin, Math.max(1, origin.getWidth() / scaleRatio),
                    Math.max(1, origin.getHeight() / scaleRatio), false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
