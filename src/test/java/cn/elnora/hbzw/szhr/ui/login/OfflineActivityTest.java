package cn.elnora.hbzw.szhr.ui.login;

import static org.junit.Assert.assertEquals;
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

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.MainActivity;

public class OfflineActivityTest extends LoginSteps {
    /** J24: the offline notice (kept as one dialog across resumes) -> main with action=dologin -> "请重新登录" -> login screen. */
    @Test
    public void offlineNoticeLeadsToLogin() {
        ActivityController<OfflineActivity> c = Robolectric.buildActivity(OfflineActivity.class,
                new Intent().putExtra("data", "您的账号已在其他设备登录")).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        c.pause().resume();
        assertSame(d, ShadowDialog.getLatestDialog());
        assertTrue(dialogTexts().contains("您的账号已在其他设备登录"));
        d.findViewById(R.id.tvYes).performClick();
        assertTrue(c.get().isFinishing());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("dologin", main.getStringExtra("action"));
        MainActivity m = start(MainActivity.class, main);
        assertShown(m, "请重新登录");
        assertEquals(GzhLoginActivity.class.getName(), started(m).getComponent().getClassName());
    }
}
