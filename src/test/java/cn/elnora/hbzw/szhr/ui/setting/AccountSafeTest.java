/*
 * Drives the account-safety screens end to end for a signed-in user, reusing SystemSettingTest's
 * helpers to sign in a newly registered phone. Each test opens a screen, taps and types through
 * the small helpers here, and follows each started intent into the next screen. The helpers read
 * back the test server's latest SMS or mail code. Results are checked against the screens' texts
 * and finish codes, later logins and the server store. follow and done assume the activity has
 * just started a screen or is about to finish. The last test covers wrong codes and skipped steps.
 */
package cn.elnora.hbzw.szhr.ui.setting;

import static cn.elnora.hbzw.szhr.ui.setting.SystemSettingTest.freshPhone;
import static cn.elnora.hbzw.szhr.ui.setting.SystemSettingTest.login;
import static cn.elnora.hbzw.szhr.ui.setting.SystemSettingTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.IOException;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.DeviceUtils;

/**
 * The static helpers are package-visible, and SystemSettingTest reuses follow from here.
 */
public class AccountSafeTest extends AppTest {

    /**
     * setText replaces the whole field, so a second call for the same id overwrites the earlier
     * input rather than appending to it.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Every tap is followed by settle, so tests built on click never call it themselves; a bare
     * performClick elsewhere leaves that to the caller.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** A second tap on the same view, after the screens' 500 ms double-tap guard. */
    static void again(Activity a, int id) {
        // 550 ms clears the 500 ms guard with 50 ms to spare; without the wait the second tap on
        // the same view would not run the step again.
        try { Thread.sleep(550); } catch (InterruptedException e) { throw new RuntimeException(e); }
        click(a, id);
    }

    static String shown(Activity a) {
        // Reads the texts of the whole window rather than one view, so a message is found wherever
        // the screen puts it.
        return texts(a.getWindow().getDecorView());
    }

    /** Starts the screen the activity just opened, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Takes the intent the activity started last, and the class-name check fails the test
        // before the wrong screen is started.
        Intent i = next(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // The new screen gets that same intent, so its extras arrive as the app set them.
        return start(cls, i);
    }

    /** Sends the SMS code from a phone-check screen (captcha filled when asked) and enters it. */
    static void smsCode(Activity a, String phone, String reqSource) {
        // The captcha row is filled only when it is shown. Its answer is looked up under this
        // device's id and the request source, so reqSource must match the step, e.g. change_phone
        // or reset_password.
        if (a.findViewById(R.id.llImgCode).isShown()) {
            type(a, R.id.etImgCode, server.store.captcha(DeviceUtils.getUniqueDeviceId(), reqSource));
        }
        // The code is read after the send tap, so lastCode returns the one that tap requested.
        click(a, R.id.tvSendCode);
        type(a, R.id.etVerify, server.lastCode(phone));
    }

    /** Waits for a step's success tip to close the screen with result 101. */
    static void done(Activity a) {
        // Keeps drawing until the activity is finishing, which leaves room for a tip that shows
        // before the screen closes.
        drawUntil(a, a::isFinishing);
        // 101 is the result code of a successful step; a finish with any other code fails here.
        assertEquals(101, Shadows.shadowOf(a).getResultCode());
    }

