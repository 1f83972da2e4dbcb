// Stand-in for the reading SDK's online image search (not served): POST /search/ (which sample book
// a cover photo shows) and /search_all_direction/ (auto-correction: which page, and how the photo is
// flipped). The SDK sends JSON {image: base64 JPEG}. The photo is compared with the sample books'
// feature files (the ImgFun stand-in's format) the way that stand-in compares: a gray thumbnail of
// the part that is not black padding, normalised cross-correlation in each of the 8 flips/turns.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import static server.StandInServer.arr;
import static server.StandInServer.o;
import static server.StandInServer.str;

class ImageSearch {
    private static final int DARK = 24, HIT = 80;
    private final StandInServer server;

    ImageSearch(StandInServer server) {
        this.server = server;
    }

    void handle(StandInServer.Req r) throws IOException {
        boolean pages = r.path.startsWith("/search_all_direction");
        BufferedImage img = null;
        try {
            img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(str(r.json, "image"))));
        } catch (Exception ignored) {
        }
        if (img == null) {
            r.sendJson(o("check_token_result", "1", "errmsg", "bad image", "results", arr(new ArrayList<>())));
            return;
        }
        List<JsonObject> hits = new ArrayList<>();
        int bestScore = 0, bestTurn = 0;
        int[] q = null;
        for (JsonElement e : server.seedArr("sdk_books")) {
            JsonObject b = e.getAsJsonObject();
            ByteBuffer fea = ByteBuffer.wrap(Files.readAllBytes(new File(server.filesDir, str(b, "fea")).toPath())).order(ByteOrder.LITTLE_ENDIAN);
            JsonObject fead = JsonParser.parseString(new String(Files.readAllBytes(new File(server.filesDir, str(b, "fead")).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            int count = fea.getInt(4), side = fea.getInt(8);
            if (q == null || q.length != side * side) q = thumbnail(img, side);
            for (int i = 0; i < count && q != null; i++) {
                String page = fead.getAsJsonArray("pageNames").get(i).getAsString();
                if (!pages && !page.endsWith("_1_1_r")) continue;
                int[] st = compare(q, fea.array(), 12 + i * side * side, side);
                if (st[0] < HIT) continue;
                hits.add(o("info", pages ? str(b, "name") + "/" + page : str(b, "name"), "score", st[0], "homocheck", true));
                if (st[0] > bestScore) {
                    bestScore = st[0];
                    bestTurn = st[1];
                }
            }
        }
        hits.sort((x, y) -> y.get("score").getAsInt() - x.get("score").getAsInt());
        JsonObject out = o("check_token_result", "1", "results", arr(hits));
        if (pages) { // the flip (OpenCV code: 1 left-right, 2 for 0 up-down, -1 both) and transpose found
            int flip = (bestTurn & 3) == 3 ? -1 : (bestTurn & 2) != 0 ? 1 : (bestTurn & 1) != 0 ? 2 : 0;
            out.addProperty("flipflag", flip);
            out.addProperty("transflag", (bestTurn & 4) != 0 ? 1 : 0);
        }
        if (hits.isEmpty()) out.addProperty("errmsg", "got zero results");
        r.sendJson(out);
    }

    private static int[] thumbnail(BufferedImage img, int side) {
        int w = img.getWidth(), h = img.getHeight();
        int[] g = img.getRGB(0, 0, w, h, null, 0, w), rowMax = new int[h], colMax = new int[w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = g[y * w + x], v = ((p >> 16 & 255) + (p >> 8 & 255) + (p & 255)) / 3;
                g[y * w + x] = v;
                rowMax[y] = Math.max(rowMax[y], v);
                colMax[x] = Math.max(colMax[x], v);
            }
        }
        int x0 = 0, x1 = w, y0 = 0, y1 = h;
        while (x0 < w && colMax[x0] <= DARK) x0++;
        while (x1 > x0 && colMax[x1 - 1] <= DARK) x1--;
        while (y0 < h && rowMax[y0] <= DARK) y0++;
        while (y1 > y0 && rowMax[y1 - 1] <= DARK) y1--;
        if (x1 <= x0 || y1 <= y0) return null;
        int[] t = new int[side * side];
        for (int i = 0; i < side; i++) {
            int ya = y0 + i * (y1 - y0) / side, yb = Math.max(y0 + (i + 1) * (y1 - y0) / side, ya + 1);
            for (int j = 0; j < side; j++) {
                int xa = x0 + j * (x1 - x0) / side, xb = Math.max(x0 + (j + 1) * (x1 - x0) / side, xa + 1);
                long sum = 0;
                for (int y = ya; y < yb; y++) for (int x = xa; x < xb; x++) sum += g[y * w + x];
                t[i * side + j] = (int) (sum / ((long) (yb - ya) * (xb - xa)));
            }
        }
        return t;
    }

    /** {score 0..100, turn}: turn bit 4 transposed, bit 1 rows flipped, bit 2 columns flipped. */
    private static int[] compare(int[] q, byte[] fea, int at, int side) {
        int n = side * side;
        double mq = 0, mf = 0, vq = 0, vf = 0, best = 0;
        int turn = 0;
        for (int i = 0; i < n; i++) {
            mq += q[i];
            mf += fea[at + i] & 255;
        }
        mq /= n;
        mf /= n;
        for (int i = 0; i < n; i++) {
            vq += (q[i] - mq) * (q[i] - mq);
            vf += ((fea[at + i] & 255) - mf) * ((fea[at + i] & 255) - mf);
        }
        if (vq <= 0 || vf <= 0) return new int[]{0, 0};
        for (int o = 0; o < 8; o++) {
            double dot = 0;
            for (int i = 0; i < side; i++) {
                for (int j = 0; j < side; j++) {
                    int r = (o & 4) != 0 ? j : i, c = (o & 4) != 0 ? i : j;
                    if ((o & 1) != 0) r = side - 1 - r;
                    if ((o & 2) != 0) c = side - 1 - c;
                    dot += (q[r * side + c] - mq) * ((fea[at + i * side + j] & 255) - mf);
                }
            }
            double v = dot / Math.sqrt(vq * vf);
            if (v > best) {
                best = v;
                turn = o;
            }
        }
        return new int[]{(int) (best * 100 + 0.5), turn};
    }
}
