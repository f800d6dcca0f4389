// Stand-in backend: push records (system messages for all, app messages per user) with paging and title search; notice detail.
package backend;

import static backend.GzhServer.GSON;
import static backend.GzhServer.biz;
import static backend.GzhServer.obj;
import static backend.GzhServer.page;
import static backend.GzhServer.str;

import backend.GzhServer.Exchange;
import backend.GzhServer.Fail;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MessageApi {
    /** PushRecordItem rows: category "01" system, "02" app (with userUuid). */
    private final List<JsonObject> records = new ArrayList<>();

    static void install(GzhServer s) {
        MessageApi m = new MessageApi();
        JsonObject seed = s.store.seed("push.json");
        for (JsonElement e : seed.getAsJsonArray("system")) {
            m.records.add(m.record("01", e.getAsJsonObject(), null));
        }
        for (JsonElement e : seed.getAsJsonArray("app")) {
            m.records.add(m.record("02", e.getAsJsonObject(), s.store.appsByUuid.get(str(e.getAsJsonObject(), "app"))));
        }
        s.route("msg/pushRecord/list", m::list);
        s.route("cms/news/get", MessageApi::notice);
    }

    /** A push record; an app message takes its page, name and client credentials from the app. */
    private JsonObject record(String category, JsonObject e, JsonObject app) {
        JsonObject r = new JsonObject(), body = new JsonObject();
        r.add("id", e.get("id"));
        r.addProperty("category", category);
        r.addProperty("userUuid", str(e, "userUuid"));
        r.addProperty("pushDate", str(e, "pushDate"));
        r.addProperty("empower", app == null ? 0 : e.get("empower").getAsInt());
        body.addProperty("title", str(e, "title"));
        body.addProperty("content", str(e, "content"));
        if (app != null) {
            r.addProperty("clientId", str(app, "clientId"));
            r.addProperty("clientSecret", str(app, "clientSecret"));
            body.addProperty("destTitle", str(app, "name"));
            body.addProperty("url", str(app, "url"));
            body.addProperty("source", str(app, "name"));
        } else {
            body.addProperty("destTitle", str(e, "title"));
            body.addProperty("url", str(e, "url"));
            body.addProperty("source", str(e, "source"));
        }
        r.addProperty("pushBody", GSON.toJson(body));
        return r;
    }

    /** One page of a category, titles containing bizPara.title; app messages only to their own signed-in user. */
    Object list(JsonObject body, Exchange x) {
        JsonObject b = biz(body), p = obj(body, "pagePara");
        String category = str(b, "category"), title = str(b, "title");
        if (!category.equals("01") && !category.equals("02")) {
            throw new Fail("4001", "消息类别不正确");
        }
        String user = category.equals("02") ? x.store.session(body).uuid : null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : records) {
            String t = str(GSON.fromJson(str(r, "pushBody"), JsonObject.class), "title");
            if (category.equals(str(r, "category")) && (user == null || user.equals(str(r, "userUuid"))) && t.contains(title)) {
                rows.add(r);
            }
        }
        Comparator<JsonObject> byId = Comparator.comparingLong(r -> r.get("id").getAsLong());
        rows.sort("ASC".equalsIgnoreCase(str(p, "sortType")) ? byId : byId.reversed());
        return page(rows, body);
    }

    /** NotifyDetailRsp for a news item by bizPara.uuid; summary from the first sentence when it has none. */
    static Object notice(JsonObject body, Exchange x) {
        String uuid = str(biz(body), "uuid");
        for (JsonElement e : x.store.news.getAsJsonArray("items")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            if (uuid.equals(str(n, "uuid"))) {
                if (str(n, "summary").isEmpty()) {
                    n.addProperty("summary", str(n, "content").split("。")[0] + "。");
                }
                JsonObject o = new JsonObject();
                o.add("cmsNews", n);
                return o;
            }
        }
        throw new Fail("4004", "资讯不存在");
    }
}
