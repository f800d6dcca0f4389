// Stand-in backend: data of the four main tabs (home, life, news, mine) and the pages their links open.
package backend;

import static backend.GzhServer.GSON;
import static backend.GzhServer.biz;
import static backend.GzhServer.page;
import static backend.GzhServer.str;

import backend.GzhServer.Exchange;
import backend.GzhServer.Raw;
import backend.Store.User;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeApi {
    static void install(GzhServer s) {
        s.route("ams/basis/indexNativeRevision", HomeApi::home);
        s.route("ams/basis/indexLife", (b, x) -> {
            JsonObject life = x.store.apps.getAsJsonObject("life"), o = new JsonObject();
            o.add("topBgApps", x.store.apps(Store.uuids(life.getAsJsonArray("topBgApps"))));
            o.add("defaultApps", x.store.apps(Store.uuids(life.getAsJsonArray("defaultApps"))));
            o.add("typeApps", x.store.groups(life.getAsJsonArray("typeApps")));
            return o;
        });
        s.route("cms/news/getAppColumnList", (b, x) -> {
            JsonObject o = new JsonObject();
            o.add("appColumnList", x.store.news.getAsJsonArray("columns"));
            return o;
        });
        s.route("cms/news/getAppNewsList", (b, x) -> {
            String column = str(biz(b), "cmsColumnUuid"), title = str(biz(b), "title");
            List<JsonObject> rows = news(x.store, column);
            rows.removeIf(n -> !str(n, "title").contains(title));
            return page(rows, b);
        });
        s.route("usc/mine4app", (b, x) -> {
            User u = x.store.session(b);
            JsonObject o = new JsonObject();
            o.add("uscUser", GSON.toJsonTree(u));
            o.add("uscUserConfig", u.config);
            o.add("uscUserInfo2", u.detail());
            o.add("myApps", x.store.groups(x.store.apps.getAsJsonObject("mine").getAsJsonArray("myApps")));
            return o;
        });
        s.route("page/*", HomeApi::html);
    }

    /** Home: weather, banner apps, hot apps, the user's apps (defaults for guests), scene groups. */
    static Object home(JsonObject body, Exchange x) {
        JsonObject home = x.store.apps.getAsJsonObject("home"), o = new JsonObject();
        User u = x.store.sessionOrNull(body);
        o.add("weather", x.store.config.get("weather"));
        o.addProperty("zixunUrl", x.store.base + "page/news/index");
        o.add("topBgApps", x.store.apps(Store.uuids(home.getAsJsonArray("topBgApps"))));
        o.add("hotApps", x.store.apps(Store.uuids(home.getAsJsonArray("hotApps"))));
        o.add("myApp", x.store.apps(u != null ? u.myApps : Store.uuids(home.getAsJsonArray("myApp"))));
        o.add("typeApps", x.store.groups(home.getAsJsonArray("typeApps")));
        return o;
    }

    /** News items of a column, newest first. */
    static List<JsonObject> news(Store st, String column) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.news.getAsJsonArray("items")) {
            if (column.isEmpty() || column.equals(str(e.getAsJsonObject(), "cmsColumnUuid"))) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort(Comparator.comparing((JsonObject n) -> str(n, "pubDate")).reversed());
        return rows;
    }

    /** page/news/index (news list), page/news/<uuid> (one item), page/app/<uuid> (an app's landing page). */
    static Object html(JsonObject body, Exchange x) {
        String[] p = x.path.split("/");
        StringBuilder html = new StringBuilder("<html><head><meta charset='utf-8'></head><body>");
        if (p.length == 3 && p[1].equals("news") && p[2].equals("index")) {
            for (JsonObject n : news(x.store, "")) {
                html.append("<p><a href='").append(str(n, "h5url")).append("'>").append(str(n, "title")).append("</a></p>");
            }
        } else {
            JsonObject n = null;
            for (JsonElement e : p.length == 3 && p[1].equals("news") ? x.store.news.getAsJsonArray("items") : x.store.apps.getAsJsonArray("apps")) {
                n = p.length == 3 && p[2].equals(str(e.getAsJsonObject(), "uuid")) ? e.getAsJsonObject() : n;
            }
            if (n == null) {
                throw new GzhServer.Fail("4040", "页面不存在");
            }
            html.append("<h2>").append(str(n, "title")).append(str(n, "name")).append("</h2><p>")
                    .append(str(n, "pubDept")).append(' ').append(str(n, "pubDate")).append("</p><p>")
                    .append(str(n, "content")).append(str(n, "descr")).append("</p>");
        }
        return new Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
