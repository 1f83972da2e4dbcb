// Stand-in for the app's backend (/api/), the reading SDK's backend (/lannezo/) and the Qiniu file
// storage (upload at /, files at /files/), none of which can be had: one JDK HttpServer on 127.0.0.1.
// Seed data: stubs/server/seed.json under the working directory (system property standin.seed),
// seed files: the folder "files" beside it (system property standin.files).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final String url;
    final JsonObject seed;
    final File filesDir;
    final FileStore files;
    final AppApi app;
    final LannezoApi sdk;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        File seedFile = new File(System.getProperty("standin.seed", "stubs/server/seed.json"));
        filesDir = new File(System.getProperty("standin.files", new File(seedFile.getAbsoluteFile().getParentFile(), "files").getPath()));
        String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        seed = JsonParser.parseString(text.replace("{host}", url)).getAsJsonObject();
        files = new FileStore(this);
        app = new AppApi(this);
        sdk = new LannezoApi(this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts on a free port of 127.0.0.1. */
    public static StandInServer start() {
        return start(0);
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** http://127.0.0.1:PORT/ */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + s.url() + "  (-Dpellevel.api=" + s.url() + " -Dlannezo.host=" + s.url().substring(0, s.url().length() - 1) + ")");
        Thread.currentThread().join();
    }

    // ---- calls for tests only: nothing on the wire completes a payment or sets a membership ----

    /** The last SMS code made for a mobile by get_code (also printed to System.out). */
    public synchronized String smsCode(String mobile) {
        return app.codes.get(mobile);
    }

    /** Marks an order paid, as the payment provider's notice would; returns false for an unknown order. */
    public synchronized boolean markPaid(String orderNum) {
        return app.markPaid(orderNum);
    }

    /** Sets a user's member tier (0-7) for a number of days from now (days < 0: permanent). */
    public synchronized void setMembership(String mobile, int type, int days) {
        app.setMembership(mobile, type, days);
    }

    /** Adds a membership card that `activation` accepts once. */
    public synchronized void addCard(String number, String keys, int type, int days) {
        app.addCard(number, keys, type, days);
    }

    /** Sets a user's partner audit status (-1 none, 0 in review, 1 partner, 2 refused). */
    public synchronized void setPartnerStatus(String mobile, int status) {
        app.user(mobile).partnerStatus = status;
    }

    /** Records that a user was invited by another; the inviter earns commission on paid orders. */
    public synchronized void setInviter(String mobile, String inviterMobile) {
        app.user(mobile).inviter = app.user(inviterMobile).id;
    }

    /** Registers a reading device (its QR code leads to api/bind_device?sn=...) that one account may bind. */
    public synchronized void addDevice(String sn) {
        app.devices.putIfAbsent(sn, 0);
    }

    /** Publishes an app version as the maker's upload would: get_version offers it, its APK is served. */
    public synchronized void publishVersion(int versionCode, int updateMode, byte[] apk) {
        JsonObject v = seedObj("version").getAsJsonObject("android");
        v.addProperty("version_code", String.valueOf(versionCode));
        v.addProperty("version", "1.0." + versionCode);
        v.addProperty("updateMode", updateMode);
        v.addProperty("url", files.put("app/pellevel-" + versionCode + ".apk", apk));
    }

    /** Turns the open-screen poster (seed "poster") on or off, as the operator would. */
    public synchronized void setPoster(boolean open) {
        seedObj("poster").addProperty("is_open", open ? 1 : 0);
    }

    // ---- dispatcher ----

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            String p = r.path;
            synchronized (this) {
                if (p.startsWith("/api/")) {
                    app.handle(r);
                } else if (p.startsWith("/lannezo/")) {
                    sdk.handle(r);
                } else if (p.startsWith("/search")) {
                    new ImageSearch(this).handle(r);
                } else if (p.startsWith("/files/") || p.startsWith("/share/")) {
                    files.serve(r);
                } else if ("POST".equals(r.method)) {
                    files.upload(r);
                } else {
                    r.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    // ---- request and JSON helpers ----

    /** A failure answered in the caller's envelope. */
    static class Fail extends RuntimeException {
        final Object code;

        Fail(Object code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Req {
        final HttpExchange ex;
        final String method, path;
        final byte[] body;
        final Map<String, String> params = new HashMap<>();
        JsonObject json;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            body = readAll(ex.getRequestBody());
            form(ex.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.contains("application/x-www-form-urlencoded")) {
                form(text);
            } else if (text.startsWith("{") && !type.contains("multipart/")) {
                json = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
                }
            }
        }

        private void form(String q) throws IOException {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        String s(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        void send(int status, String type, byte[] data) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(data);
                }
            }
        }

        void sendJson(JsonElement j) throws IOException {
            send(200, "application/json;charset=utf-8", GSON.toJson(j).getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    static JsonElement tree(Object v) {
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    /** A JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], tree(kv[i + 1]));
        return j;
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static String str(JsonObject j, String k) {
        JsonElement e = j.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject j, String k) {
        JsonElement e = j.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** The item of a seed array whose field key equals value (compared as text), or null. */
    static JsonObject find(JsonArray a, String key, Object value) {
        for (JsonElement e : a) {
            if (str(e.getAsJsonObject(), key).equals(String.valueOf(value))) return e.getAsJsonObject();
        }
        return null;
    }

    /** One page of a list: {list, total, per_page, current_page, last_page}; last_page is 0 for no items. */
    static JsonObject page(List<? extends JsonElement> all, int page, int size) {
        page = Math.max(1, page);
        int from = Math.min(all.size(), (page - 1) * size);
        return o("list", arr(all.subList(from, Math.min(all.size(), from + size))), "total", all.size(),
                "per_page", size, "current_page", page, "last_page", (all.size() + size - 1) / size);
    }

    JsonObject seedObj(String k) {
        return seed.getAsJsonObject(k);
    }

    JsonArray seedArr(String k) {
        return seed.getAsJsonArray(k);
    }
}