    /** J35: account safety -> safe setting (no mail) -> e-mailed code sets the security e-mail, shown next time. */
    @Test
    public void securityMail() throws IOException {
        // A phone just registered by SMS has no security mail yet, which is why the no-mail row
        // must be visible below.
        signIn(login(freshPhone(), "01", ""));
        AccountSafeActivity safe = start(AccountSafeActivity.class, null);
        click(safe, R.id.llSafeSetting);
        SafeSettingActivity setting = follow(safe, SafeSettingActivity.class);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.rlNoMail).getVisibility());
        click(setting, R.id.tvConfirm);
        SafeMailActivity mail = follow(setting, SafeMailActivity.class);
        type(mail, R.id.etMail, "me@mail.example");
        click(mail, R.id.tvSendCode);
        String code = server.lastCode("me@mail.example");
        // The send tap must leave text on the button and produce a 6-digit code for the address.
        assertTrue(((TextView) mail.findViewById(R.id.tvSendCode)).getText().length() > 0 && code.length() == 6);
        // Picks a code sure to differ from the real one: 000000, unless the real code is 000000,
        // then 111111.
        type(mail, R.id.etVerify, code.equals("000000") ? "111111" : "000000");
        click(mail, R.id.tvConfirm);
        // The wrong code is refused with the invalid-code tip and the screen stays open, so the
        // same screen takes the right code.
        assertTrue(shown(mail).contains("验证码错误或已失效"));
        type(mail, R.id.etVerify, code);
        // again, not click, because this is a second confirm tap inside the guard window.
        again(mail, R.id.tvConfirm);
        done(mail);
        // Reopening the flow from a new account screen checks that a later visit shows the saved
        // address.
        safe = start(AccountSafeActivity.class, null);
        click(safe, R.id.llSafeSetting);
        setting = follow(safe, SafeSettingActivity.class);
        assertEquals("me@mail.example", ((TextView) setting.findViewById(R.id.tvMailNum)).getText().toString());
    }

    /** J36: the current phone checked by SMS, then the new phone by SMS; the account logs in with the new phone. */
    @Test
    public void changePhone() throws IOException {
        // Two separate random numbers: old is registered by the login below, and phone is the
        // target of the change.
        String old = freshPhone(), phone = freshPhone();
        String uuid = signIn(login(old, "01", ""));
        // A one-slot array lets the lambda record the posted value; null means nothing was posted,
        // so the final check tells a missing post from a false one.
        Boolean[] posted = {null};
        // The observer is registered before the flow starts, ahead of the post the final check
        // expects.
        LiveDataBus.get().with("modifyPhone", Boolean.class).observeForever(b -> posted[0] = b);
        AccountSafeActivity safe = start(AccountSafeActivity.class, null);
        click(safe, R.id.llChangePhone);
        ChangePhoneActivity one = follow(safe, ChangePhoneActivity.class);
        // The first step shows the signed-in phone, which signIn stored under user_phone.
        assertEquals(old, ((TextView) one.findViewById(R.id.tvPhone)).getText().toString());
        smsCode(one, old, "change_phone");
        click(one, R.id.tvNext);
        ChangePhoneTwoActivity two = follow(one, ChangePhoneTwoActivity.class);
        type(two, R.id.etPhone, phone);
        // settle runs between typing the new number and smsCode, whose first step reads whether
        // the captcha row is shown.
        settle();
        // Each step has its own request source, so the captcha for the new phone is looked up
        // under change_phone_new.
        smsCode(two, phone, "change_phone_new");
        click(two, R.id.tvConfirm);
        done(two);
        assertEquals(Boolean.TRUE, posted[0]);
        // The stored phone is now the new one, and an SMS login with it returns the same uuid, so
        // the account moved rather than a second one being registered.
        assertEquals(phone, SharedPreferencesUtil.getString(two, "user_phone", ""));
        assertEquals(uuid, login(phone, "01", "").data.getUser().getUuid());
    }

    /** J37: reset after the phone check (flag 1), then modify with the old password (flag 0); the newest one logs in. */
    @Test
    public void resetAndModifyPassword() throws IOException {
        String phone = freshPhone();
        signIn(login(phone, "01", ""));
        AccountSafeActivity safe = start(AccountSafeActivity.class, null);
        click(safe, R.id.llPwdManage);
        PwdManageActivity manage = follow(safe, PwdManageActivity.class);
        click(manage, R.id.llResetPwd);
        // Reset goes through the same phone-check screen as the phone change, told apart by its
        // title.
        ChangePhoneActivity check = follow(manage, ChangePhoneActivity.class);
        assertEquals("重置密码", ((TextView) check.findViewById(R.id.tvTitle)).getText().toString());
        smsCode(check, phone, "reset_password");
        click(check, R.id.tvNext);
        ResetPwdActivity reset = follow(check, ResetPwdActivity.class);
        // In reset mode the old-password row is hidden.
        assertEquals(View.GONE, reset.findViewById(R.id.llOld).getVisibility());
        type(reset, R.id.etNewPwd, "First123");
        click(reset, R.id.tvConfirm);
        done(reset);
        // 2000 is what a successful login returns here; 4005 is what a refused password gets
        // below.
        assertEquals("2000", login(phone, "02", "First123").code);

        // manage is still open, so the modify path starts from the same password screen.
        click(manage, R.id.llModifyPwd);
        ResetPwdActivity modify = follow(manage, ResetPwdActivity.class);
        type(modify, R.id.etOldPwd, "Wrong123");
        type(modify, R.id.etNewPwd, "Second123");
        click(modify, R.id.tvConfirm);
        assertTrue(shown(modify).contains("旧密码错误"));
        type(modify, R.id.etOldPwd, "First123");
        // Only the old password is corrected; the new one typed earlier stays in its field.
        again(modify, R.id.tvConfirm);
        done(modify);
        // Once modified, the reset password no longer logs in.
        assertEquals("4005", login(phone, "02", "First123").code);
        assertEquals("2000", login(phone, "02", "Second123").code);
    }

    /** Phone-check rules: a wrong code does not pass, and neither step after it runs without a passed check. */
    @Test
    public void stepsNeedPhoneCheck() throws IOException {
        String phone = freshPhone();
        signIn(login(phone, "01", ""));
        // Started directly, without the account screen, because only the check screen's own rules
        // are tested.
        ChangePhoneActivity check = start(ChangePhoneActivity.class, null);
        smsCode(check, phone, "change_phone");
        // Overwrites the real code that smsCode entered with one that cannot match.
        type(check, R.id.etVerify, "x");
        click(check, R.id.tvNext);
        assertTrue(shown(check).contains("验证码错误或已失效"));
        // No next screen was started, so the check did not pass.
        assertNull(next(check));

        // Opened without a passed check, the second step must refuse even with a valid SMS code
        // for a fresh number.
        ChangePhoneTwoActivity two = start(ChangePhoneTwoActivity.class, null);
        String other = freshPhone();
        type(two, R.id.etPhone, other);
        settle();
        smsCode(two, other, "change_phone_new");
        click(two, R.id.tvConfirm);
        assertTrue(shown(two).contains("请先验证原手机号"));
        // For this number the used-number tip shows even though the phone check was never passed.
        type(two, R.id.etPhone, "13800000001");
        again(two, R.id.tvConfirm);
        assertTrue(shown(two).contains("该手机号已被使用"));

        // flag 1 opens the screen in reset mode without the phone check having passed first.
        ResetPwdActivity reset = start(ResetPwdActivity.class, new Intent().putExtra("flag", "1"));
        type(reset, R.id.etNewPwd, "Free1234");
        click(reset, R.id.tvConfirm);
        assertTrue(shown(reset).contains("请先验证原手机号"));
        // The refused reset set no password, so a login with it gets 4005.
        assertEquals("4005", login(phone, "02", "Free1234").code);
    }
}
