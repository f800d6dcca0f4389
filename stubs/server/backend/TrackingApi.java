// Stand-in backend: event tracking records (stats/eventTracking/record), kept in Store.tracking.
package backend;

import static backend.GzhServer.biz;

import backend.Store.User;

import com.google.gson.JsonObject;

final class TrackingApi {
    static void install(GzhServer s) {
        s.route("stats/eventTracking/record", (b, x) -> {
            JsonObject rec = biz(b).deepCopy();
            User u = x.store.sessionOrNull(b);
            if (u != null && !rec.has("userUuid")) {
                rec.addProperty("userUuid", u.uuid);
            }
            rec.addProperty("recordTime", System.currentTimeMillis());
            x.store.tracking.add(rec);
            return null;
        });
    }
}
