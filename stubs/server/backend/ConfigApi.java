// Stand-in backend: app configuration flags by category and the configured (splash) pictures.
package backend;

import static backend.GzhServer.biz;
import static backend.GzhServer.obj;
import static backend.GzhServer.page;
import static backend.GzhServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ConfigApi {
    static void install(GzhServer s) {
        s.route("cfg/attrConfig/listByCategory", (b, x) -> {
            String category = str(biz(b), "category");
            return page(filter(x.store, "configs", "category", category), b);
        });
        s.route("cfg/pic/list", (b, x) -> {
            List<JsonObject> pics = filter(x.store, "pics", "cfgPicStatus", str(biz(b), "cfgPicStatus"));
            pics.removeIf(p -> !str(biz(b), "cfgPicType").isEmpty() && !str(biz(b), "cfgPicType").equals(str(p, "cfgPicType")));
            JsonObject p = obj(b, "pagePara");
            String field = str(p, "sortField").isEmpty() ? "cfgPicOrder" : str(p, "sortField");
            Comparator<JsonObject> by = Comparator.comparingLong(o -> number(str(o, field)));
            pics.sort("DESC".equalsIgnoreCase(str(p, "sortType")) ? by.reversed() : by);
            return page(pics, b);
        });
    }

    /** Rows of a config.json list whose `key` equals `value` (all rows when value is empty). */
    static List<JsonObject> filter(Store st, String list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.config.getAsJsonArray(list)) {
            if (value.isEmpty() || value.equals(str(e.getAsJsonObject(), key))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static long number(String s) {
        return s.matches("-?\\d{1,18}") ? Long.parseLong(s) : 0;
    }
}
