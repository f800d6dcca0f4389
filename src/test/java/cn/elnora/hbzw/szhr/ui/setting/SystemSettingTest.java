/*
 * Covers the system-setting screen and holds the sign-in helpers the other setting tests import.
 * login calls the app's own Retrofit service against the test server; in SMS mode it first
 * requests a code and reads it back from the server. signIn then stores the returned session the
 * way the login screen does. Most tests sign in a newly drawn phone, then tap switches, confirm
 * dialogs and check the screen, the push SDK, the cache folder, stored preferences and the server
 * store.
 */
package cn.elnora.hbzw.szhr.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.LoginRsp;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.GzhService;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.igexin.sdk.PushManager;

public class SystemSettingTest extends AppTest {
    /**
     * Unseeded, so each run draws different numbers.
     */
    static final Random RND = new Random();

    public static String freshPhone() {
        // Always 11 digits: 139, then a number from 0 to 99,999,999 padded to eight digits, e.g.
        // 42 gives 13900000042; two draws can still collide.
        return String.format("139%08d", RND.nextInt(100_000_000));
    }

    static GzhService svc() {
        // Uses the app's singleton service, so requests go through the same client setup as the
        // screens.
        return RetrofitManager.getInstance().getService();
    }

    /** The login endpoint: mode "01" with an SMS code (a new phone registers), "02" with a password. */
    public static BaseRsp<LoginRsp> login(String phone, String mode, String pwd) throws IOException {
        GzhReq r = new GzhReq();
        BizPara p = new BizPara();
        p.setPhone(phone);
        // Mode 01 needs a fresh SMS code. The request is sent with source app and a device id
        // built from the phone, then the code the server issued is copied into the same
        // parameters.
        if ("01".equals(mode)) {
            p.setReqSource("app");
            p.setDeviceId("t" + phone);
            r.setBizPara(p);
            // execute runs the call synchronously, so the code exists on the server before
            // lastCode reads it.
            svc().sendShortMsg(r).execute();
            p.setCode(server.lastCode(phone));
        }
        // The same parameter object then carries the mode, type 01 and the password, which is
        // empty in SMS mode.
        p.setLoginMode(mode);
        p.setType("01");
        p.setPassword(pwd);
        r.setBizPara(p);
        // The body is returned as is, so callers read its code for failures such as 4005; signIn
        // reads data without a check and so needs a successful response.
        return svc().doLogin(r).execute().body();
    }

