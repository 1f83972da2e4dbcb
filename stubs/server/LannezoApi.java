// Stand-in for the app's backend, the reading SDK's backend and the Qiniu file storage: this part is
// the reading SDK's backend at /lannezo/<open|bookshelf|system|query|file>?action=... and /lannezo/log.
// It takes the SDK's JSON Request and answers {code:"0000", desc, result}. Its books are the sample
// books described in the seed ("sdk_books"), whose files are served from the files folder. The
// authorisation (open?action=init) is a licence check, so it always refuses.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StandInServer.Fail;
import static server.StandInServer.Req;
import static server.StandInServer.arr;
import static server.StandInServer.num;
import static server.StandInServer.o;
import static server.StandInServer.str;

class LannezoApi {

    private final StandInServer server;
    /** Bookshelf (book ids) per device. */
    private final Map<String, Set<Integer>> shelves = new HashMap<>();
    /** Reading records per device and book id: {readtimes, readpage, readtime, readduration}. */
    private final Map<String, Map<Integer, JsonObject>> reads = new HashMap<>();
    private final List<JsonObject> logs = new ArrayList<>();

    LannezoApi(StandInServer server) {
        this.server = server;
    }

    void handle(Req r) throws IOException {
        JsonObject out;
        try {
            out = o("code", "0000", "desc", "成功");
            JsonObject result = answer(r);
            if (result != null) out.add("result", result);
        } catch (Fail f) {
            out = o("code", f.code, "desc", f.getMessage());
        }
        r.sendJson(out);
    }

