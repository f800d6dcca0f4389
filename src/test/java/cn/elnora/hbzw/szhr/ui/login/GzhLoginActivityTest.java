/*
 * Runs the login jobs of GzhLoginActivity end to end against the test server: password login on
 * both tabs, SMS-code login with its countdown, WeChat login with phone binding, the input checks
 * in their order, and the picture code demanded after repeated sends. Each test taps and types
 * through LoginSteps. It then checks the started screen, the stored preferences and the live
 * session that the server's store holds for the stored token. wechatAnswers plays the WeChat side
 * by sending an auth response into the app's WXEntryActivity.
 */
package cn.elnora.hbzw.szhr.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.Store;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.utils.MyIWXAPI;
import cn.elnora.hbzw.szhr.wxapi.WXEntryActivity;

public class GzhLoginActivityTest extends LoginSteps {
    /**
     * tvCodeLogin toggles the screen from its default SMS-code mode to password mode, as
     * loginChecksAndWrongCredentials shows. The agreement box is ticked last, just before the
     * login button.
     */
    static void passwordLogin(GzhLoginActivity a, String account, String pwd) {
        tap(a, R.id.tvCodeLogin);
        type(a, R.id.etAccount, account);
        type(a, R.id.etPwd, pwd);
        tap(a, R.id.rbAgree);
        tap(a, R.id.tvGzhLogin);
    }

    /** J19: password login on the personal tab, then on the legal tab: session stored, main screen. */
    @Test
    public void passwordLoginPersonalAndLegal() {
        GzhLoginActivity a = start(GzhLoginActivity.class, null);
        passwordLogin(a, "13800000001", "Abc12345");
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        // USER_TYPE 01 marks a personal login; the legal login below stores 02 together with the
        // credit code.
        assertEquals("01", pref("USER_TYPE"));
        assertEquals("user-0001", server.store.live(pref("token")).uuid);
        assertEquals("13800000001", pref("user_phone"));

        GzhLoginActivity b = start(GzhLoginActivity.class, null);
        // The legal tab takes the unified social credit code in the account field instead of a
        // phone number.
        tap(b, R.id.tvLegal);
        passwordLogin(b, "91130100MA0A00001X", "Abc12345");
        assertEquals(MainActivity.class.getName(), started(b).getComponent().getClassName());
        assertEquals("02", pref("USER_TYPE"));
        assertEquals("91130100MA0A00001X", pref("USER_USCC"));
        assertEquals("user-0002", server.store.live(pref("token")).uuid);
    }

    /** J20: SMS-code login: picture code if asked, code sent, 60 s countdown, login as a new user. */
    @Test
    public void smsCodeLogin() {
        String phone = newPhone();
        GzhLoginActivity a = start(GzhLoginActivity.class, null);
        type(a, R.id.etAccount, phone);
        // The picture-code row shows only when the server asks for it, so the device's issued code
        // is typed only in that case.
        captchaIfShown(a.getWindow().getDecorView(), R.id.rlImgCode, "app");
        tap(a, R.id.tvSendCode);
        assertShown(a, "验证码已发送");
        TextView send = a.findViewById(R.id.tvSendCode);
        // One idle second moves the 60 s countdown into the fifties, which the 5\d pattern
        // accepts. Sixty more seconds run it out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(send.getText().toString().matches("5\\d秒重新获取"));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("重新获取", send.getText().toString());
        type(a, R.id.etCode, server.lastCode(phone));
        tap(a, R.id.rbAgree);
        tap(a, R.id.tvGzhLogin);
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        // A fresh random phone logs in as a new user, and both the stored account and the server
        // session carry that phone.
        assertEquals(phone, pref("account"));
        assertEquals(phone, server.store.live(pref("token")).phone);
    }

    /** J21: WeChat answers through WXEntryActivity; unbound (2001) -> bind a phone -> logged in; then the WeChat login alone logs in. */
    @Test
    public void wechatLoginBindsPhone() {
        // The auth code is derived from the phone so each run hands the server a distinct WeChat
        // code.
        String phone = newPhone(), code = "wx" + phone;
        MyIWXAPI.init(RuntimeEnvironment.getApplication());
        ActivityController<GzhLoginActivity> c = Robolectric.buildActivity(GzhLoginActivity.class).setup();
        GzhLoginActivity a = c.get();
        tap(a, R.id.rbAgree);
        tap(a, R.id.llWechatLogin);
        // No WeChat app is installed on the test device, so the screen shows its not-installed tip
        // and the test plays WeChat's answer itself.
        assertShown(a, "未安装微信");
        // Pausing and stopping mimics WeChat being in front; the answer arrives while the screen
        // is away and is acted on when it restarts.
        c.pause().stop();
        wechatAnswers(code);
        c.restart().start().resume();
        Intent bind = started(a);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(code, bind.getStringExtra("code"));
        // A further pause and resume must start nothing, so the answer is used only once.
        c.pause().resume();
        settle();
        assertNull(shadowOf(a).peekNextStartedActivity());

        BindPhoneActivity b = start(BindPhoneActivity.class, bind);
        type(b, R.id.etPhone, phone);
        captchaIfShown(b.getWindow().getDecorView(), R.id.llImgCode, "app");
        tap(b, R.id.tvSendCode);
        type(b, R.id.etVerify, server.lastCode(phone));
        // While the bind route is answered with null, confirming shows the bind-failure tip and
        // stays on the screen; the confirm after the block uses the normal route and logs in.
        answering("oauth2/user/bindWechatAndLogin", null, () -> {
            tap(b, R.id.tvConfirm);
            assertShown(b, "绑定失败");
        });
        tap(b, R.id.tvConfirm);
        assertEquals(MainActivity.class.getName(), started(b).getComponent().getClassName());
        assertEquals(phone, server.store.live(pref("token")).phone);

        // The code is now bound, so a login screen that receives it while paused goes straight to
        // MainActivity on resume.
        ActivityController<GzhLoginActivity> c2 = Robolectric.buildActivity(GzhLoginActivity.class).setup();
        c2.pause();
        wechatAnswers(code);
        c2.resume();
        assertEquals(MainActivity.class.getName(), started(c2.get()).getComponent().getClassName());
        assertEquals(phone, server.store.live(pref("token")).phone);
    }

