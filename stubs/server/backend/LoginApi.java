// Stand-in backend: WeChat code login and binding (plain code-exchange stand-in),
// and the Sanjt (三金通) sign-in as a plain stand-in on this server's own accounts.
package backend;

import static backend.GzhServer.biz;
import static backend.GzhServer.str;

import backend.GzhServer.Exchange;
import backend.GzhServer.Fail;
import backend.Store.User;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class LoginApi {
    /** WeChat stand-in: each auth code names one WeChat user (openid); openid -> bound user uuid. */
    static final Map<String, String> openids = new HashMap<>(), bound = new HashMap<>();

    static void install(GzhServer s) {
        s.route("oauth2/user/loginByWxcode", LoginApi::loginByWxcode);
        s.route("oauth2/user/bindWechatAndLogin", LoginApi::bindWechat);
        s.route("usc/sxCertification/getCode", LoginApi::sjtCode);
        s.route("usc/sxCertification/getMsgCode", LoginApi::sjtMsgCode);
        s.route("usc/sxCertification/login", LoginApi::sjtLogin);
    }

    static String openid(String code) {
        if (code.isEmpty()) {
            throw new Fail("4006", "微信授权失败");
        }
        // Here a repeated code always yields the same openid again and codes never lapse, whereas
        // WeChat accepts each OAuth code for one exchange only.
        return openids.computeIfAbsent(code, c -> "o" + UUID.randomUUID().toString().replace("-", ""));
    }

    static Object loginByWxcode(JsonObject body, Exchange x) {
        User u = x.store.users.get(bound.get(openid(str(biz(body), "code"))));
        if (u == null) {
            throw new Fail("2001", "该微信未绑定手机号");
        }
        return AccountApi.loggedIn(x.store, u);
    }

    static Object bindWechat(JsonObject body, Exchange x) {
        JsonObject b = biz(body);
        String openid = openid(str(b, "code")), phone = str(b, "phone");
        if (!x.store.checkCode(phone, "app", str(b, "smCode"))) {
            throw new Fail("4002", "验证码错误或已失效");
        }
        User u = x.store.find("01", phone);
        if (u == null) {
            u = x.store.add("01", phone);
        }
        bound.put(openid, u.uuid);
        return AccountApi.loggedIn(x.store, u);
    }

    /** The Sanjt image captcha: same picture as getCodeImage, kept under a new vcodeId. */
    static Object sjtCode(JsonObject body, Exchange x) {
        JsonObject q = new JsonObject(), p = new JsonObject(), o = new JsonObject();
        String id = UUID.randomUUID().toString();
        p.addProperty("deviceId", id);
        p.addProperty("reqSource", "sjt");
        q.add("bizPara", p);
        o.addProperty("result", str((JsonObject) AccountApi.codeImage(q, x), "imageBase64"));
        o.addProperty("vcodeId", id);
        return o;
    }

    static void checkVcode(Store st, JsonObject b) {
        String want = st.captchas.get(str(b, "vcodeId") + "|sjt");
        if (want == null || !want.equalsIgnoreCase(str(b, "vcode"))) {
            throw new Fail("3002", "图形验证码错误");
        }
        st.captchas.remove(str(b, "vcodeId") + "|sjt");
    }

    static Object sjtMsgCode(JsonObject body, Exchange x) {
        JsonObject b = biz(body);
        if (!Store.isMobile(str(b, "userMobile"))) {
            throw new Fail("4001", "手机号格式不正确");
        }
        checkVcode(x.store, b);
        x.store.send(str(b, "userMobile"), "sjt", x.store.digits(6));
        return GzhServer.ok("验证码已发送", null);
    }

    /** acctType "10" personal / "20" legal person; loginMode "01" SMS code / "02" password with captcha. */
    static Object sjtLogin(JsonObject body, Exchange x) {
        JsonObject b = biz(body);
        boolean legal = "20".equals(str(b, "acctType")), sms = "01".equals(str(b, "loginMode"));
        String account = str(b, sms ? "userMobile" : "loginNo");
        User u = legal ? x.store.legal(account) : x.store.find("01", account);
        if (sms) {
            if (!x.store.checkCode(account, "sjt", str(b, "msgCode"))) {
                throw new Fail("4002", "验证码错误或已失效");
            }
            if (u == null && legal) {
                throw new Fail("4004", "该法人账号未注册");
            }
            if (u == null) {
                u = x.store.add("01", account);
            }
        } else {
            checkVcode(x.store, b);
            if (u != null && (u.password == null || !u.password.equals(str(b, "loginPassword")))) {
                u = null;
            }
        }
        if (u == null) {
            throw new Fail("4005", "账号或密码错误");
        }
        return AccountApi.loggedIn(x.store, u);
    }
}