    private JsonObject answer(Req r) throws IOException {
        if (r.path.equals("/lannezo/log")) {
            logs.add(o("params", r.s("params"), "time", System.currentTimeMillis()));
            return null;
        }
        String module = r.path.substring("/lannezo/".length()), action = r.s("action");
        if (r.json == null) throw new Fail("1001", "请求格式错误");
        JsonObject data = r.json.has("actiondata") && r.json.get("actiondata").isJsonObject() ? r.json.getAsJsonObject("actiondata") : new JsonObject();
        String device = device(r.json);
        Set<Integer> shelf = shelves.computeIfAbsent(device, k -> new LinkedHashSet<>());
        switch (module + "?" + action) {
            case "open?init":
                throw new Fail("1402", "授权失败");
            case "bookshelf?mybook": {
                List<JsonObject> list = new ArrayList<>();
                int status = num(data, "status");
                for (JsonObject b : books()) {
                    if (shelf.contains(num(b, "id")) && (status == 2) == b.has("diy")) list.add(shelfBook(device, b));
                }
                int total = list.size();
                list = slice(list, num(data, "pageindex"), num(data, "pagesize"));
                JsonObject f = server.seedObj("sdk_feature");
                return o("booknum", total, "booklist", arr(list), "feature", o("fea", file(str(f, "fea")), "fead", file(str(f, "fead")),
                        "feahash", server.files.md5(str(f, "fea")), "feadhash", server.files.md5(str(f, "fead")), "version", num(f, "version")));
            }
            case "bookshelf?mybookfromtag": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject b : books()) {
                    if (shelf.contains(num(b, "id")) && tagged(b, str(data, "tags"))) list.add(shelfBook(device, b));
                }
                return o("booknum", list.size(), "booklist", arr(slice(list, num(data, "pageindex"), num(data, "pagesize"))));
            }
            case "bookshelf?addmybook":
                shelf.add(num(book(str(data, "bookid")), "id"));
                return null;
            case "bookshelf?delmybook":
                if (data.has("booklist")) {
                    for (JsonElement e : data.getAsJsonArray("booklist")) {
                        JsonObject item = e.getAsJsonObject();
                        JsonObject b = book(str(item, "bookid").isEmpty() ? str(item, "name") : str(item, "bookid"));
                        shelf.remove(num(b, "id"));
                    }
                }
                return null;
            case "query?querybook": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject b : books()) {
                    if (tagged(b, str(data, "maintag")) && tagged(b, str(data, "subtag")) && str(b, "name").contains(str(data, "name"))
                            && (str(data, "age").isEmpty() || str(data, "age").equals(str(b, "age")))) {
                        list.add(o("bookid", b.get("id"), "id", b.get("id"), "name", b.get("name"), "image", url(str(b, "image")),
                                "briefintro", b.get("briefintro"), "contenttype", num(b, "contenttype"), "tags", b.get("tags"),
                                "version", num(b, "version"), "age", str(b, "age"), "author", b.get("author"), "isnew", 0,
                                "isread", reads(device).containsKey(num(b, "id")), "isrecommend", false, "score", "", "buyurl", ""));
                    }
                }
                return o("booklist", arr(slice(list, num(data, "pageindex"), num(data, "pagesize"))));
            }
            case "query?querybookbyname": {
                List<JsonObject> list = new ArrayList<>();
                String name = str(data, "name");
                for (JsonObject b : books()) {
                    if (data.has("match") && !data.get("match").getAsBoolean() ? str(b, "name").contains(name) : str(b, "name").equals(name)) {
                        list.add(o("id", b.get("id"), "url", file(str(b, "url")), "image", url(str(b, "image")), "name", b.get("name"),
                                "briefintro", b.get("briefintro"), "author", b.get("author"), "version", num(b, "version"),
                                "fea", file(str(b, "fea")), "fead", file(str(b, "fead")), "feahash", server.files.md5(str(b, "fea")),
                                "feadhash", server.files.md5(str(b, "fead")), "tags", b.get("tags"), "isrecord", 0, "isnew", 0,
                                "contenttype", num(b, "contenttype"), "audioid", 0));
                    }
                }
                return o("booklist", arr(list));
            }
            case "query?querybooksbynames": {
                List<JsonObject> list = new ArrayList<>();
                for (String name : str(data, "name").split(",")) {
                    for (JsonObject b : books()) {
                        if (str(b, "name").equals(name.trim())) list.add(o("name", b.get("name"), "image", url(str(b, "image"))));
                    }
                }
                return o("booklist", arr(list));
            }
            case "system?uploadreaddata": {
                JsonObject b;
                try {
                    b = book(str(data, "name"));
                } catch (Fail f) {
                    b = book(str(data, "bookid"));
                }
                JsonObject rec = reads(device).computeIfAbsent(num(b, "id"), k -> o("readtimes", 0, "readpage", 0, "readtime", 0));
                rec.addProperty("readtimes", num(rec, "readtimes") + 1);
                rec.addProperty("readpage", num(data, "readpage"));
                rec.addProperty("readtime", num(rec, "readtime") + num(data, "readduration"));
                return null;
            }
            case "file?getuploadinfo":
                return o("uploadtoken", server.files.newToken(), "bucket", FileStore.BUCKET, "expires", 3600, "url", server.files.domain());
            default:
                throw new Fail("1001", "未知的请求: " + module + "?action=" + action);
        }
    }

    /** The device a request comes from: its imei, else its serial number. */
    private static String device(JsonObject request) {
        JsonObject ch = request.has("channeldata") && request.get("channeldata").isJsonObject() ? request.getAsJsonObject("channeldata") : new JsonObject();
        return !str(ch, "imei").isEmpty() ? str(ch, "imei") : str(ch, "sn");
    }

    private Map<Integer, JsonObject> reads(String device) {
        return reads.computeIfAbsent(device, k -> new HashMap<>());
    }

    private List<JsonObject> books() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.seedArr("sdk_books")) list.add(e.getAsJsonObject());
        return list;
    }

    /** The sample book with this id or name. */
    private JsonObject book(String idOrName) {
        for (JsonObject b : books()) if (str(b, "id").equals(idOrName) || str(b, "name").equals(idOrName)) return b;
        throw new Fail("2001", "绘本不存在");
    }

    private static boolean tagged(JsonObject b, String tag) {
        if (tag.isEmpty()) return true;
        for (String t : str(b, "tags").split(",")) if (t.trim().equals(tag)) return true;
        return false;
    }

    private JsonObject shelfBook(String device, JsonObject b) {
        JsonObject rec = reads(device).getOrDefault(num(b, "id"), new JsonObject());
        JsonArray audio = new JsonArray();
        if (b.has("audio")) {
            for (JsonElement e : b.getAsJsonArray("audio")) {
                JsonObject a = e.getAsJsonObject();
                audio.add(o("id", num(a, "id"), "url", file(str(a, "url")), "image", url(str(a, "image"))));
            }
        }
        return o("bookid", b.get("id"), "name", b.get("name"), "url", file(str(b, "url")), "image", url(str(b, "image")),
                "isbn", b.get("isbn"), "briefintro", b.get("briefintro"), "author", b.get("author"), "tags", b.get("tags"),
                "age", str(b, "age"), "status", 1, "version", num(b, "version"), "totalpage", num(b, "totalpage"),
                "contenttype", num(b, "contenttype"), "readpage", num(rec, "readpage"), "readtimes", num(rec, "readtimes"),
                "readtime", num(rec, "readtime"), "audiolist", audio);
    }

    /** pageindex counts from 0; a pagesize of 0 means all. */
    private static List<JsonObject> slice(List<JsonObject> list, int index, int size) {
        if (size <= 0) return list;
        int from = Math.min(list.size(), Math.max(0, index) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    /** The URL of a book file, "" while the file is not in the files folder (so the SDK finds no resource). */
    private String file(String path) {
        return server.files.exists(path) ? url(path) : "";
    }

    /** Seed paths are relative to the files folder; "" stays "". */
    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : server.files.domain() + path;
    }
}
