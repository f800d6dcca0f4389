/*
 * Reads values from the private "face_config" preferences file, choosing the typed getter by the
 * default value's class.
 */
package cn.elnora.hbzw.szhr.ui.face.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 人脸模块的设置存取（按默认值的类型读取）
 */
public class SharedPreferencesUtil {
    private final SharedPreferences sp;

    public SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences("face_config", Context.MODE_PRIVATE);
    }

    /**
     * Example: a default of 5 reads with getInt, a default of 5L with getLong. A stored value of
     * another type makes SharedPreferences throw ClassCastException.
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Every other default is cast to String. A null default reads a string with null as the
        // fallback; a Double default fails the cast.
        return sp.getString(key, (String) defaultObject);
    }
}
