// Stand-in backend: what the web container asks (identity status, face match, per-sym page addresses).
package backend;

import static backend.GzhServer.biz;
import static backend.GzhServer.ok;
import static backend.GzhServer.str;

import backend.Store.User;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

final class WebApi {
    /** Dictionary nodes by sym code (the page addresses getZwOrMqUrl asks for), answered by MineApi's listChild. */
    static JsonObject nodes;

    static void install(GzhServer s) {
        nodes = s.store.seed("web.json").getAsJsonObject("dicts");
        // status "01": not real-named (user level "1")
        s.route("usc/ifUserIdentification", (b, x) -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", "1".equals(x.store.session(b).level) ? "01" : "02");
            return o;
        });
        s.route("usc/identification/identity/faceMatch", (b, x) -> {
            User u = x.store.session(b);
            boolean face = image(str(biz(b), "faceImage"));
            return !"1".equals(u.level) && face ? ok("认证成功", "SUCCESS")
                    : ok(face ? "未实名认证，无法比对" : "未检测到人脸照片", "FAIL");
        });
    }

    static boolean image(String base64) {
        try {
            return !base64.isEmpty() && ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64))) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
