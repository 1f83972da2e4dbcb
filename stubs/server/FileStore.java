// Stand-in for the app's backend, the reading SDK's backend and the Qiniu file storage: this part is
// the storage. It hands out upload tokens, takes the Qiniu form upload (multipart POST / with token,
// key and file) and the resumable one (mkblk, bput, mkfile), and serves stored and seed files back
// by URL at /files/<key>.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

class FileStore {

    static final String BUCKET = "pellevel";

    private final StandInServer server;
    private final Map<String, byte[]> stored = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();

    FileStore(StandInServer server) {
        this.server = server;
    }

    /** Base URL of the stored files; a key appended to it gives the file's URL. */
    String domain() {
        return server.url() + "files/";
    }

    /** A Qiniu-shaped upload token (access key : signature : url-safe base64 of the put policy). */
    String newToken() {
        String policy = "{\"scope\":\"" + BUCKET + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "standin:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        tokens.add(token);
        return token;
    }

    /** Stores bytes under a key, e.g. an avatar sent inline to the app backend. */
    String put(String key, byte[] data) {
        stored.put(key, data);
        return domain() + key;
    }

    boolean exists(String key) {
        return stored.containsKey(key) || file(key) != null;
    }

    /** MD5 (hex) of a stored or seed file, "" if it is not there. */
    String md5(String key) throws IOException {
        byte[] data = bytes(key);
        if (data == null) return "";
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private byte[] bytes(String key) throws IOException {
        if (stored.containsKey(key)) return stored.get(key);
        File f = file(key);
        return f == null ? null : Files.readAllBytes(f.toPath());
    }

    private File file(String key) {
        try {
            File f = new File(server.filesDir, key).getCanonicalFile();
            return f.isFile() && f.getPath().startsWith(server.filesDir.getCanonicalPath() + File.separator) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** GET /files/<key> */
    void serve(StandInServer.Req r) throws IOException {
        if (r.path.startsWith("/share/")) {
            server.app.sharePage(r);
            return;
        }
        serveKey(r, URLDecoder.decode(r.path.substring("/files/".length()), "UTF-8"));
    }

    void serveKey(StandInServer.Req r, String key) throws IOException {
        byte[] data = bytes(key);
        if (data == null) {
            r.send(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (key.endsWith(".etcb")) { // a sample book file names its page files under {host}, like the seed
            data = new String(data, StandardCharsets.UTF_8).replace("{host}", server.url()).getBytes(StandardCharsets.UTF_8);
        }
        String type = URLConnection.guessContentTypeFromName(key);
        r.send(200, type == null ? "application/octet-stream" : type, data);
    }

    /** POST to the upload host: form upload at "/", resumable upload at /mkblk, /bput, /mkfile. */
    void upload(StandInServer.Req r) throws IOException {
        try {
            if (r.path.startsWith("/mkblk/") || r.path.startsWith("/bput/")) {
                checkToken(r.header("Authorization").replaceFirst("^UpToken ", ""));
                String ctx;
                if (r.path.startsWith("/mkblk/")) {
                    ctx = UUID.randomUUID().toString();
                    blocks.put(ctx, new ByteArrayOutputStream());
                } else {
                    // The chunk offset that follows the context in the bput path is ignored here.
                    // Qiniu checks it against the block's current size, but this stub simply
                    // appends the chunk, and it also ignores the block size given in the mkblk
                    // path.
                    ctx = r.path.split("/")[2];
                }
                ByteArrayOutputStream block = blocks.get(ctx);
                if (block == null) throw new StandInServer.Fail(701, "no such block");
                block.write(r.body);
                CRC32 crc = new CRC32();
                crc.update(r.body);
                // The checksum comes back empty in this stub. Qiniu returns a real checksum of the
                // block alongside the crc32.
                answer(r, 200, StandInServer.o("ctx", ctx, "checksum", "", "crc32", crc.getValue(),
                        "offset", block.size(), "host", server.url().replaceAll("/$", ""), "expired_at", System.currentTimeMillis() / 1000 + 3600));
            } else if (r.path.startsWith("/mkfile/")) {
                checkToken(r.header("Authorization").replaceFirst("^UpToken ", ""));
                String[] parts = r.path.split("/");
                String key = null;
                for (int i = 3; i + 1 < parts.length; i += 2) {
                    if ("key".equals(parts[i])) key = new String(Base64.getUrlDecoder().decode(parts[i + 1]), StandardCharsets.UTF_8);
                }
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (String ctx : new String(r.body, StandardCharsets.UTF_8).split(",")) {
                    ByteArrayOutputStream block = blocks.remove(ctx.trim());
                    if (block == null) throw new StandInServer.Fail(701, "no such block");
                    all.write(block.toByteArray());
                }
                if (all.size() != Long.parseLong(parts[2])) throw new StandInServer.Fail(400, "size mismatch");
                stored(r, key == null ? UUID.randomUUID().toString() : key, all.toByteArray());
            } else {
                Map<String, Part> form = multipart(r);
                Part token = form.get("token"), file = form.get("file");
                if (token == null || file == null) throw new StandInServer.Fail(400, "token and file are required");
                checkToken(token.text());
                // When no key is given, the file is stored under a random UUID here. Qiniu instead
                // falls back to the policy's save key or the file's hash.
                String key = form.containsKey("key") ? form.get("key").text() : UUID.randomUUID().toString();
                stored(r, key, file.data);
            }
        } catch (StandInServer.Fail f) {
            answer(r, (Integer) f.code, StandInServer.o("error", f.getMessage()));
        }
    }

    private void stored(StandInServer.Req r, String key, byte[] data) throws IOException {
        stored.put(key, data);
        System.out.println("[stand-in] stored " + key + " (" + data.length + " bytes)");
        // The "hash" field holds the hex MD5 of the data in this stub. Qiniu returns its own
        // SHA-1-based etag, so clients comparing hashes will not match real uploads.
        answer(r, 200, StandInServer.o("key", key, "hash", md5(key)));
    }

    /**
     * A token passes here only if this instance issued it and its deadline has not passed. Unlike
     * Qiniu, the signature is not verified against a secret key, and the policy's scope is not
     * checked against the bucket or key.
     */
    private void checkToken(String token) {
        if (!tokens.contains(token)) throw new StandInServer.Fail(401, "bad token");
        String policy = new String(Base64.getUrlDecoder().decode(token.split(":")[2]), StandardCharsets.UTF_8);
        long deadline = com.google.gson.JsonParser.parseString(policy).getAsJsonObject().get("deadline").getAsLong();
        if (deadline < System.currentTimeMillis() / 1000) throw new StandInServer.Fail(401, "expired token");
    }

    private void answer(StandInServer.Req r, int status, com.google.gson.JsonObject j) throws IOException {
        r.ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        r.send(status, "application/json", StandInServer.GSON.toJson(j).getBytes(StandardCharsets.UTF_8));
    }

    static class Part {
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Splits a multipart/form-data body into its named parts. */
    private static Map<String, Part> multipart(StandInServer.Req r) {
        Map<String, Part> parts = new HashMap<>();
        String type = r.header("Content-Type");
        int b = type.indexOf("boundary=");
        if (b < 0) return parts;
        byte[] sep = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = null;
            for (String h : head.split("\r\n")) {
                if (!h.toLowerCase().startsWith("content-disposition")) continue;
                for (String a : h.split(";")) {
                    String[] kv = a.trim().split("=", 2);
                    if (kv.length < 2) continue;
                    String v = kv[1].replace("\"", "");
                    if (kv[0].equals("name")) name = v;
                    if (kv[0].equals("filename")) p.filename = v;
                }
            }
            if (name != null) parts.put(name, p);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
