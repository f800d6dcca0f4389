/*
 * Measures and clears the app's internal cache directory, and also the external cache directory
 * when granted is true.
 */
package cn.elnora.hbzw.szhr.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小统计与清理；granted 为有存储权限时一并处理外部缓存
 */
public class CleanDataUtils {

    public static String getCacheSize2(Context context, boolean granted) {
        long size = size(context.getCacheDir());
        if (granted) {
            size += size(context.getExternalCacheDir());
        }
        // Bytes are shown as megabytes with one decimal, so 1572864 bytes gives "1.5M". Locale.US
        // keeps a dot as the decimal separator.
        return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
    }

    public static void clearAllCache2(Context context, boolean granted) {
        delete(context.getCacheDir());
        if (granted) {
            delete(context.getExternalCacheDir());
        }
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // Directories add up their children recursively; a null or missing path counts as 0.
        for (File child : file.listFiles()) {
            size += size(child);
        }
        return size;
    }

    // 只清空目录内容，保留缓存目录本身
    private static void delete(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        for (File child : dir.listFiles()) {
            // Children are emptied first because File.delete removes only empty directories.
            delete(child);
            child.delete();
        }
    }
}
