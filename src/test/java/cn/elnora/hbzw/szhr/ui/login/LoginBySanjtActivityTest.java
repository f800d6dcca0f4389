/*
 * Covers sign-in through LoginBySanjtActivity, opened from the login screen's Sanjt button. It
 * first checks that the eye toggle switches the password field between hidden and visible. It then
 * follows the SMS path, where a send without a picture code is refused. That code is looked up by
 * the activity's vovcodeId field and the sjt source, not by device id.
 */
package cn.elnora.hbzw.szhr.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.MainActivity;

public class LoginBySanjtActivityTest extends LoginSteps {
    /** J22: Sanjt sign-in from the login screen: picture code (wrong, refreshed, right), SMS code, countdown, agreement, login. */
    @Test
    public void sanjtSmsLogin() {
        String phone = newPhone();
        GzhLoginActivity login = start(GzhLoginActivity.class, null);
        tap(login, R.id.llSanjtLogin);
        LoginBySanjtActivity s = start(LoginBySanjtActivity.class, next(login));
        tap(s, R.id.tvCodeLogin); // password mode: the field stays a text field, hidden or shown by the eye
        EditText pwd = s.findViewById(R.id.etPwd);
        // The eye swaps only the variation bits between password and visible password; the input
        // class stays text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        tap(s, R.id.ivPwdSee);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        tap(s, R.id.ivPwdSee);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        // A second tap toggles back to SMS-code mode.
        tap(s, R.id.tvCodeLogin);
        type(s, R.id.etAccount, phone);
        tap(s, R.id.tvSendCode);
        assertShown(s, "请输入图形验证码");
        type(s, R.id.etImgCode, "0000");
        tap(s, R.id.tvSendCode);
        assertShown(s, "图形验证码错误");
        tap(s, R.id.ivImgCode);
        // vovcodeId is read only after the refresh tap, so the code looked up is the one the
        // screen currently shows.
        type(s, R.id.etImgCode, server.store.captcha(ReflectionHelpers.getField(s, "vovcodeId"), "sjt"));
        tap(s, R.id.tvSendCode);
        assertShown(s, "验证码已发送");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((TextView) s.findViewById(R.id.tvSendCode)).getText().toString().matches("5\\d秒重新获取"));
        type(s, R.id.etCode, server.lastCode(phone));
        tap(s, R.id.tvGzhLogin);
        // The agreement check comes after the code is filled in, so login is refused only for the
        // unticked box.
        assertShown(s, "请同意服务条例");
        tap(s, R.id.rbAgree);
        tap(s, R.id.tvGzhLogin);
        assertEquals(MainActivity.class.getName(), started(s).getComponent().getClassName());
        assertEquals(phone, server.store.live(pref("token")).phone);
        // A Sanjt login stores user type 01, the same as a personal login.
        assertEquals("01", pref("USER_TYPE"));
    }
}
