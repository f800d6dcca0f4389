// Stand-in for YCUpdateLib (no registry serves it): where downloads are kept (app-specific external files, else internal files).
package com.ycbjie.ycupdatelib;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class AppUpdateUtils {

    /** Sub-folder for downloaded apks, set by the app before an update download. */
    public static String APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";

    public static String getUserDownloadPath(Context context, String fileName, String type) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "download");
        dir.mkdirs();
        return new File(dir, TextUtils.isEmpty(type) ? fileName : fileName + "." + type).getPath();
    }
}
