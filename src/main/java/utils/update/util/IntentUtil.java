/*
 * Reports the active network as a short label for callers that branch on connection type.
 */
package utils.update.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IntentUtil {

    /**
     * 当前网络类型："WIFI"，移动网络时为接入点名称（如"CMWAP"），无网络时为""，不返回null
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        // Any network type other than WiFi falls through to the extra-info label, not only mobile
        // networks.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        String extra = info.getExtraInfo();
        return extra == null ? "" : extra.toUpperCase();
    }
}
