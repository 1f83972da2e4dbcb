// Stand-in for the maker's native library libImgFun (its image-matching engine can't be had): the
// native methods of com.lannezo.robot.utils.ImageHandle that the SDK calls. A feature is a small gray
// thumbnail (side x side) of the page, cropped to the part that is not black padding; a feature file
// (.fea) is "LZF1", int32 count, int32 side, then count thumbnails. An engine object holds two loaded
// sets (covers and a book's pages) and the thumbnail of the last frame; a search compares that frame
// with every feature of a set by normalised cross-correlation in each of the 8 flips/turns and answers
// (index, score 0..100) pairs, best first. Its settings come from the two .param files that the
// config names (cnnglobal.paramfile: side; detect.paramfile: dark, verify, keep).
// Frames are OpenCV Mats (org.openpnp OpenCV 4.x): their header is read as cv::Mat lays it out.
// link: -lm -lpthread
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include <stdint.h>

#define MAXSIDE 64
#define MAXKEEP 8
#define MAXLIVE 64

typedef struct {
    int flags, dims, rows, cols;
    unsigned char *data;
    const unsigned char *datastart, *dataend, *datalimit;
    void *allocator, *u;
    int *size;
    size_t *step;
    size_t stepbuf[2];
} CvMatHeader;

typedef struct {
    int count, side;
    unsigned char *data;
} Feas;

typedef struct {
    int side, dark, verify, keep;
    Feas set[2]; // 0: covers, 1: pages
    unsigned char frame[MAXSIDE * MAXSIDE];
    int hasFrame, found;
    int idx[MAXKEEP], score[MAXKEEP];
} Engine;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Engine *live[MAXLIVE];

static Engine *engine(jlong obj) {
    for (int i = 0; i < MAXLIVE; i++) if (live[i] && (jlong) (intptr_t) live[i] == obj) return live[i];
    return NULL;
}

// ---- feature files

static int readFeas(const char *path, Feas *f) {
    FILE *in = fopen(path, "rb");
    if (!in) return -1;
    char magic[4];
    int32_t head[2];
    int ok = fread(magic, 1, 4, in) == 4 && memcmp(magic, "LZF1", 4) == 0 && fread(head, 4, 2, in) == 2
             && head[0] >= 0 && head[1] > 0 && head[1] <= MAXSIDE;
    unsigned char *data = NULL;
    if (ok) {
        size_t n = (size_t) head[0] * head[1] * head[1];
        data = malloc(n + 1);
        ok = data && fread(data, 1, n, in) == n;
    }
    fclose(in);
    if (!ok) {
        free(data);
        return -1;
    }
    f->count = head[0];
    f->side = head[1];
    f->data = data;
    return f->count;
}

static long writeFeas(const char *path, const Feas *f, int skip, const unsigned char *extra) {
    FILE *out = fopen(path, "wb");
    if (!out) return -1;
    size_t one = (size_t) f->side * f->side;
    int32_t head[2] = {f->count - (skip >= 0) + (extra != NULL), f->side};
    fwrite("LZF1", 1, 4, out);
    fwrite(head, 4, 2, out);
    for (int i = 0; i < f->count; i++) if (i != skip) fwrite(f->data + i * one, 1, one, out);
    if (extra) fwrite(extra, 1, one, out);
    return fclose(out) == 0 ? head[0] : -1;
}

// ---- frames

