package cn.elnora.hbzw.szhr;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.util.views.ProgressView;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.GzhServer;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

/** Base of the job tests: the backend stand-in on a loopback port, and waiting for app time to pass. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static GzhServer server;

    @BeforeClass
    public static void startServer() {
        // One server per JVM, shared by every test class. Tests that change its routes or data
        // must restore them.
        if (server == null) {
            server = GzhServer.start(0);
            System.setProperty("gzh.url", server.baseUrl());
        }
    }

    /**
     * Each test gets a new app and data dir, but singletons outlive it: FileProvider keeps the first data dir's
     * roots, LiveDataBus the observers of earlier tests' screens, Glide the earlier app.
     */
    @Before
    public void forgetEarlierTests() throws Exception {
        // A null owner reads a static field.
        clear(FileProvider.class, "sCache", null);
        clear(LiveDataBus.class, "bus", LiveDataBus.get());
        Glide.tearDown();
        // The shadow's flag is static, so one test going offline would carry over to the next.
        CityGeocoder.offline = false;
    }

    /**
     * Fails if the field is missing, and with a ClassCastException if it is no Map.
     */
    private static void clear(Class<?> c, String field, Object owner) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        ((Map<?, ?>) f.get(owner)).clear();
    }

    /** Lets app time run (100 ms a step; network answers arrive on the main looper) until the condition holds, 10 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        // Wall clock, not app time: 10 s of real waiting, however far the looper is advanced.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test rather than looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the main looper's clock by 100 ms and runs what falls due; the sleep lets
            // network threads deliver answers.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /**
     * As waitUntil, drawing DialogX's progress views meanwhile (Robolectric draws nothing by itself): a tip that follows
     * a wait spinner shows its text and closes only after the spinner has drawn a full turn and its tick.
     */
    public static void drawUntil(Activity a, BooleanSupplier condition) {
        drawUntil(a.getWindow().getDecorView(), condition);
    }

    public static void drawUntil(View root, BooleanSupplier condition) {
        waitUntil(() -> {
            drawTicks(root);
            // DialogX may place its views in the top activity's window, which need not be the
            // given root's.
            if (BaseDialog.getTopActivity() != null) {
                drawTicks(BaseDialog.getTopActivity().getWindow().getDecorView());
            }
            return condition.getAsBoolean();
        });
    }

    private static void drawTicks(View v) {
        // An unlaid view has width 0, and Bitmap.createBitmap rejects a zero size.
        if (v instanceof ProgressView && v.getWidth() > 0) {
            Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
            // Drawn many times per step; see drawUntil for why the spinner must be drawn through.
            for (int i = 0; i < 80; i++) {
                v.draw(c);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            drawTicks(((ViewGroup) v).getChildAt(i));
        }
    }

    /** A route that answers as a dropped connection does: no answer at all. */
    public static final GzhServer.Route DROPPED = (body, x) -> {
        // Closing the exchange unanswered makes the client see a dropped connection.
        x.http.close();
        return null;
    };

    /** The ways a request fails: a business error, an HTTP error (no body), a dropped connection. */
    public static final GzhServer.Route[] FAILURES = {failing("5000", "服务繁忙"), null, DROPPED};

    /** Runs the step while the server answers path by the route instead (null: HTTP 404, no body), then restores it. */
    public static void answering(String path, GzhServer.Route route, Runnable step) {
        // route returns the previous route. The finally block restores it even when the step
        // fails, since the server is shared.
        GzhServer.Route old = server.route(path, route);
        try {
            step.run();
        } finally {
            server.route(path, old);
        }
    }

    /** A business error: {"code":code,"msg":msg} with HTTP 200. */
    public static GzhServer.Route failing(String code, String msg) {
        return (body, x) -> {
            throw new GzhServer.Fail(code, msg);
        };
    }

    /** Pulls down (more: up) on the layout; returns once that pull has ended. */
    public static void pull(SmartRefreshLayout l, boolean more) {
        // Asserts the pull actually started, then waits for the layout to come back to idle.
        assertTrue(more ? l.autoLoadMore() : l.autoRefresh());
        waitUntil(() -> l.getState() == RefreshState.None);
    }

    /**
     * Runs the download service that FileDownloader asked for (the host starts no service by itself). A test that starts
     * a download waits for its end: an answer still on its way when a test ends stalls the later tests' downloads.
     */
    public static void runDownloadService() {
        // Takes the queued service intent, so each call consumes one started service.
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
    }

    /** Lets network calls finish and their answers run. */
    public static void settle() {
        // About 300 ms of wall clock. It runs only tasks already due and never moves the looper's
        // clock, so delayed posts do not run.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start, post-create, resume and makes the window visible.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    public static Intent next(Activity a) {
        // Consumes the intent: a second call returns the one started after it, or nothing.
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /** Stores a session as a login would. */
    public static void loginAs(String uuid, String token) {
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "uuid", uuid);
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "token", token);
    }

    /** All texts shown under a view, joined by '|'. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Hidden and gone views are skipped with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Every text is followed by '|', so a non-empty result always ends with '|'.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The phone's geocoder: one address for any point; offline it fails. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        public static boolean offline;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
            if (offline) throw new IOException("offline");
            Address address = new Address(Locale.CHINA);
            address.setLocality("示例市");
            address.setSubAdminArea("城东区");
            return Collections.singletonList(address);
        }
    }

    /** A GPS fix at the point. */
    public static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        return fix;
    }

    public static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty when no dialog was shown or the latest one is closed. Only the latest dialog is
        // read.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }
}