    /** The WeChat app's part: it answers the auth request with a code, delivered to the app's WXEntryActivity. */
    static void wechatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // errCode 0 is the SDK's success value, so the screen treats the response as a granted
        // login.
        resp.errCode = 0;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = b;
        args.content = "weixin://sendresp";
        // Robolectric only records the activity this send starts. The test reads it back, checks
        // that it targets WXEntryActivity and runs it, and that activity must finish itself after
        // passing the response on.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, i).setup().get().isFinishing());
        settle();
    }

    /** Each login check in order, a wrong password, then a wrong and an expired SMS code. */
    @Test
    public void loginChecksAndWrongCredentials() throws Exception {
        String phone = newPhone();
        GzhLoginActivity a = start(GzhLoginActivity.class, null);
        // Each tap shows only the first failing check, in a fixed order: phone empty, phone
        // format, then code or password by mode, then the agreement.
        tap(a, R.id.tvGzhLogin);
        assertShown(a, "请输入手机号");
        type(a, R.id.etAccount, "1380000");
        tap(a, R.id.tvGzhLogin);
        assertShown(a, "手机号格式不正确");
        type(a, R.id.etAccount, phone);
        tap(a, R.id.tvGzhLogin);
        assertShown(a, "验证码不能为空");
        tap(a, R.id.tvCodeLogin);
        tap(a, R.id.tvGzhLogin);
        assertShown(a, "密码不能为空");
        type(a, R.id.etAccount, "13800000001");
        // This password carries one digit more than the account's, so the server answers with the
        // wrong-credentials tip once the agreement is ticked.
        type(a, R.id.etPwd, "Abc123456");
        tap(a, R.id.tvGzhLogin);
        assertShown(a, "请同意服务条例");
        tap(a, R.id.rbAgree);
        tap(a, R.id.tvGzhLogin);
        assertShown(a, "账号或密码错误");

        tap(a, R.id.tvCodeLogin);
        type(a, R.id.etAccount, phone);
        captchaIfShown(a.getWindow().getDecorView(), R.id.rlImgCode, "app");
        tap(a, R.id.tvSendCode);
        // Seven digits cannot match the six-digit code the server sent.
        type(a, R.id.etCode, "1234567");
        tap(a, R.id.tvGzhLogin);
        assertShown(a, "验证码错误或已失效");
        // The store's private codes map is keyed by phone plus "|app". The entry is rebuilt with
        // its first declared constructor, keeping the same code but a send time CODE_TTL plus 1 ms
        // in the past, so the right code now counts as expired.
        Map<String, Object> codes = ReflectionHelpers.getField(server.store, "codes");
        Object sent = codes.get(phone + "|app");
        Constructor<?> aged = sent.getClass().getDeclaredConstructors()[0];
        aged.setAccessible(true);
        codes.put(phone + "|app", aged.newInstance(server.lastCode(phone), System.currentTimeMillis() - Store.CODE_TTL - 1));
        type(a, R.id.etCode, server.lastCode(phone));
        tap(a, R.id.tvGzhLogin);
        assertShown(a, "验证码错误或已失效");
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    /** After three sends the server wants the picture code (3001): empty, wrong, refreshed by a tap on the image, then right. */
    @Test
    public void captchaRequiredAfterRepeatedSends() {
        // Clearing the store's sends map resets the send count, so the threshold counts from zero
        // in this test.
        ReflectionHelpers.<Map<?, ?>>getField(server.store, "sends").clear();
        GzhLoginActivity a = start(GzhLoginActivity.class, null);
        type(a, R.id.etAccount, newPhone());
        View row = a.findViewById(R.id.rlImgCode);
        // The first FREE_SENDS sends go through without the picture-code row. Idling 60 s after
        // each runs the countdown out so the button can send again.
        for (int i = 0; i < Store.FREE_SENDS; i++) {
            assertTrue(!row.isShown());
            tap(a, R.id.tvSendCode);
            assertShown(a, "验证码已发送");
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        }
        tap(a, R.id.tvSendCode);
        assertShown(a, "发送过于频繁，请输入图形验证码");
        assertTrue(row.isShown());
        // An empty picture code gets its own tip, and 0000 is then refused as wrong.
        tap(a, R.id.tvSendCode);
        assertShown(a, "请输入图形验证码");
        type(a, R.id.etImgCode, "0000");
        tap(a, R.id.tvSendCode);
        assertShown(a, "图形验证码错误");
        String issued = server.store.captcha(DeviceUtils.getUniqueDeviceId(), "app");
        // Tapping the image makes the server issue a new picture code for this device and source,
        // so the old one differs from the current one.
        tap(a, R.id.ivImgCode);
        assertNotEquals(issued, server.store.captcha(DeviceUtils.getUniqueDeviceId(), "app"));
        type(a, R.id.etImgCode, server.store.captcha(DeviceUtils.getUniqueDeviceId(), "app"));
        tap(a, R.id.tvSendCode);
        assertShown(a, "验证码已发送");
    }
}