// The thumbnail of a Mat (8-bit, 1/3/4 channels): gray = mean of the colour channels, cropped to the
// rows and columns brighter than dark (the black padding around a fitted frame), area-averaged.
static int thumbnail(jlong addr, int side, int dark, unsigned char *out) {
    const CvMatHeader *m = (const CvMatHeader *) (intptr_t) addr;
    if (!m || (m->flags & 0xFFFF0000) != 0x42FF0000 || m->dims != 2 || m->rows <= 0 || m->cols <= 0 || !m->data) return 0;
    int depth = m->flags & 7, ch = ((m->flags >> 3) & 511) + 1;
    if (depth != 0 || ch > 4) return 0;
    int rows = m->rows, cols = m->cols, cc = ch >= 3 ? 3 : 1;
    size_t step = m->stepbuf[0];
    int *rowMax = calloc(rows, sizeof(int)), *colMax = calloc(cols, sizeof(int));
    unsigned char *gray = malloc((size_t) rows * cols);
    if (!rowMax || !colMax || !gray) {
        free(rowMax); free(colMax); free(gray);
        return 0;
    }
    for (int y = 0; y < rows; y++) {
        const unsigned char *p = m->data + y * step;
        for (int x = 0; x < cols; x++, p += ch) {
            int g = cc == 3 ? (p[0] + p[1] + p[2]) / 3 : p[0];
            gray[(size_t) y * cols + x] = g;
            if (g > rowMax[y]) rowMax[y] = g;
            if (g > colMax[x]) colMax[x] = g;
        }
    }
    int x0 = 0, x1 = cols, y0 = 0, y1 = rows;
    while (x0 < cols && colMax[x0] <= dark) x0++;
    while (x1 > x0 && colMax[x1 - 1] <= dark) x1--;
    while (y0 < rows && rowMax[y0] <= dark) y0++;
    while (y1 > y0 && rowMax[y1 - 1] <= dark) y1--;
    int ok = x1 > x0 && y1 > y0;
    for (int i = 0; ok && i < side; i++) {
        int ya = y0 + i * (y1 - y0) / side, yb = y0 + (i + 1) * (y1 - y0) / side;
        if (yb <= ya) yb = ya + 1;
        for (int j = 0; j < side; j++) {
            int xa = x0 + j * (x1 - x0) / side, xb = x0 + (j + 1) * (x1 - x0) / side;
            if (xb <= xa) xb = xa + 1;
            long sum = 0;
            for (int y = ya; y < yb; y++) for (int x = xa; x < xb; x++) sum += gray[(size_t) y * cols + x];
            out[i * side + j] = (unsigned char) (sum / ((long) (yb - ya) * (xb - xa)));
        }
    }
    free(rowMax); free(colMax); free(gray);
    return ok;
}

// Best normalised cross-correlation (x100) of the frame with one feature over the 8 flips/turns.
static int compare(const unsigned char *frame, const unsigned char *fea, int side) {
    int n = side * side;
    double mf = 0, mg = 0, vf = 0, vg = 0, best = 0;
    for (int i = 0; i < n; i++) { mf += frame[i]; mg += fea[i]; }
    mf /= n; mg /= n;
    for (int i = 0; i < n; i++) { vf += (frame[i] - mf) * (frame[i] - mf); vg += (fea[i] - mg) * (fea[i] - mg); }
    if (vf <= 0 || vg <= 0) return 0;
    for (int o = 0; o < 8; o++) {
        double dot = 0;
        for (int i = 0; i < side; i++) {
            for (int j = 0; j < side; j++) {
                int r = (o & 4) ? j : i, c = (o & 4) ? i : j;
                if (o & 1) r = side - 1 - r;
                if (o & 2) c = side - 1 - c;
                dot += (frame[r * side + c] - mf) * (fea[i * side + j] - mg);
            }
        }
        double v = dot / sqrt(vf * vg);
        if (v > best) best = v;
    }
    return (int) (best * 100 + 0.5);
}

// ---- settings

static int param(const char *cfg, const char *fileKey, const char *name, int def) {
    const char *k = strstr(cfg, fileKey);
    if (!k) return -1;
    k += strlen(fileKey);
    char path[1024];
    size_t n = strcspn(k, "\r\n");
    if (n >= sizeof path) return -1;
    memcpy(path, k, n);
    path[n] = 0;
    FILE *in = fopen(path, "r");
    if (!in) return -1;
    char line[256];
    int v = def;
    size_t len = strlen(name);
    while (fgets(line, sizeof line, in)) {
        if (strncmp(line, name, len) == 0 && line[len] == '=') v = atoi(line + len + 1);
    }
    fclose(in);
    return v;
}

