// Stand-in backend: service areas, weather (plain stand-in derived from the request), caring-mode index,
// scene groups and notices (cms/news/list).
package backend;

import static backend.GzhServer.biz;
import static backend.GzhServer.page;
import static backend.GzhServer.str;

import backend.GzhServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class ServiceApi {
    static final String[] SKY = {"晴", "多云", "阴"}, TIPS = {"天气晴好，适宜出行", "云量较多，注意增减衣物", "天色阴沉，出门请备伞"},
            WIND = {"东风", "南风", "西风", "北风"};

    static void install(GzhServer s) {
        JsonObject seed = s.store.seed("service.json");
        for (JsonElement n : seed.getAsJsonArray("notices")) {
            s.store.news.getAsJsonArray("items").add(n);
        }
        s.route("mgmt/area/projectArea", (b, x) -> seed.get("areas"));
        s.route("outergateway/air/get/weather", (b, x) -> weather(biz(b)));
        s.route("ams/basis/indexCare", (b, x) -> {
            JsonObject care = seed.getAsJsonObject("care"), o = new JsonObject();
            JsonArray groups = new JsonArray();
            for (JsonElement e : care.getAsJsonArray("typeApps")) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.add("list", x.store.apps(Store.uuids(g.remove("apps").getAsJsonArray())));
                groups.add(g);
            }
            o.add("recommendApps", x.store.apps(Store.uuids(care.getAsJsonArray("recommendApps"))));
            o.add("typeApps", groups);
            return o;
        });
        s.route("ams/basis/sceneApps", (b, x) -> {
            JsonObject o = new JsonObject(), d = new JsonObject();
            d.add("typeAppMap", x.store.groups(x.store.apps.getAsJsonArray("scenes")));
            o.add("data", d);
            return o;
        });
        s.route("cms/news/list", (b, x) -> {
            if (!"noticeIndex".equals(str(biz(b), "type"))) {
                throw new Fail("4001", "不支持的类型");
            }
            return page(HomeApi.news(x.store, "col-notice"), b);
        });
    }

    /** The day's weather for the requested place: the same place and day give the same weather. */
    static JsonObject weather(JsonObject p) {
        String city = str(p, "city"), district = str(p, "district");
        if (str(p, "lon").isEmpty() && str(p, "lat").isEmpty() && city.isEmpty()) {
            throw new Fail("4001", "定位失败");
        }
        int h = Math.abs((str(p, "lon") + str(p, "lat") + city + district + LocalDate.now()).hashCode()), temp = 5 + h % 25;
        JsonObject c = new JsonObject(), place = new JsonObject(), o = new JsonObject();
        c.addProperty("temp", String.valueOf(temp));
        c.addProperty("condition", SKY[h / 25 % 3]);
        c.addProperty("icon", String.valueOf(h / 25 % 3));
        c.addProperty("tips", TIPS[h / 25 % 3]);
        c.addProperty("realFeel", String.valueOf(temp - h / 75 % 3));
        c.addProperty("windDir", WIND[h / 225 % 4]);
        c.addProperty("windLevel", String.valueOf(1 + h / 900 % 4));
        c.addProperty("humidity", String.valueOf(30 + h / 3600 % 50));
        place.addProperty("secondaryname", city.isEmpty() ? str(p, "lat") + "," + str(p, "lon") : city);
        place.addProperty("name", district);
        o.add("condition", c);
        o.add("city", place);
        return o;
    }
}
