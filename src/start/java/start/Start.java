/*
 * Runs the app off-device. main starts the backend server, publishes its base URL as the "gzh.url"
 * system property before any test runs, and then runs launch through JUnit, exiting with 0 on
 * success or 1 on failure. launch starts SplashActivity, lets app time pass, prints the visible
 * texts of the screen and any showing dialog, and saves a PNG of both.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import backend.GzhServer;
import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.ui.SplashActivity;

/** The start: the backend stand-in on a loopback port, then the launcher activity under Robolectric (the host). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The server is started with port 0 and its actual address is read back through baseUrl().
        GzhServer server = GzhServer.start(0);
        System.setProperty("gzh.url", server.baseUrl());
        Result r = JUnitCore.runClasses(Start.class);
        // runClasses prints nothing by itself, so each failure's trace is written here.
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The "seconds" property (default 3) sets the app time. Each step is 100 ms, so 3 gives 30
        // steps, or 3 s.
        for (int i = 0; i < Integer.getInteger("seconds", 3) * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The real sleep gives background network threads time to answer between looper steps.
            Thread.sleep(20);
        }
        View root = a.getWindow().getDecorView();
        Dialog d = ShadowDialog.getLatestDialog();
        // The texts come joined by '|', and each '|' becomes a line break.
        System.out.println("Screen: " + a.getLocalClassName() + "\n" + AppTest.texts(root).replace('|', '\n'));
        if (d != null && d.isShowing()) System.out.println("Dialog:\n" + AppTest.texts(d.getWindow().getDecorView()).replace('|', '\n'));
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        root.draw(c);
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            c.save();
            // The dialog is drawn centred on the screen bitmap. At w360dp with xhdpi the screen is
            // 720 px wide, so a 600 px dialog is shifted (720 - 600) / 2 = 60 px right.
            c.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
            c.restore();
        }
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