// ---- JNI

JNIEXPORT jlong JNICALL Java_com_lannezo_robot_utils_ImageHandle_nativeCreateObj(JNIEnv *env, jclass c, jstring afun, jstring camera, jobject ctx) {
    const char *cfg = (*env)->GetStringUTFChars(env, afun, 0);
    Engine e = {0};
    e.side = param(cfg, "cnnglobal.paramfile=", "side", 32);
    e.dark = param(cfg, "detect.paramfile=", "dark", 24);
    e.verify = param(cfg, "detect.paramfile=", "verify", 60);
    e.keep = param(cfg, "detect.paramfile=", "keep", 3);
    (*env)->ReleaseStringUTFChars(env, afun, cfg);
    if (e.side <= 0 || e.side > MAXSIDE || e.dark < 0 || e.verify < 0 || e.keep <= 0 || e.keep > MAXKEEP) return 0;
    Engine *p = malloc(sizeof(Engine));
    if (!p) return 0;
    *p = e;
    pthread_mutex_lock(&lock);
    jlong r = 0;
    for (int i = 0; i < MAXLIVE && !r; i++) if (!live[i]) { live[i] = p; r = (jlong) (intptr_t) p; }
    pthread_mutex_unlock(&lock);
    if (!r) free(p);
    return r;
}

