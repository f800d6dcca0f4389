// Stand-in backend: certification (image upload, ID-card OCR, real-name update, face match) and system card types.
package backend;

import static backend.GzhServer.GSON;
import static backend.GzhServer.biz;
import static backend.GzhServer.obj;
import static backend.GzhServer.ok;
import static backend.GzhServer.str;

import backend.GzhServer.Fail;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

final class CertApi {
    static void install(GzhServer s) {
        JsonArray cards = s.store.seed("cards.json").getAsJsonArray("cards");
        // Baidu's ID-card OCR reads the name, number and dates printed on the card. Here the
        // answer never depends on what the pictures show. Both URLs must start with this server's
        // base URL and name files held in MineApi.files, or the route fails with 4001.
        s.route("outergateway/baiduOCR/idCard", (b, x) -> ok("识别成功", ocr(file(MineApi.files, x.server, str(biz(b), "imageUrlFront")),
                file(MineApi.files, x.server, str(biz(b), "imageUrlBack")))));
        s.route("usc/userInfo/identificationUpdateUserInfo", (b, x) -> {
            User u = x.store.session(b);
            JsonObject n = obj(biz(b), "user");
            if (str(n, "name").isEmpty()) {
                throw new Fail("4001", "请填写完整的身份信息");
            }
            if (!str(n, "idCard").matches("\\d{17}[\\dXx]")) {
                throw new Fail("4001", "身份证号格式不正确");
            }
            u.name = str(n, "name");
            u.idCard = str(n, "idCard").toUpperCase();
            u.idCardImageUrl = str(n, "idCardImageUrl");
            for (String k : new String[]{"sex", "idCardDate", "idCardEthnic", "idCardBirth", "idCardAddress", "idCardAuthority"}) {
                u.detail.addProperty(k, str(n, k));
            }
            if ("1".equals(u.level)) {
                u.level = "2";
            }
            return null;
        });
        // A face-verification service compares the captured face with the certified person, but
        // this route compares nothing. After real-name certification, any faceImage that decodes
        // from Base64 into an image ImageIO can read raises the user's level to 3.
        s.route("usc/identification/identity/identityFaceOptimization", (b, x) -> {
            User u = x.store.session(b);
            if ("1".equals(u.level) || u.idCardImageUrl == null || u.idCardImageUrl.isEmpty()) {
                throw new Fail("4001", "请先完成实名认证");
            }
            byte[] face = decode(str(biz(b), "faceImage"));
            if (face == null || ImageIO.read(new ByteArrayInputStream(face)) == null) {
                throw new Fail("4002", "未检测到人脸，请重新采集");
            }
            u.level = "3";
            return ok("人脸认证成功", null);
        });
        s.route("usc/eCertificates/listByMode", (b, x) -> {
            JsonArray auto = new JsonArray(), hand = new JsonArray();
            for (JsonElement c : cards) {
                ("01".equals(str(c.getAsJsonObject(), "insMode")) ? auto : hand).add(c.deepCopy());
            }
            JsonObject o = new JsonObject();
            o.add("autoList", auto);
            o.add("handList", hand);
            return o;
        });
    }

    static byte[] decode(String base64) {
        try {
            return Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static byte[] file(Map<String, byte[]> files, GzhServer s, String url) {
        byte[] f = url.startsWith(s.baseUrl()) ? files.get(url.substring(s.baseUrl().length())) : null;
        if (f == null) {
            throw new Fail("4001", "图片不存在，请重新上传");
        }
        return f;
    }

    /** Plain OCR: the fields are derived from the two pictures' digests (same pictures, same fields). */
    static JsonObject ocr(byte[] front, byte[] back) throws Exception {
        BigInteger f = new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(front));
        BigInteger k = new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(back));
        LocalDate birth = LocalDate.of(1960, 1, 1).plusDays(f.mod(BigInteger.valueOf(365 * 40)).intValue());
        String no17 = "130102" + birth.toString().replace("-", "") + String.format("%03d", f.shiftRight(32).mod(BigInteger.valueOf(1000)).intValue());
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no17.charAt(i) - '0') * w[i];
        }
        JsonObject o = new JsonObject();
        o.addProperty("certificateName", "证件持有人" + f.toString(16).substring(0, 4).toUpperCase());
        o.addProperty("certificateSex", (no17.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        o.addProperty("certificateNo", no17 + "10X98765432".charAt(sum % 11));
        o.addProperty("certificateBirth", birth.toString().replace("-", ""));
        o.addProperty("certificateEthnic", "汉");
        o.addProperty("certificateAddress", "示例省示例市示例区" + (f.mod(BigInteger.valueOf(200)).intValue() + 1) + "号");
        o.addProperty("authority", "示例市公安局");
        o.addProperty("validityEnd", LocalDate.of(2030, 1, 1).plusDays(k.mod(BigInteger.valueOf(3650)).intValue()).toString());
        o.addProperty("validityState", "normal");
        return o;
    }
}
