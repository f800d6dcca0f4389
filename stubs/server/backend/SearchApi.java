// Stand-in backend: app search over the apps catalogue (hot apps by clicks, unionList by category, list of one category).
package backend;

import static backend.GzhServer.biz;
import static backend.GzhServer.json;
import static backend.GzhServer.page;
import static backend.GzhServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class SearchApi {
    static void install(GzhServer s) {
        // Affairs items (办事) join the catalogue, so their pages (page/app/<uuid>) open too.
        for (JsonElement e : s.store.seed("search.json").getAsJsonArray("affairs")) {
            s.store.apps.getAsJsonArray("apps").add(e);
            s.store.appsByUuid.put(str(e.getAsJsonObject(), "uuid"), e.getAsJsonObject());
        }
        s.route("stats/hotTopicApp/hotApps", (b, x) -> {
            List<JsonObject> apps = catalogue(x.store, "", "");
            apps.sort(Comparator.comparingLong((JsonObject a) -> -clicks(x.store, str(a, "uuid"))));
            int size = b.has("pageSize") && b.get("pageSize").getAsInt() > 0 ? b.get("pageSize").getAsInt() : apps.size();
            JsonArray hot = new JsonArray();
            for (JsonObject a : apps.subList(0, Math.min(size, apps.size()))) {
                JsonObject o = a.deepCopy();
                o.addProperty("displayOrder", String.valueOf(hot.size() + 1));
                hot.add(o);
            }
            return hot;
        });
        s.route("ams/basis/unionList", (b, x) -> {
            String name = str(biz(b), "name");
            JsonObject o = new JsonObject();
            o.addProperty("code", "2000");
            o.addProperty("msg", "操作成功");
            o.add("govAffairs", page(catalogue(x.store, name, "02"), b));
            o.add("serviceApps", page(catalogue(x.store, name, "01"), b));
            return json(o);
        });
        s.route("ams/basis/list", (b, x) -> page(catalogue(x.store, str(biz(b), "name"), str(biz(b), "category")), b));
    }

    /** Catalogue apps whose name holds the keyword, of one category ("" = all), in display order; the mine tab's (joinType "03") left out. */
    static List<JsonObject> catalogue(Store st, String name, String category) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : st.appsByUuid.values()) {
            if (str(a, "name").contains(name) && (category.isEmpty() || category.equals(str(a, "category"))) && !"03".equals(str(a, "joinType"))) {
                rows.add(a);
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject a) -> Integer.parseInt(str(a, "displayOrder"))));
        return rows;
    }

    static long clicks(Store st, String uuid) {
        return st.tracking.stream().filter(t -> "click_app".equals(str(t, "type")) && uuid.equals(str(t, "uuid"))).count();
    }
}
