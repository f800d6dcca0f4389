// Stand-in backend: app configuration flags by category, the configured (splash) pictures, and the app's newest
// version with its installer (a placeholder package made here).
package backend;

import static backend.GzhServer.biz;
import static backend.GzhServer.json;
import static backend.GzhServer.obj;
import static backend.GzhServer.page;
import static backend.GzhServer.str;

import backend.GzhServer.Raw;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
        s.route("mgmt/appVersion/updateVersion", (b, x) -> {
            JsonObject v = x.store.config.getAsJsonObject("appVersion"), o = new JsonObject();
            o.addProperty("code", "2000");
            o.addProperty("msg", "操作成功");
            o.addProperty("update", compare(str(v, "versionName"), str(biz(b), "versionName")) > 0);
            o.add("entity", v);
            return json(o);
        });
        // Any apk/ path gets a zip holding only version.txt, which contains the request path, sent
        // under the Android package MIME type. A real APK also needs a manifest and a signature,
        // so Android will not install this file.
        s.route("apk/*", (b, x) -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(x.path.getBytes(StandardCharsets.UTF_8));
            }
            return new Raw("application/vnd.android.package-archive", out.toByteArray());
        });
    }

    /** Compares dotted version names part by part as numbers ("3.1.0" > "3.0.5"). */
    static int compare(String a, String b) {
        String[] p = a.split("\\."), q = b.split("\\.");
        for (int i = 0; i < Math.max(p.length, q.length); i++) {
            long d = number(i < p.length ? p[i] : "0") - number(i < q.length ? q[i] : "0");
            if (d != 0) {
                return d > 0 ? 1 : -1;
            }
        }
        return 0;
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
