/*
 * Static helpers for device checks, input validation and file access. There are two root checks:
 * one runs which su, and the other looks for an su file in a fixed set of directories. It also
 * checks mobile numbers and permissions. The file helpers turn a content uri into a path, read a
 * file as Base64, or guess a MIME type from its extension. getRealPathFromUri and imageToBase64
 * return null on failure instead of throwing.
 */
package cn.elnora.hbzw.szhr.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class CommenUtils {
    /**
     * Each entry ends with a slash because CheckRootPathSU appends su directly.
     */
    private static final String[] SU_PATHS = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};

    /** 执行 which su 有结果即视为已 Root */
    public static boolean checkRootWhichSU() {
        Process process = null;
        try {
            // If which is missing, exec throws; if su isn't found, nothing is printed. Both cases
            // give false.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                // The child process is destroyed on every path, including the early return.
                process.destroy();
            }
        }
    }

    /** 常见目录下存在 su 文件即视为已 Root */
    public static boolean CheckRootPathSU() {
        for (String path : SU_PATHS) {
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMobile(String phone) {
        // Needs 11 digits: a 1, then a digit from 3 to 9, then nine more. So 13812345678 passes,
        // while 12812345678 or any 10-digit number fails. Null and empty return false before
        // matching.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean checkSelfPermission(Context context, String[] permissions) {
        // Returns false at the first permission not granted; an empty array gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** content uri 转文件路径：先查媒体库，查不到则复制到缓存目录 */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // First tries the media DATA column. Any exception or an empty value falls through to the
        // copy below.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        // Copies the stream into a new cache file named by the current time in milliseconds and
        // returns its path.
        File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 文件内容转 Base64（图片、音频均用） */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            // The buffer is sized from available(), then readFully fills it or throws. NO_WRAP
            // keeps the Base64 output on one line.
            byte[] data = new byte[in.available()];
            new DataInputStream(in).readFully(data);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMIMEType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }
}
