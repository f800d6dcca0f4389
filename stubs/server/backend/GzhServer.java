// Stand-in for the app's backend: the GzhService endpoints on the JDK HttpServer, JSON in the app's
// envelope {"code","msg","data"}, state kept in memory (Store) and seeded from /backend/*.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class GzhServer {
    /** A route: request body (GzhReq JSON) in, data for the "2000" envelope (or a Raw answer) out. */
    public interface Route {
        Object handle(JsonObject body, Exchange ctx) throws Exception;
    }

    /** Thrown by a route to answer {"code":code,"msg":msg}. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer sent as it is (an envelope made by rsp/ok, an image, a page). */
    public static class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request as the routes see it. */
    public static class Exchange {
        public final GzhServer server;
        public final Store store;
        public final HttpExchange http;
        public final String path;
        public final byte[] raw;

        Exchange(GzhServer server, HttpExchange http, String path, byte[] raw) {
            this.server = server;
            this.store = server.store;
            this.http = http;
            this.path = path;
            this.raw = raw;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    public final Store store;

    private GzhServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store = new Store(baseUrl());
        route("img/*", (b, x) -> new Raw("image/png", png(tile(x.path.substring(4)))));
        AccountApi.install(this);
        ConfigApi.install(this);
        HomeApi.install(this);
        TrackingApi.install(this);
        SearchApi.install(this);
        SettingApi.install(this);
        MessageApi.install(this);
        CertApi.install(this);
        ServiceApi.install(this);
        WebApi.install(this);
        MineApi.install(this);
        LoginApi.install(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gzh-backend");
            t.setDaemon(true);
            return t;
        }));
    }

    public static GzhServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            GzhServer s = new GzhServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS/e-mail code this server "sent" to a phone or address (all sends: store.sentLog). */
    public String lastCode(String to) {
        return store.lastCode(to);
    }

    /** Registers a GzhService relative path; "prefix/*" matches any path under prefix/. Returns the route it replaces. */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Route r = routes.get(path);
        if (r == null && path.indexOf('/') > 0) {
            r = routes.get(path.substring(0, path.indexOf('/') + 1) + "*");
        }
        byte[] in = ex.getRequestBody().readAllBytes();
        Raw out;
        int status = 200;
        if (r == null) {
            status = 404;
            out = rsp("4040", "接口不存在: " + path, null);
        } else {
            try {
                JsonObject body = null;
                if (in.length > 0 && in[0] == '{') {
                    JsonElement e = GSON.fromJson(new String(in, StandardCharsets.UTF_8), JsonElement.class);
                    body = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
                }
                Object res;
                synchronized (store) {
                    res = r.handle(body != null ? body : new JsonObject(), new Exchange(this, ex, path, in));
                }
                out = res instanceof Raw ? (Raw) res : ok("操作成功", res);
            } catch (Fail f) {
                out = rsp(f.code, f.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                out = rsp("5000", "服务异常: " + e, null);
            }
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(status, out.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.bytes);
        }
    }

    public static Raw rsp(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return json(o);
    }

    /** The object as a JSON answer. */
    public static Raw json(JsonObject o) {
        return new Raw("application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    public static Raw ok(String msg, Object data) {
        return rsp("2000", msg, data);
    }

    /** The request's bizPara (empty when absent). */
    public static JsonObject biz(JsonObject body) {
        return obj(body, "bizPara");
    }

    public static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A string member, "" when absent or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** One page of rows as GzhListRsp: pagePara.pageIndex (from 1) and pageSize; all rows without them. */
    public static JsonObject page(List<?> all, JsonObject body) {
        JsonObject p = obj(body, "pagePara");
        int size = p.has("pageSize") ? Math.max(1, p.get("pageSize").getAsInt()) : Math.max(1, all.size());
        int index = p.has("pageIndex") ? Math.max(1, p.get("pageIndex").getAsInt()) : 1;
        int from = Math.min(all.size(), (index - 1) * size);
        JsonObject o = new JsonObject();
        o.add("rows", GSON.toJsonTree(all.subList(from, Math.min(all.size(), from + size))));
        o.addProperty("records", all.size());
        o.addProperty("page", index);
        o.addProperty("total", (all.size() + size - 1) / size);
        return o;
    }

    public static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static final Pattern SIZE = Pattern.compile("-(\\d+)x(\\d+)\\.png$");

    /** Placeholder art for img/<name>[-WxH].png: a colour from the name with one light disc. */
    static BufferedImage tile(String name) {
        Matcher m = SIZE.matcher(name);
        boolean sized = m.find();
        int w = sized ? Math.min(1080, Integer.parseInt(m.group(1))) : 96;
        int h = sized ? Math.min(1920, Integer.parseInt(m.group(2))) : 96;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(255, 255, 255, 150));
        int d = Math.min(w, h) / 2;
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        g.dispose();
        return img;
    }

    public static void main(String[] a) throws InterruptedException {
        GzhServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }
}
