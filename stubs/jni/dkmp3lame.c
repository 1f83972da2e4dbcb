// Stand-in for the maker's native library libdkmp3lame (the MP3 encoder of its DIY recorder, not
// served): AudioRecordJNI's methods on top of Debian's LAME (libmp3lame), one encoder at a time.
// link: -lmp3lame
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *lame;

JNIEXPORT void JNICALL Java_com_pellevel_app_utils_audioRecord_AudioRecordJNI_init(JNIEnv *env, jclass c,
        jint inSampleRate, jint outChannel, jint outSampleRate, jint outBitrate, jint quality) {
    if (lame) lame_close(lame);
    lame = lame_init();
    lame_set_in_samplerate(lame, inSampleRate);
    lame_set_num_channels(lame, outChannel);
    lame_set_out_samplerate(lame, outSampleRate);
    lame_set_brate(lame, outBitrate);
    lame_set_quality(lame, quality);
    lame_init_params(lame);
}

JNIEXPORT jint JNICALL Java_com_pellevel_app_utils_audioRecord_AudioRecordJNI_encode(JNIEnv *env, jclass c,
        jshortArray left, jshortArray right, jint samples, jbyteArray mp3buf) {
    if (!lame) return -1;
    jshort *l = (*env)->GetShortArrayElements(env, left, 0);
    jshort *r = (*env)->GetShortArrayElements(env, right, 0);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, 0);
    int n = lame_encode_buffer(lame, l, r, samples, (unsigned char *) out, (*env)->GetArrayLength(env, mp3buf));
    (*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT jint JNICALL Java_com_pellevel_app_utils_audioRecord_AudioRecordJNI_flush(JNIEnv *env, jclass c, jbyteArray mp3buf) {
    if (!lame) return -1;
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, 0);
    int n = lame_encode_flush(lame, (unsigned char *) out, (*env)->GetArrayLength(env, mp3buf));
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT void JNICALL Java_com_pellevel_app_utils_audioRecord_AudioRecordJNI_close(JNIEnv *env, jclass c) {
    if (lame) lame_close(lame);
    lame = 0;
}
