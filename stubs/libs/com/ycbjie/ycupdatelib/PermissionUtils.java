// Stand-in for YCUpdateLib (no registry serves it): permission check against the granted permissions.
package com.ycbjie.ycupdatelib;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
