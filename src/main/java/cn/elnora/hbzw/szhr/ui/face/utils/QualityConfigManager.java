/*
 * Keeps one QualityConfig for the whole app. Each call to readQualityFile parses the whole asset
 * array again and keeps only the entry at the requested index. getConfig returns whatever the last
 * read left, which may be null.
 */
package cn.elnora.hbzw.szhr.ui.face.utils;

import android.content.Context;

import cn.elnora.hbzw.szhr.ui.face.model.QualityConfig;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 读取 assets/quality_config.json 中的质量等级（数组下标即等级）
 */
public class QualityConfigManager {
    private static final QualityConfigManager INSTANCE = new QualityConfigManager();
    private QualityConfig config;

    public static QualityConfigManager getInstance() {
        return INSTANCE;
    }

    public void readQualityFile(Context context, int type) {
        // Cleared first, so a failed read or a bad index yields null rather than the level from an
        // earlier call.
        config = null;
        try (Reader reader = new InputStreamReader(context.getAssets().open("quality_config.json"), "UTF-8")) {
            QualityConfig[] configs = new Gson().fromJson(reader, QualityConfig[].class);
            // Only indexes inside the array are taken. Example: with 3 levels, type 0 to 2 select
            // one and type 3 or -1 leave null.
            if (configs != null && type >= 0 && type < configs.length) {
                config = configs[type];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public QualityConfig getConfig() {
        return config;
    }
}
