// Stand-in backend: settings and account safety (message switches, account deletion, user config, security e-mail,
// phone check and change, password change and reset).
package backend;

import static backend.GzhServer.biz;
import static backend.GzhServer.obj;
import static backend.GzhServer.ok;
import static backend.GzhServer.str;

import backend.GzhServer.Exchange;
import backend.GzhServer.Fail;
import backend.Store.User;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class SettingApi {
    /** Receive flags per user: "uuid|category" -> "1"/"0" (default "1"). */
    private final Map<String, String> switches = new HashMap<>();
    /** Phone checks passed: "uuid|change_phone" or "uuid|reset_password" -> time; each allows one follow-up step. */
    private final Map<String, Long> checked = new HashMap<>();

    static void install(GzhServer s) {
        SettingApi a = new SettingApi();
        s.route("msg/userCustom/queryUserMsgConfig", a::query);
        s.route("msg/userCustom/setUserCustom", a::setSwitch);
        s.route("usc/batchDel", SettingApi::delete);
        s.route("usc/userConfig/getByUser", (b, x) -> {
            User u = x.store.session(b);
            JsonObject c = u.config.deepCopy();
            c.addProperty("userUuid", u.uuid);
            return c;
        });
        s.route("msg/smsEmail/sendEmail", SettingApi::sendEmail);
        s.route("usc/userConfig/setSecurityEmail", SettingApi::setSecurityEmail);
        s.route("usc/validOriginalPhone", a::validOriginalPhone);
        s.route("usc/updatePhone", a::updatePhone);
        s.route("usc/updatePwd", SettingApi::updatePwd);
        s.route("usc/updatePassWord", a::updatePassWord);
    }

    /** The signed-in user named by a uuid found elsewhere than bizPara.userUuid. */
    static User user(Store st, String uuid) {
        JsonObject b = new JsonObject(), p = new JsonObject();
        p.addProperty("userUuid", uuid);
        b.add("bizPara", p);
        return st.session(b);
    }

    /** MsgUserCustom2: "one" = category "01" (system), "two" = "02" (app). */
    Object query(JsonObject body, Exchange x) {
        User u = x.store.session(body);
        JsonObject o = new JsonObject();
        o.addProperty("one", switches.getOrDefault(u.uuid + "|01", "1"));
        o.addProperty("two", switches.getOrDefault(u.uuid + "|02", "1"));
        return o;
    }

    Object setSwitch(JsonObject body, Exchange x) {
        JsonObject c = obj(biz(body), "msgUserCustom");
        User u = user(x.store, str(c, "userUuid"));
        String cat = str(c, "category"), flag = str(c, "receiveFlag");
        if (!cat.matches("0[12]") || !flag.matches("[01]")) {
            throw new Fail("4001", "参数错误");
        }
        switches.put(u.uuid + "|" + cat, flag);
        return null;
    }

    /** Account deletion: the signed-in user in bizPara.uuids is removed with all sessions. */
    static Object delete(JsonObject body, Exchange x) {
        User u = user(x.store, str(biz(body), "uuids"));
        x.store.logout(u.uuid);
        x.store.users.remove(u.uuid);
        return ok("注销成功", null);
    }

    /** Makes a code and mails it (logged, kept for setSecurityEmail); the mail's text is the server's own. */
    static Object sendEmail(JsonObject body, Exchange x) {
        String to = str(obj(biz(body), "smsEmail"), "receiveMailAccount");
        if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("4001", "邮箱格式不正确");
        }
        x.store.send(to, "security_email", x.store.digits(6));
        return ok("验证码已发送", null);
    }

    static Object setSecurityEmail(JsonObject body, Exchange x) {
        User u = x.store.session(body);
        String mail = str(biz(body), "email");
        if (!x.store.checkCode(mail, "security_email", str(biz(body), "code"))) {
            throw new Fail("4002", "验证码错误或已失效");
        }
        u.config.addProperty("securityEmail", mail);
        u.config.addProperty("securityEmailStatus", "1");
        return ok("设置成功", null);
    }

    /** Checks the SMS code sent to the user's own phone for "change_phone" or "reset_password". */
    Object validOriginalPhone(JsonObject body, Exchange x) {
        User u = x.store.session(body);
        String phone = str(biz(body), "phone"), code = str(biz(body), "code");
        if (!phone.equals(u.phone)) {
            throw new Fail("4001", "手机号与当前账号不符");
        }
        for (String purpose : new String[]{"change_phone", "reset_password"}) {
            if (x.store.checkCode(phone, purpose, code)) {
                checked.put(u.uuid + "|" + purpose, System.currentTimeMillis());
                return ok("验证成功", null);
            }
        }
        throw new Fail("4002", "验证码错误或已失效");
    }

    /** Needs a phone check for the purpose made within Store.CODE_TTL (removed by the step that uses it). */
    void needCheck(User u, String purpose) {
        Long at = checked.get(u.uuid + "|" + purpose);
        if (at == null || at + Store.CODE_TTL < System.currentTimeMillis()) {
            throw new Fail("4006", "请先验证原手机号");
        }
    }

    Object updatePhone(JsonObject body, Exchange x) {
        User u = x.store.session(body);
        String phone = str(biz(body), "phone");
        if (!Store.isMobile(phone)) {
            throw new Fail("4001", "手机号格式不正确");
        }
        if (x.store.users.values().stream().anyMatch(o -> o.type.equals(u.type) && phone.equals(o.phone))) {
            throw new Fail("4003", "该手机号已被使用");
        }
        needCheck(u, "change_phone");
        if (!x.store.checkCode(phone, "change_phone_new", str(biz(body), "code"))) {
            throw new Fail("4002", "验证码错误或已失效");
        }
        checked.remove(u.uuid + "|change_phone");
        if (u.phone.equals(u.account)) {
            u.account = phone;
        }
        u.phone = phone;
        return ok("修改成功", null);
    }

    static Object updatePwd(JsonObject body, Exchange x) {
        User u = x.store.session(body);
        String old = str(biz(body), "oldPwd"), pwd = str(biz(body), "newPwd");
        if (u.password == null || u.password.isEmpty() || !u.password.equals(old)) {
            throw new Fail("4005", "旧密码错误");
        }
        if (pwd.isEmpty()) {
            throw new Fail("4001", "请输入新密码");
        }
        u.password = pwd;
        return ok("修改成功", null);
    }

    Object updatePassWord(JsonObject body, Exchange x) {
        User u = x.store.session(body);
        String pwd = str(biz(body), "passWord");
        if (!str(biz(body), "phone").equals(u.phone)) {
            throw new Fail("4001", "手机号与当前账号不符");
        }
        if (pwd.isEmpty()) {
            throw new Fail("4001", "请输入新密码");
        }
        needCheck(u, "reset_password");
        checked.remove(u.uuid + "|reset_password");
        u.password = pwd;
        return ok("重置成功", null);
    }
}
