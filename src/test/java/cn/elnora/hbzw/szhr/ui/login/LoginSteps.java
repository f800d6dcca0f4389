package cn.elnora.hbzw.szhr.ui.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.blankj.utilcode.util.DeviceUtils;
import com.kongzue.dialogx.util.views.ProgressView;

import org.robolectric.RuntimeEnvironment;

import java.util.Random;
import java.util.function.BooleanSupplier;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

/** Steps a user takes on the login screens, shared by the login job tests. */
abstract class LoginSteps extends AppTest {
    private static View lastTapped;

    static String newPhone() {
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    static String pref(String key) {
        return SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    /** Texts on the screen, DialogX tips included. */
    static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static void assertShown(Activity a, String text) {
        assertTrue(shown(a), shown(a).contains(text));
    }

    /** Taps a view; the screens drop a second tap on the same view within 500 ms, so a repeat waits that out. */
    static void tap(View root, int id) {
        View v = root.findViewById(id);
        if (v == lastTapped) {
            try { Thread.sleep(520); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        lastTapped = v;
        v.performClick();
        settle();
    }

    static void tap(Activity a, int id) {
        tap(a.getWindow().getDecorView(), id);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        settle();
    }

    static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /** Types the picture code the server issued to this device when the screen shows the captcha row. */
    static void captchaIfShown(View root, int row, String reqSource) {
        if (root.findViewById(row).isShown()) {
            type(root, R.id.etImgCode, server.store.captcha(DeviceUtils.getUniqueDeviceId(), reqSource));
        }
    }

    /** The next screen the activity starts (after its tip closes). */
    static Intent started(Activity a) {
        waitShowing(a, () -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    /** As waitUntil, drawing the DialogX progress views meanwhile: a tip that follows a wait spinner closes after its tick is drawn. */
    static void waitShowing(Activity a, BooleanSupplier condition) {
        waitUntil(() -> {
            drawTicks(a.getWindow().getDecorView());
            return condition.getAsBoolean();
        });
    }

    private static void drawTicks(View v) {
        if (v instanceof ProgressView && v.getWidth() > 0) {
            v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            drawTicks(((ViewGroup) v).getChildAt(i));
        }
    }
}
