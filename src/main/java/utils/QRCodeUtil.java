/*
 * Encodes text into a square QR matrix half the screen width across, paints it black on white into
 * an ARGB bitmap and optionally draws a logo over its centre. The high error-correction level
 * keeps the code readable under the logo. An encoding failure gives null.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片，中间画上logo
 */
public class QRCodeUtil {

    /**
     * @return 二维码图片，失败返回null
     */
    public static Bitmap createQRImage(Context context, String content, Bitmap logo) {
        // 边长取屏幕宽度的一半
        int size = context.getResources().getDisplayMetrics().widthPixels / 2;
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 高容错，中间被logo遮住的部分仍可识别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Row-major pixel array indexed y*size+x, while matrix.get takes x first.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            // The logo covers a fifth of the side, centred: with size 540 it is 108 pixels wide,
            // from 216 to 324 on both axes.
            int logoSize = size / 5;
            int left = (size - logoSize) / 2;
            // A null source rectangle draws the whole logo, scaled into the target square.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        }
        return bitmap;
    }
}
