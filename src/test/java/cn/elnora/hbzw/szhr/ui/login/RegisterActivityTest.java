/*
 * Exercises RegisterActivity, the legal-person registration form. One test reaches it from the
 * login screen's legal tab, registers, and then logs in with the new account. The other steps
 * through every form check in its fixed order and ends with a code the server never sent.
 * pickLegalType opens the type dialog and clicks one row of its list.
 */
package cn.elnora.hbzw.szhr.ui.login;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.MainActivity;

public class RegisterActivityTest extends LoginSteps {
    /** Picks a legal type in the list dialog the screen opens from the server's types. */
    static void pickLegalType(View form, int position) {
        tap(form, R.id.tvLegalType);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycle);
        // getChildAt counts laid-out rows only, so position must be a row the dialog has drawn;
        // settle lets the choice reach the form.
        list.getChildAt(position).performClick();
        settle();
    }

    /** J23: legal tab -> register (type, SMS code) -> the new legal person logs in on the legal tab. */
    @Test
    public void registerLegalPersonThenLogin() {
        // The credit code is built from the random phone so each run registers a distinct
        // organisation.
        String phone = newPhone(), uscc = "9113010" + phone;
        ActivityController<GzhLoginActivity> c = Robolectric.buildActivity(GzhLoginActivity.class).setup();
        GzhLoginActivity login = c.get();
        tap(login, R.id.tvLegal);
        tap(login, R.id.tvRegister);
        // The login screen is paused while RegisterActivity runs in front and resumed once
        // registration has finished it.
        c.pause();
        RegisterActivity r = start(RegisterActivity.class, next(login));
        View f = r.getWindow().getDecorView();
        pickLegalType(f, 0);
        assertEquals("企业法人", ((TextView) f.findViewById(R.id.tvLegalType)).getText().toString());
        type(f, R.id.etOrg, "新注册科技有限公司");
        type(f, R.id.etUscc, uscc);
        type(f, R.id.etManager, "王强");
        // The id number ends in a lower-case x; the last assertion shows the server stores it
        // upper-cased.
        type(f, R.id.etIdcard, "13010219900101123x");
        type(f, R.id.etPhone, phone);
        captchaIfShown(f, R.id.rlImgCode, "app_legal_person_reg");
        tap(f, R.id.tvSendCode);
        assertShown(r, "验证码已发送");
        type(f, R.id.etCode, server.lastCode(phone));
        type(f, R.id.etPwd, "Pwd54321");
        tap(f, R.id.rbAgree);
        tap(f, R.id.tvRegister);
        assertShown(r, "注册成功");
        drawUntil(r, r::isFinishing);
        c.resume();

        GzhLoginActivityTest.passwordLogin(login, phone, "Pwd54321");
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals("02", pref("USER_TYPE"));
        assertEquals(uscc, pref("USER_USCC"));
        // The organisation name becomes the stored nickName.
        assertEquals("新注册科技有限公司", pref("nickName"));
        assertEquals("13010219900101123X", server.store.live(pref("token")).idCard);
    }

    /** Each registration check in its order, then the server refuses a code it never sent. */
    @Test
    public void registerChecksInOrder() {
        RegisterActivity r = start(RegisterActivity.class, null);
        View f = r.getWindow().getDecorView();
        // The three arrays run in parallel. After each register tap the i-th tip must show, then
        // the i-th field is filled so the next check can fail. Index 0 picks a type instead, and a
        // null value means a tap. The phone field appears twice: a short number trips the format
        // check, then a valid random one passes.
        String[] tips = {"请选择法人类型", "请输入单位/机构/企业名称", "请输入社会统一信用代码", "请输入单位/机构/企业负责人姓名",
                "请输入负责人身份证号", "请输入手机号", "手机号格式不正确", "请输入短信验证码", "请输入登录密码", "请同意服务条例"};
        int[] fields = {0, R.id.etOrg, R.id.etUscc, R.id.etManager, R.id.etIdcard, R.id.etPhone, R.id.etPhone, R.id.etCode, R.id.etPwd, R.id.rbAgree};
        String[] values = {null, "某单位", "91130100MA0A00009Z", "赵六", "130102199001011234", "1390000", newPhone(), "123456", "Pwd54321", null};
        for (int i = 0; i < tips.length; i++) {
            tap(f, R.id.tvRegister);
            assertShown(r, tips[i]);
            if (i == 0) {
                pickLegalType(f, 1);
            } else if (values[i] == null) {
                tap(f, fields[i]);
            } else {
                type(f, fields[i], values[i]);
            }
        }
        // Every local check now passes, but 123456 was never sent to this phone, so the server
        // refuses it.
        tap(f, R.id.tvRegister);
        assertShown(r, "短信验证码错误或已失效");
    }
}
