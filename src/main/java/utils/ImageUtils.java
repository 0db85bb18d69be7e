/*
 * Scales a bitmap to a set size and writes it to a file as JPEG.
 */
package utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 把图片缩放到width×height，以JPEG保存到filePath
     *
     * @return 缩放后的图片，总是新的一张：调用者随后会回收原图
     */
    public static Bitmap saveJPEGImage(String filePath, Bitmap bitmap, int width, int height, int quality) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can hand back the same object when the size already matches; copying
        // keeps the returned bitmap separate from the original.
        if (scaled == bitmap) {
            scaled = bitmap.copy(bitmap.getConfig(), true);
        }
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            // Creates any missing parent folders; the result of mkdirs is not checked.
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (IOException e) {
            // A write error is only logged; the scaled bitmap is still returned even if the file
            // is missing or incomplete.
            e.printStackTrace();
        }
        return scaled;
    }
}
