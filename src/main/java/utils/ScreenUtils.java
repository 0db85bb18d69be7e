/*
 * Reads screen density and height from the context's display metrics; dpToPx multiplies, so 10dp
 * at density 3 gives 30.0.
 */
package utils;

import android.content.Context;

public class ScreenUtils {

    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
