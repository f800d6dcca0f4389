// Stand-in backend: the mine tab's profile, uploads, dictionaries, help problems and feedback work orders.
package backend;

import static backend.GzhServer.biz;
import static backend.GzhServer.obj;
import static backend.GzhServer.ok;
import static backend.GzhServer.page;
import static backend.GzhServer.str;

import backend.GzhServer.Exchange;
import backend.GzhServer.Fail;
import backend.GzhServer.Raw;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MineApi {
    static final String[] INFO_FIELDS = {"address", "age", "occupation", "unitName", "jobTitle", "unitAddress",
            "unitLinkPhone", "education", "school"};
    /** Uploaded files by path ("file/<id><fileName>"), served back under that path. */
    static final Map<String, byte[]> files = new HashMap<>();
    /** Answers to problems by "userUuid|problemUuid" (UscProblemRecord shape). */
    static final Map<String, JsonObject> records = new HashMap<>();
    public static final List<JsonObject> workOrders = new ArrayList<>();

    static void install(GzhServer s) {
        JsonObject seed = s.store.seed("mine.json");
        List<JsonElement> problems = new ArrayList<>();
        seed.getAsJsonArray("problems").forEach(problems::add);
        s.route("usc/userInfo/index", (b, x) -> x.store.session(b).detail());
        s.route("usc/userInfo/updateUerInfo", MineApi::updateInfo);
        s.route("usc/userInfo/updateDynamic", (b, x) -> {
            User u = x.store.session(b);
            String url = str(obj(biz(b), "newMo"), "imgUrl");
            if (!files.containsKey(url.replace(x.server.baseUrl(), ""))) {
                throw new Fail("4001", "头像文件不存在");
            }
            u.detail.addProperty("imgUrl", url);
            return null;
        });
        s.route("mgmt/area/uploadBase64", (b, x) -> {
            JsonObject o = new JsonObject();
            o.addProperty("url", store(x, str(biz(b), "base64"), str(biz(b), "fileName")));
            return ok("上传成功", o);
        });
        s.route("mgmt/area/uploadBase64s", (b, x) -> {
            JsonArray urls = new JsonArray();
            for (String one : str(biz(b), "base64s").split(",")) {
                urls.add(store(x, one, str(biz(b), "fileName")));
            }
            JsonObject o = new JsonObject();
            o.add("urls", urls);
            return o;
        });
        s.route("file/*", (b, x) -> {
            byte[] f = files.get(x.path);
            if (f == null) {
                throw new Fail("4040", "文件不存在");
            }
            return new Raw("image/png", f);
        });
        s.route("mgmt/area/listChild", (b, x) -> {
            JsonObject dicts = seed.getAsJsonObject("dicts"), o = new JsonObject();
            o.add("dicts", dicts.has(str(biz(b), "sym")) ? dicts.get(str(biz(b), "sym")) : new JsonArray());
            o.add("currDictsNode", WebApi.nodes.get(str(biz(b), "sym")));
            return o;
        });
        s.route("ams/problem/list", (b, x) -> page(problems, b));
        s.route("usc/problemRecord/get", (b, x) -> {
            JsonObject r = records.get(x.store.session(b).uuid + "|" + str(biz(b), "problemUuid")), o = new JsonObject();
            o.addProperty("status", r != null ? "01" : "02");
            o.add("uscProblemRecord", r);
            return o;
        });
        s.route("usc/problemRecord/save", (b, x) -> {
            JsonObject r = obj(biz(b), "uscProblemRecord").deepCopy();
            User u = caller(x, str(r, "userUuid"));
            if (!"01".equals(str(r, "status")) && !"02".equals(str(r, "status"))) {
                throw new Fail("4001", "反馈状态不正确");
            }
            records.put(u.uuid + "|" + str(r, "problemUuid"), r);
            return null;
        });
        s.route("usc/workOrder/save", (b, x) -> {
            JsonObject w = obj(biz(b), "uscWorkOrder").deepCopy();
            caller(x, str(w, "userUuid"));
            if (str(w, "questionType").isEmpty() || str(w, "questionDesc").trim().isEmpty()) {
                throw new Fail("4001", "请选择问题类型并填写问题描述");
            }
            w.addProperty("uuid", UUID.randomUUID().toString());
            workOrders.add(w);
            return str(w, "uuid");
        });
    }

    /** The user named inside a nested record, when that user has a live session. */
    static User caller(Exchange x, String uuid) {
        JsonObject b = new JsonObject(), p = new JsonObject();
        p.addProperty("userUuid", uuid);
        b.add("bizPara", p);
        return x.store.session(b);
    }

    /** Decodes one base64 file, keeps it and returns its URL on this server. */
    static String store(Exchange x, String base64, String fileName) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            throw new Fail("4001", "文件内容无法解析");
        }
        if (bytes.length == 0) {
            throw new Fail("4001", "文件内容为空");
        }
        String path = "file/" + UUID.randomUUID().toString().replace("-", "") + fileName;
        files.put(path, bytes);
        return x.server.baseUrl() + path;
    }

    static Object updateInfo(JsonObject body, Exchange x) {
        User u = x.store.session(body);
        JsonObject user = obj(biz(body), "user"), info = obj(biz(body), "userInfo");
        if (str(user, "nickName").trim().isEmpty()) {
            throw new Fail("4001", "请输入昵称");
        }
        u.nickName = str(user, "nickName");
        u.detail.addProperty("sex", str(user, "sex"));
        for (String f : INFO_FIELDS) {
            u.detail.addProperty(f, str(info, f));
        }
        return null;
    }
}
