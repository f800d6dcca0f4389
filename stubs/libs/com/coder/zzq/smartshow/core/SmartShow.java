// Stand-in for SmartShow (no registry serves it): keeps the application context; toasts are plain android.widget.Toast.
package com.coder.zzq.smartshow.core;

import android.app.Application;

public class SmartShow {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
