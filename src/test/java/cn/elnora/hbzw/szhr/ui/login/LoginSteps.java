package cn.elnora.hbzw.szhr.ui.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.blankj.utilcode.util.DeviceUtils;
import com.kongzue.dialogx.util.views.DialogXBaseRelativeLayout;

import org.robolectric.RuntimeEnvironment;

import java.util.Random;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

/** Steps a user takes on the login screens, shared by the login job tests. */
abstract class LoginSteps extends AppTest {
    /**
     * Static, so it carries across tests; compared by identity to detect a repeat tap on the same
     * view.
     */
    private static View lastTapped;

    static String newPhone() {
        // "139" plus 8 digits makes 11: nextInt(89999999) + 10000000 spans 10000000 to 99999998,
        // e.g. 13912345678.
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    static String pref(String key) {
        return SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    /** Texts on the screen, DialogX tips included. */
    static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Waits (10 s at most) for the text to show on the screen. */
    static void assertShown(Activity a, String text) {
        try {
            drawUntil(a, () -> shown(a).contains(text));
        } catch (AssertionError e) {
            // Rethrows with the texts on screen so a failure shows what was there instead.
            throw new AssertionError(text + " not in " + shown(a));
        }
    }

    /** Taps a view once the last tip has closed, as a user does; the screens drop a second tap on the same view within 500 ms. */
    static void tap(View root, int id) {
        // Waits for any DialogX tip to close first; a tap under an open tip is not how a user
        // acts.
        drawUntil(root, () -> !hasDialogX(root));
        View v = root.findViewById(id);
        if (v == lastTapped) {
            // Thread.sleep passes real time; 520 ms clears the 500 ms window with 20 ms to spare.
            try { Thread.sleep(520); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        lastTapped = v;
        v.performClick();
        settle();
    }

    private static boolean hasDialogX(View v) {
        // Depth-first search; the loop condition also ends at once when v is not a ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasDialogX(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return v instanceof DialogXBaseRelativeLayout;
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
        // isShown is false when the row or any parent is hidden.
        if (root.findViewById(row).isShown()) {
            type(root, R.id.etImgCode, server.store.captcha(DeviceUtils.getUniqueDeviceId(), reqSource));
        }
    }

    /** The next screen the activity starts (after its tip closes). */
    static Intent started(Activity a) {
        // peek leaves the intent queued; next then takes it.
        drawUntil(a, () -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }
}
