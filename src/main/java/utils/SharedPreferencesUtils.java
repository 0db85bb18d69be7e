/*
 * Stores every value as its String.valueOf text in the app's default preferences, so every read
 * returns a string that the caller converts.
 */
package utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 应用默认SharedPreferences的读写（引导页标记、记住的userId）
 */
public class SharedPreferencesUtils {

    public static void put(Context context, String key, Object value) {
        // apply writes in the background; a null value is stored as the text "null".
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, String.valueOf(value)).apply();
    }

    /**
     * 读取key的值，没有时返回defaultValue
     */
    public static String get(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }
}
