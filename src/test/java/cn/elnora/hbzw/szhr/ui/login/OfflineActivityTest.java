package cn.elnora.hbzw.szhr.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.setting.SystemSettingTest;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivityTest;

public class OfflineActivityTest extends LoginSteps {
    /**
     * J3/J24: the account logs in elsewhere while the app is in the background; back in front the app asks the server,
     * and main's next resume shows the server's notice (one dialog across resumes) -> 确定 -> "请重新登录" -> login -> a new session.
     */
    @Test
    public void kickedOfflineLeadsToNewLogin() throws Exception {
        MineToWebActivityTest.login("13800000001", "01");
        String first = pref("token");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        main.pause().stop();
        // A second login of the same account ends the first session on the server.
        SystemSettingTest.login("13800000001", "02", "Abc12345"); // the same account, elsewhere
        main.restart().resume();
        // Set once the app, back in front, has asked the server and learned of the ended session.
        waitUntil(() -> GzhApplication.isUserKickInBack);
        main.pause().stop(); // away again before the notice: the ended session is not asked twice
        main.restart().resume();
        settle();
        Intent offline = next(main.get());
        assertEquals(OfflineActivity.class.getName(), offline.getComponent().getClassName());

        ActivityController<OfflineActivity> c = Robolectric.buildActivity(OfflineActivity.class, offline).setup();
        // Taken before pause and resume; the same instance afterwards means the notice was not
        // shown twice.
        Dialog d = ShadowDialog.getLatestDialog();
        c.pause().resume();
        assertSame(d, ShadowDialog.getLatestDialog());
        assertTrue(dialogTexts().contains("您的账号已在其它设备登录！"));
        c.get().onBackPressed();
        // 2100 ms passes the 2 s back-press window by 100 ms, so the next press counts as a first
        // press.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        c.get().onBackPressed(); // a press after 2 s starts over
        assertFalse(c.get().isFinishing());
        d.findViewById(R.id.tvYes).performClick();
        assertTrue(c.get().isFinishing());
        // Taken from the application, since OfflineActivity starts main with action "dologin".
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("dologin", again.getStringExtra("action"));
        MainActivity m = start(MainActivity.class, again);
        assertShown(m, "请重新登录");
        GzhLoginActivity relogin = start(GzhLoginActivity.class, started(m));
        GzhLoginActivityTest.passwordLogin(relogin, "13800000001", "Abc12345");
        assertEquals(MainActivity.class.getName(), started(relogin).getComponent().getClassName());
        // A new token for the same user: uuid stays user-0001.
        assertNotEquals(first, pref("token"));
        assertEquals("user-0001", server.store.live(pref("token")).uuid);
        settle();
        // Checked after settle so any late notice would have had time to set the flag.
        assertFalse(GzhApplication.isUserKickInBack); // no second notice after the new login
    }
}