    /** Stores the session as the login screen does; returns the uuid. */
    public static String signIn(BaseRsp<LoginRsp> r) {
        // The uuid and token go to the shared loginAs, and the phone is stored separately because
        // the phone-change screen shows it.
        loginAs(r.data.getUser().getUuid(), r.data.getToken());
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "user_phone", r.data.getUser().getPhone());
        return r.data.getUser().getUuid();
    }

    static void confirmDialog() {
        // Always taps the newest dialog's confirm button, so it must follow the tap that opened
        // that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
    }

    static boolean checked(Activity a, int id) {
        return ((Switch) a.findViewById(id)).isChecked();
    }

    /** J31: the message switches are kept per user; the push switch turns push off and both message switches with it. */
    @Test
    public void pushAndMessageSwitches() throws IOException {
        signIn(login(freshPhone(), "01", ""));
        SystemSettingActivity a = start(SystemSettingActivity.class, null);
        // A new user starts with all three switches on.
        assertTrue(checked(a, R.id.push_switch) && checked(a, R.id.msg_switch1) && checked(a, R.id.msg_switch2));
        // A direct performClick does not settle, hence the explicit settle before reopening.
        a.findViewById(R.id.msg_switch1).performClick();
        settle();
        // Reopening the screen reads the saved state, which shows the change was kept and not only
        // drawn.
        a = start(SystemSettingActivity.class, null);
        assertFalse(checked(a, R.id.msg_switch1));
        assertTrue(checked(a, R.id.msg_switch2));
        a.findViewById(R.id.push_switch).performClick();
        // Turning push off switches the SDK off at once and unchecks both message switches.
        assertFalse(PushManager.getInstance().isPushTurnedOn(a));
        assertFalse(checked(a, R.id.msg_switch1) || checked(a, R.id.msg_switch2));
        a = start(SystemSettingActivity.class, null);
        // On reopening, push and the second message switch stay off.
        assertFalse(checked(a, R.id.push_switch) || checked(a, R.id.msg_switch2));
        a.findViewById(R.id.push_switch).performClick();
        settle();
        assertTrue(PushManager.getInstance().isPushTurnedOn(a));
        // Turning push back on restores the second message switch but not the first, which the
        // user had turned off earlier.
        assertTrue(!checked(a, R.id.msg_switch1) && checked(a, R.id.msg_switch2));
        // another user keeps the defaults
        signIn(login(freshPhone(), "01", ""));
        a = start(SystemSettingActivity.class, null);
        assertTrue(checked(a, R.id.msg_switch1) && checked(a, R.id.msg_switch2));
    }

    /** Push turned on while notifications are off opens their settings; back with them on, push is on and the switches fetched. */
    @Test
    public void pushOnAfterNotificationSettings() throws IOException {
        signIn(login(freshPhone(), "01", ""));
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // With notifications disabled, turning push on leaves for the system notification settings
        // instead of turning push on.
        shadowOf(nm).setNotificationsEnabled(false);
        ActivityController<SystemSettingActivity> c = Robolectric.buildActivity(SystemSettingActivity.class).setup();
        SystemSettingActivity a = c.get();
        a.findViewById(R.id.push_switch).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next(a).getAction());
        // Pausing, stopping, restarting and resuming the same controller plays the return from the
        // settings screen, with notifications turned on in between.
        c.pause().stop();
        shadowOf(nm).setNotificationsEnabled(true);
        c.restart().resume();
        settle();
        assertTrue(PushManager.getInstance().isPushTurnedOn(a));
        assertTrue(checked(a, R.id.push_switch) && checked(a, R.id.msg_switch1) && checked(a, R.id.msg_switch2));
    }

    /** J32: the cache size is measured and shown, then cleared after confirming. */
    @Test
    public void clearCache() throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.bin");
        // 768 KiB is 0.75 MiB, which the screen rounds to one decimal and shows as 0.8M.
        Files.write(f.toPath(), new byte[768 * 1024]);
        SystemSettingActivity a = start(SystemSettingActivity.class, null);
        TextView size = a.findViewById(R.id.tvCacheSize);
        // The size text is awaited rather than read once.
        waitUntil(() -> size.getText().toString().equals("0.8M"));
        a.findViewById(R.id.llCacheClear).performClick();
        assertTrue(dialogTexts().contains("确认要清理缓存吗？"));
        confirmDialog();
        waitUntil(() -> size.getText().toString().equals("0.0M"));
        // Confirming deleted the file itself, not only the shown size.
        assertFalse(f.exists());
    }

    /** J33: log out ends the session and restarts the home screen as a guest. */
    @Test
    public void logOut() throws IOException {
        BaseRsp<LoginRsp> r = login(freshPhone(), "01", "");
        signIn(r);
        SystemSettingActivity a = start(SystemSettingActivity.class, null);
        a.findViewById(R.id.tvLogout).performClick();
        confirmDialog();
        settle();
        // The success tip is looked up in the whole window while the screen is still closing.
        assertTrue(texts(a.getWindow().getDecorView()).contains("退出成功"));
        drawUntil(a, a::isFinishing);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        // The stored uuid is emptied, and the server no longer holds the token as live.
        assertEquals("", SharedPreferencesUtil.getString(a, "uuid", ""));
        assertNull(server.store.live(r.data.getToken()));
    }

    /** J34: deleting the account (path "usc/batchDel " reaches usc/batchDel) removes it; its password no longer logs in. */
    @Test
    public void deleteAccount() throws IOException {
        String phone = freshPhone();
        String uuid = signIn(login(phone, "01", ""));
        // The password is written straight into the server store so that a password login can show
        // afterwards that the account is gone.
        server.store.users.get(uuid).password = "Pw123456";
        SystemSettingActivity a = start(SystemSettingActivity.class, null);
        a.findViewById(R.id.llLogout).performClick();
        assertTrue(dialogTexts().contains("账号注销后"));
        confirmDialog();
        settle();
        assertTrue(texts(a.getWindow().getDecorView()).contains("注销成功"));
        // The screen is already finishing right after settle.
        assertTrue(a.isFinishing());
        // The token is cleared from preferences, and the user is removed from the server store.
        assertEquals("", SharedPreferencesUtil.getString(a, "token", ""));
        assertNull(server.store.users.get(uuid));
        assertEquals("4005", login(phone, "02", "Pw123456").code);
    }

    /** J38: the test screen parses both socket message shapes. */
    @Test
    public void testScreenParsesSocketMessage() {
        SystemSettingActivity s = start(SystemSettingActivity.class, null);
        s.findViewById(R.id.llTest).performClick();
        // Reuses AccountSafeTest.follow, which checks the class of the started screen.
        TestActivity a = AccountSafeTest.follow(s, TestActivity.class);
        // The two buttons are pressed in turn twice; the SocketService log must then hold a line
        // for each of the codes 60060 and 60061.
        a.findViewById(R.id.btn1).performClick();
        a.findViewById(R.id.btn).performClick();
        a.findViewById(R.id.btn1).performClick();
        a.findViewById(R.id.btn).performClick();
        String log = ShadowLog.getLogsForTag("SocketService").toString();
        assertTrue(log, log.contains("60060---您的账号已在其它设备登录！") && log.contains("60061---您的账号已在其它设备登录！"));
    }

    /** Switch and deletion rules: a switch change needs a live session and is reverted on failure; deletion needs one too. */
    @Test
    public void switchAndDeletionNeedSession() {
        // A uuid and token that the server store does not hold, so each request the screen makes
        // meets an expired session.
        loginAs("no-such-user", "stale");
        SystemSettingActivity a = start(SystemSettingActivity.class, null);
        boolean before = checked(a, R.id.msg_switch2);
        a.findViewById(R.id.msg_switch2).performClick();
        settle();
        // After the failed request the switch is back in its earlier state.
        assertEquals(before, checked(a, R.id.msg_switch2));
        a.findViewById(R.id.llLogout).performClick();
        confirmDialog();
        settle();
        assertTrue(texts(a.getWindow().getDecorView()).contains("登录已失效"));
        // The screen stays open when deletion fails.
        assertFalse(a.isFinishing());
    }
}
