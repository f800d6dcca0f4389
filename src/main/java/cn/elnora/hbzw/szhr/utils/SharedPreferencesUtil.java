/*
 * Reads and writes string and boolean settings, and removes keys, all in one private preferences
 * file.
 */
package cn.elnora.hbzw.szhr.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置存储：所有键值都在同一个 SharedPreferences 文件里
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "gzh_config";

    private static SharedPreferences sp(Context context) {
        // The lookup runs on every call; the framework caches the instance by name, so repeated
        // calls return the same object.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