JNIEXPORT void JNICALL Java_com_lannezo_robot_utils_ImageHandle_nativeDestroyObj(JNIEnv *env, jclass c, jlong obj) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAXLIVE; i++) {
        if (live[i] && (jlong) (intptr_t) live[i] == obj) {
            free(live[i]->set[0].data);
            free(live[i]->set[1].data);
            free(live[i]);
            live[i] = NULL;
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_lannezo_robot_utils_ImageHandle_nativeGetLog(JNIEnv *env, jclass c, jlong obj) {
    char log[160] = "no such object";
    pthread_mutex_lock(&lock);
    Engine *e = engine(obj);
    if (e) snprintf(log, sizeof log, "side=%d covers=%d pages=%d frame=%d found=%d", e->side, e->set[0].count, e->set[1].count, e->hasFrame, e->found);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, log);
}

JNIEXPORT jlong JNICALL Java_com_lannezo_robot_utils_ImageHandle_nativeLoadFeatures(JNIEnv *env, jclass c, jlong obj, jstring path, jboolean covers) {
    const char *p = (*env)->GetStringUTFChars(env, path, 0);
    Feas f;
    long r = readFeas(p, &f);
    (*env)->ReleaseStringUTFChars(env, path, p);
    pthread_mutex_lock(&lock);
    Engine *e = engine(obj);
    if (r >= 0 && (!e || f.side != e->side)) {
        free(f.data);
        r = -1;
    } else if (r >= 0) {
        Feas *set = &e->set[covers ? 0 : 1];
        free(set->data);
        *set = f;
        e->found = 0;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jlong JNICALL Java_com_lannezo_robot_utils_ImageHandle_nativeCheckImgForFea(JNIEnv *env, jclass c, jlong obj, jlong img, jlong img2,
        jboolean save, jboolean ori, jboolean local, jboolean cover) {
    pthread_mutex_lock(&lock);
    Engine *e = engine(obj);
    long r = 0;
    if (e) {
        e->hasFrame = thumbnail(img, e->side, e->dark, e->frame) || thumbnail(img2, e->side, e->dark, e->frame);
        e->found = 0;
        r = e->hasFrame ? (long) e->side * e->side : -1;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jintArray JNICALL Java_com_lannezo_robot_utils_ImageHandle_nativeCheckImg(JNIEnv *env, jclass c, jlong obj, jboolean local, jboolean covers,
        jstring imgpath, jboolean flag) {
    int pairs[2 * MAXKEEP], n = 0;
    pthread_mutex_lock(&lock);
    Engine *e = engine(obj);
    if (e && e->hasFrame) {
        const Feas *set = &e->set[covers ? 0 : 1];
        e->found = 0;
        for (int i = 0; i < set->count; i++) {
            int s = compare(e->frame, set->data + (size_t) i * set->side * set->side, set->side), at = e->found;
            if (s <= 0) continue;
            while (at > 0 && e->score[at - 1] < s) at--;
            if (at >= e->keep) continue;
            int last = e->found < e->keep ? e->found : e->keep - 1;
            for (int k = last; k > at; k--) { e->idx[k] = e->idx[k - 1]; e->score[k] = e->score[k - 1]; }
            e->idx[at] = i;
            e->score[at] = s;
            if (e->found < e->keep) e->found++;
        }
        for (int k = 0; k < e->found; k++) { pairs[n++] = e->idx[k]; pairs[n++] = e->score[k]; }
    }
    pthread_mutex_unlock(&lock);
    jintArray out = (*env)->NewIntArray(env, n);
    if (out && n) (*env)->SetIntArrayRegion(env, out, 0, n, pairs);
    return out;
}

// A result of the last search is trusted when its score reaches the verify setting.
JNIEXPORT jlong JNICALL Java_com_lannezo_robot_utils_ImageHandle_nativeVerifyCheck(JNIEnv *env, jclass c, jlong obj, jlong at) {
    pthread_mutex_lock(&lock);
    Engine *e = engine(obj);
    long r = e && at >= 0 && at < e->found && e->score[at] >= e->verify ? e->score[at] : 0;
    pthread_mutex_unlock(&lock);
    return r;
}

// The stand-in camera delivers the page flat, so there is no camera tilt to undo: the image stays as it is.
JNIEXPORT void JNICALL Java_com_lannezo_robot_utils_ImageHandle_nativeWarpImage(JNIEnv *env, jclass c, jlong obj, jlong img, jboolean f) {
}

JNIEXPORT jint JNICALL Java_com_lannezo_robot_utils_ImageHandle_nativeGetFeatureSize(JNIEnv *env, jclass c, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, 0);
    Feas f;
    int r = readFeas(p, &f);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (r >= 0) free(f.data);
    return r;
}

// Appends feature `index` of a book's file to the database (a new one when it is missing) into outfile.
JNIEXPORT jlong JNICALL Java_com_lannezo_robot_utils_ImageHandle_nativeFixFeaturesDB(JNIEnv *env, jclass c, jstring fea, jstring db, jstring out, jint index) {
    const char *pf = (*env)->GetStringUTFChars(env, fea, 0), *pd = (*env)->GetStringUTFChars(env, db, 0), *po = (*env)->GetStringUTFChars(env, out, 0);
    Feas book = {0}, base = {0};
    long r = -1;
    if (readFeas(pf, &book) > index && index >= 0) {
        if (readFeas(pd, &base) < 0) { base.count = 0; base.side = book.side; base.data = NULL; }
        if (base.side == book.side) r = writeFeas(po, &base, -1, book.data + (size_t) index * book.side * book.side);
    }
    free(book.data);
    free(base.data);
    (*env)->ReleaseStringUTFChars(env, fea, pf);
    (*env)->ReleaseStringUTFChars(env, db, pd);
    (*env)->ReleaseStringUTFChars(env, out, po);
    return r;
}

// Writes the database without feature `number` into outfile.
JNIEXPORT jlong JNICALL Java_com_lannezo_robot_utils_ImageHandle_nativeRmFeaturesDB(JNIEnv *env, jclass c, jstring db, jstring out, jint number) {
    const char *pd = (*env)->GetStringUTFChars(env, db, 0), *po = (*env)->GetStringUTFChars(env, out, 0);
    Feas base = {0};
    long r = -1;
    if (readFeas(pd, &base) > number && number >= 0) r = writeFeas(po, &base, number, NULL);
    free(base.data);
    (*env)->ReleaseStringUTFChars(env, db, pd);
    (*env)->ReleaseStringUTFChars(env, out, po);
    return r;
}
