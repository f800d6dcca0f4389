// Stand-in backend: accounts and sessions (register, logins, captcha, SMS codes, tokens, user, logout).
package backend;

import static backend.GzhServer.GSON;
import static backend.GzhServer.biz;
import static backend.GzhServer.obj;
import static backend.GzhServer.ok;
import static backend.GzhServer.str;

import backend.GzhServer.Exchange;
import backend.GzhServer.Fail;
import backend.Store.User;

import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Base64;

final class AccountApi {
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static void install(GzhServer s) {
        s.route("usc/register", AccountApi::register);
        s.route("oauth2/user/login", AccountApi::login);
        s.route("msg/smverify/getCodeImage", AccountApi::codeImage);
        s.route("msg/smverify/haveSentMsg", (b, x) -> ok("操作成功",
                String.valueOf(x.store.captchaNeeded(str(biz(b), "phone"), str(biz(b), "deviceId")))));
        s.route("usc/msg/sendShortMsg", AccountApi::sendShortMsg);
        s.route("oauth2/user/silentLogin", AccountApi::silentLogin);
        s.route("usc/get", (b, x) -> userRsp(x.store.session(b)));
        s.route("oauth2/user/logout", AccountApi::logout);
    }

    /** GetUserRsp: the user record and its configuration. */
    static JsonObject userRsp(User u) {
        JsonObject o = new JsonObject();
        o.add("uscUser", GSON.toJsonTree(u));
        o.add("uscUserConfig", u.config);
        return o;
    }

    /** LoginRsp: a new session token and the user; the user's earlier sessions end. */
    static Object loggedIn(Store st, User u) {
        st.kick(u.uuid);
        JsonObject o = new JsonObject();
        o.addProperty("token", st.login(u));
        o.add("user", GSON.toJsonTree(u));
        return ok("登录成功", o);
    }

    static Object register(JsonObject body, Exchange x) {
        JsonObject b = biz(body), e = obj(b, "uscUserEnterprise");
        String phone = str(b, "phone"), uscc = str(e, "uscc");
        if (!Store.isMobile(phone)) {
            throw new Fail("4001", "手机号格式不正确");
        }
        if (uscc.isEmpty() || str(e, "name").isEmpty() || str(b, "pwd").isEmpty()) {
            throw new Fail("4001", "请填写完整的注册信息");
        }
        if (x.store.legal(phone) != null || x.store.legal(uscc) != null) {
            throw new Fail("4003", "该法人账号已注册");
        }
        if (!x.store.checkCode(phone, "app_legal_person_reg", str(b, "code"))) {
            throw new Fail("4002", "短信验证码错误或已失效");
        }
        User u = x.store.add("02", phone);
        u.uscc = uscc;
        u.account = uscc;
        u.nickName = str(e, "name");
        u.name = str(e, "legalRepresentative");
        u.idCard = str(e, "idCardNo");
        u.password = str(b, "pwd");
        u.enterprise = e;
        return ok("注册成功", u.uuid);
    }

    /** type "01" personal / "02" legal person; loginMode "01" SMS code / "02" password. */
    static Object login(JsonObject body, Exchange x) {
        JsonObject b = biz(body);
        boolean legal = "02".equals(str(b, "type"));
        String phone = str(b, "phone");
        User u = legal ? x.store.legal(phone) : x.store.find("01", phone);
        if ("01".equals(str(b, "loginMode"))) {
            if (legal && u == null) {
                throw new Fail("4004", "该法人账号未注册");
            }
            if (!x.store.checkCode(phone, legal ? "app_legal_person" : "app", str(b, "code"))) {
                throw new Fail("4002", "验证码错误或已失效");
            }
            if (u == null) {
                u = x.store.add("01", phone);
            }
        } else if (u == null || u.password == null || u.password.isEmpty() || !u.password.equals(str(b, "password"))) {
            throw new Fail("4005", "账号或密码错误");
        }
        return loggedIn(x.store, u);
    }

    static Object codeImage(JsonObject body, Exchange x) {
        JsonObject b = biz(body);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_CHARS.charAt(x.store.random.nextInt(CAPTCHA_CHARS.length())));
        }
        x.store.captchas.put(str(b, "deviceId") + "|" + str(b, "reqSource"), text.toString());
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF3FA));
        g.fillRect(0, 0, 120, 44);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(x.store.random.nextInt(0xFFFFFF)));
            g.drawLine(x.store.random.nextInt(120), x.store.random.nextInt(44), x.store.random.nextInt(120), x.store.random.nextInt(44));
        }
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.setColor(new Color(0x1A3C8C));
        for (int i = 0; i < 4; i++) {
            g.drawString(String.valueOf(text.charAt(i)), 10 + i * 26, 32 + x.store.random.nextInt(6) - 3);
        }
        g.dispose();
        JsonObject o = new JsonObject();
        o.addProperty("imageBase64", Base64.getEncoder().encodeToString(GzhServer.png(img)));
        return o;
    }

    static Object sendShortMsg(JsonObject body, Exchange x) {
        JsonObject b = biz(body);
        String phone = str(b, "phone"), dev = str(b, "deviceId"), key = dev + "|" + str(b, "reqSource"), got = str(b, "code");
        if (!Store.isMobile(phone)) {
            throw new Fail("4001", "手机号格式不正确");
        }
        if (x.store.captchaNeeded(phone, dev)) {
            if (got.isEmpty()) {
                throw new Fail("3001", "发送过于频繁，请输入图形验证码");
            }
            String want = x.store.captchas.remove(key);
            if (want == null) {
                throw new Fail("3003", "图形验证码已失效，请重新输入");
            }
            if (!want.equalsIgnoreCase(got)) {
                throw new Fail("3002", "图形验证码错误");
            }
        }
        x.store.countSend(phone, dev);
        x.store.send(phone, str(b, "reqSource"), x.store.digits(6));
        return ok("验证码已发送", null);
    }

    static Object silentLogin(JsonObject body, Exchange x) {
        String token = str(biz(body), "token");
        User u = x.store.live(token);
        x.store.tokens.remove(token);
        if (u == null) {
            throw new Fail("9000", x.store.kicked.remove(token) ? "您的账号已在其它设备登录！" : "登录已失效，请重新登录");
        }
        JsonObject o = new JsonObject();
        o.addProperty("token", x.store.login(u));
        return o;
    }

    /** Ends every session of the user named by userUuid (settings) or uuids (splash). */
    static Object logout(JsonObject body, Exchange x) {
        JsonObject b = biz(body);
        x.store.logout(str(b, "userUuid").isEmpty() ? str(b, "uuids") : str(b, "userUuid"));
        return ok("退出成功", null);
    }
}
