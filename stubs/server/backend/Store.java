// Stand-in backend state: users, sessions, sent codes, captchas, seed catalogues, tracking records.
package backend;

import static backend.GzhServer.GSON;
import static backend.GzhServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {
    public static final int FREE_SENDS = 3;
    public static final long CODE_TTL = 5 * 60_000L, TOKEN_TTL = 7 * 24 * 3600_000L;

    public static class User {
        public String uuid, type, account, nickName, name, phone, idCard, idCardImageUrl, level, uscc;
        public transient String password;
        public transient JsonObject enterprise, detail = new JsonObject(), config = new JsonObject();
        public transient List<String> myApps = new ArrayList<>();

        /** The UserInfoDetail shape: profile extras plus the account fields. */
        public JsonObject detail() {
            JsonObject d = detail.deepCopy();
            d.addProperty("uuid", uuid);
            d.addProperty("nickName", nickName);
            d.addProperty("account", account);
            d.addProperty("phone", phone);
            d.addProperty("userName", name);
            return d;
        }
    }

    public record Session(String uuid, long until) {
    }

    record Code(String value, long at) {
    }

    public final String base;
    public final JsonObject apps, news, config;
    public final Map<String, JsonObject> appsByUuid = new LinkedHashMap<>(), groups = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Session> tokens = new HashMap<>();
    /** Tokens whose session a later login of the same user ended. */
    final Set<String> kicked = new HashSet<>();
    final Map<String, Code> codes = new HashMap<>();
    public final Map<String, String> captchas = new HashMap<>();
    final Map<String, Integer> sends = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    public final List<String> sentLog = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> tracking = new ArrayList<>();
    final SecureRandom random = new SecureRandom();

    Store(String base) {
        this.base = base;
        apps = seed("apps.json");
        news = seed("news.json");
        config = seed("config.json");
        for (JsonElement e : apps.getAsJsonArray("apps")) {
            appsByUuid.put(str(e.getAsJsonObject(), "uuid"), e.getAsJsonObject());
        }
        for (JsonElement e : apps.getAsJsonArray("groups")) {
            groups.put(str(e.getAsJsonObject(), "uuid"), e.getAsJsonObject());
        }
        for (JsonElement e : seed("users.json").getAsJsonArray("users")) {
            User u = GSON.fromJson(e, User.class);
            u.password = str(e.getAsJsonObject(), "password");
            u.myApps = uuids(apps.getAsJsonObject("home").getAsJsonArray("myApp"));
            users.put(u.uuid, u);
        }
    }

    /** A seed file from the classpath, with {base} replaced by this server's base URL. */
    JsonObject seed(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/backend/" + name)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
            return GSON.fromJson(text, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static List<String> uuids(JsonArray a) {
        List<String> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsString()));
        return l;
    }

    /** Catalogue apps (GzhAppItem shape) for the given uuids, unknown ones skipped. */
    public JsonArray apps(List<String> ids) {
        JsonArray a = new JsonArray();
        ids.stream().filter(appsByUuid::containsKey).forEach(id -> a.add(appsByUuid.get(id).deepCopy()));
        return a;
    }

    /** Groups (GzhAppGroup shape) with their "apps" uuids expanded into "list". */
    public JsonArray groups(JsonArray ids) {
        JsonArray a = new JsonArray();
        for (String id : uuids(ids)) {
            JsonObject g = groups.get(id).deepCopy();
            g.add("list", apps(uuids(g.remove("apps").getAsJsonArray())));
            a.add(g);
        }
        return a;
    }

    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public User find(String type, String phone) {
        return users.values().stream().filter(u -> type.equals(u.type) && phone.equals(u.phone)).findFirst().orElse(null);
    }

    /** A legal person by phone or by USCC. */
    public User legal(String account) {
        return users.values().stream().filter(u -> "02".equals(u.type) && (account.equals(u.phone) || account.equals(u.uscc)))
                .findFirst().orElse(null);
    }

    public User add(String type, String phone) {
        User u = new User();
        u.uuid = UUID.randomUUID().toString();
        u.type = type;
        u.phone = phone;
        u.account = phone;
        u.nickName = "用户" + phone.substring(phone.length() - 4);
        u.level = "1";
        u.myApps = uuids(apps.getAsJsonObject("home").getAsJsonArray("myApp"));
        users.put(u.uuid, u);
        return u;
    }

    /** Opens a session for the user and returns its token. */
    public String login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, new Session(u.uuid, System.currentTimeMillis() + TOKEN_TTL));
        return t;
    }

    /** A new login ends the user's earlier sessions; their tokens are kept as kicked. */
    public void kick(String uuid) {
        tokens.entrySet().removeIf(e -> e.getValue().uuid().equals(uuid) && kicked.add(e.getKey()));
    }

    public void logout(String uuid) {
        tokens.values().removeIf(s -> s.uuid().equals(uuid));
    }

    public User live(String token) {
        Session s = tokens.get(token);
        return s != null && s.until() > System.currentTimeMillis() ? users.get(s.uuid()) : null;
    }

    /** The caller's user: bizPara.userUuid (or uuid) when that user has a live session; else null. */
    public User sessionOrNull(JsonObject body) {
        JsonObject b = GzhServer.biz(body);
        String id = str(b, "userUuid").isEmpty() ? str(b, "uuid") : str(b, "userUuid");
        return tokens.keySet().stream().map(this::live).filter(u -> u != null && u.uuid.equals(id)).findFirst().orElse(null);
    }

    /** As sessionOrNull, but answers "9000" when there is no live session. */
    public User session(JsonObject body) {
        User u = sessionOrNull(body);
        if (u == null) {
            throw new GzhServer.Fail("9000", "登录已失效，请重新登录");
        }
        return u;
    }

    public String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** "Sends" a code to a phone or e-mail address: keeps it for checkCode, logs it. */
    public void send(String to, String reqSource, String code) {
        codes.put(to + "|" + reqSource, new Code(code, System.currentTimeMillis()));
        lastCodes.put(to, code);
        String line = "code " + code + " -> " + to + " (" + reqSource + ")";
        sentLog.add(line);
        System.out.println("[backend] " + line);
    }

    /** The last code sent to a phone or e-mail address, for tests. */
    public String lastCode(String to) {
        return lastCodes.get(to);
    }

    /** True once when the code matches the one sent to `to` for this purpose within CODE_TTL. */
    public boolean checkCode(String to, String reqSource, String code) {
        Code c = codes.get(to + "|" + reqSource);
        if (c == null || code.isEmpty() || !c.value().equals(code) || c.at() + CODE_TTL < System.currentTimeMillis()) {
            return false;
        }
        codes.remove(to + "|" + reqSource);
        return true;
    }

    /** After FREE_SENDS sends today to a phone or from a device, each send needs the image captcha. */
    public boolean captchaNeeded(String phone, String deviceId) {
        String day = LocalDate.now() + "|";
        return sends.getOrDefault(day + phone, 0) >= FREE_SENDS || sends.getOrDefault(day + deviceId, 0) >= FREE_SENDS;
    }

    void countSend(String phone, String deviceId) {
        String day = LocalDate.now() + "|";
        sends.merge(day + phone, 1, Integer::sum);
        if (!deviceId.isEmpty()) {
            sends.merge(day + deviceId, 1, Integer::sum);
        }
    }

    /** The captcha text last issued to a device for a purpose, for tests. */
    public String captcha(String deviceId, String reqSource) {
        return captchas.get(deviceId + "|" + reqSource);
    }
}
