package cn.elnora.hbzw.szhr.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    private static Context context;

    /**
     * Must run before show, which uses the stored context. Keeping the application context means
     * the static field holds no Activity.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    // A Toast needs the main looper, so a worker thread's message is handed over to it.
    public static void show(String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(msg));
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
