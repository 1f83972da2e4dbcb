// Stand-in for the maker's native library libCryptorFile (its file cipher can't be had).
// The stand-in's files are plain: nativeVerify says a file is not encrypted (0), so the SDK reads
// it as it is; nativeEncrypt stores the file plainly; nativeDecrypt has no cipher and refuses (-1).
#include <jni.h>
#include <stdio.h>

static int copy(const char *from, const char *to) {
    FILE *in = fopen(from, "rb");
    if (!in) return -1;
    FILE *out = fopen(to, "wb");
    if (!out) { fclose(in); return -1; }
    char buf[65536];
    size_t n;
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) fwrite(buf, 1, n, out);
    fclose(in);
    return fclose(out) == 0 ? 1 : -1;
}

JNIEXPORT jint JNICALL Java_com_lannezo_robot_utils_CryptorFile_nativeVerify(JNIEnv *env, jclass c, jobject ctx, jstring path, jstring key) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_lannezo_robot_utils_CryptorFile_nativeDecrypt(JNIEnv *env, jclass c, jobject ctx, jstring from, jstring to, jstring key) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_lannezo_robot_utils_CryptorFile_nativeEncrypt(JNIEnv *env, jclass c, jobject ctx, jstring from, jstring to, jstring key) {
    const char *f = (*env)->GetStringUTFChars(env, from, 0);
    const char *t = (*env)->GetStringUTFChars(env, to, 0);
    int r = copy(f, t);
    (*env)->ReleaseStringUTFChars(env, from, f);
    (*env)->ReleaseStringUTFChars(env, to, t);
    return r;
}

JNIEXPORT jboolean JNICALL Java_com_lannezo_robot_utils_CryptorFile_nativeVerifyFeaFile(JNIEnv *env, jclass c, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, 0);
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!f) return JNI_FALSE;
    fclose(f);
    return JNI_TRUE;
}
