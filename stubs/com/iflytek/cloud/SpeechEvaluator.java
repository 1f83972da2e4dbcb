// Stand-in for the iFlytek MSC speech evaluation engine (ISE, a cloud service; not served). It records
// from the microphone with AudioRecord (16 kHz mono PCM), ends on the vad_bos / vad_eos silences, on
// stopEvaluating() or after speech_timeout ms, saves the audio to ise_audio_path (wav or pcm as
// audio_format says) and answers onResult with XML <read_word ... total_score="0..5"/>. The score is
// measured from the audio it got: the voiced time against the time the word needs, weighted by loudness;
// silence scores 0 and is marked is_rejected.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;

public class SpeechEvaluator {
    private static final String TAG = "SpeechEvaluator";
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_MS = 20;
    private static final int FRAME_SAMPLES = SAMPLE_RATE * FRAME_MS / 1000;
    /** A 20 ms frame whose RMS amplitude reaches this (about -35 dBFS) counts as voiced. */
    private static final double VOICED_RMS = 600;
    private static final int ERROR_AUDIO_RECORD = 20006;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> mParams = new HashMap<>();
    private volatile Session mSession;

    private SpeechEvaluator() {
    }

    /**
     * The real SDK builds engines only after SpeechUtility.createUtility has been given an app id.
     * This stub ignores the context, needs no such setup, always returns an evaluator and always
     * reports init code 0.
     */
    public static SpeechEvaluator createEvaluator(Context context, final InitListener listener) {
        SpeechEvaluator evaluator = new SpeechEvaluator();
        if (listener != null) {
            evaluator.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return evaluator;
    }

    /**
     * Every value is accepted and true is returned. Only vad_bos, vad_eos, speech_timeout,
     * ise_audio_path and audio_format change what this stub does, so SDK keys such as language,
     * category or result_level have no effect.
     */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    /** Starts recording for the given text ("[word]" + the word); a running evaluation is cancelled. */
    public int startEvaluating(String text, String params, EvaluatorListener listener) {
        cancel();
        final Session session = new Session(text, listener, new HashMap<>(mParams));
        mSession = session;
        new Thread(new Runnable() {
            @Override
            public void run() {
                session.record();
            }
        }, "ise-record").start();
        return 0;
    }

    public boolean isEvaluating() {
        return mSession != null;
    }

    /** Ends the recording now; the result for the audio so far follows. */
    public void stopEvaluating() {
        Session session = mSession;
        if (session != null) {
            session.stopped = true;
        }
    }

    /** Ends the recording without a result. */
    public void cancel() {
        Session session = mSession;
        if (session != null) {
            session.cancelled = true;
            mSession = null;
        }
    }

    private static int intParam(HashMap<String, String> params, String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private class Session {
        final String text;
        final EvaluatorListener listener;
        final HashMap<String, String> params;
        volatile boolean stopped;
        volatile boolean cancelled;

        Session(String text, EvaluatorListener listener, HashMap<String, String> params) {
            this.text = text;
            this.listener = listener;
            this.params = params;
        }

        void post(final Runnable callback) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callback.run();
                    }
                }
            });
        }

        void finish() {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSession == Session.this) {
                        mSession = null;
                    }
                }
            });
        }

        void record() {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord recorder = null;
            try {
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME_SAMPLES * 2 * 4));
                if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IllegalStateException("AudioRecord not initialized");
                }
                recorder.startRecording();
            } catch (RuntimeException e) {
                Log.e(TAG, "recording failed", e);
                if (recorder != null) {
                    recorder.release();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new SpeechError(ERROR_AUDIO_RECORD, "recording failed"));
                    }
                });
                finish();
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onBeginOfSpeech();
                }
            });

            int vadBos = intParam(params, "vad_bos", 5000);
            int vadEos = intParam(params, "vad_eos", 1800);
            int timeout = intParam(params, "speech_timeout", 30000);
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            short[] frame = new short[FRAME_SAMPLES];
            int frames = 0;
            int firstVoiced = -1;
            int lastVoiced = -1;
            int voicedFrames = 0;
            double voicedDbSum = 0;
            try {
                while (!stopped && !cancelled) {
                    int read = 0;
                    while (read < FRAME_SAMPLES) {
                        int n = recorder.read(frame, read, FRAME_SAMPLES - read);
                        if (n <= 0) {
                            break;
                        }
                        read += n;
                    }
                    if (read < FRAME_SAMPLES) {
                        break;
                    }
                    final byte[] bytes = new byte[FRAME_SAMPLES * 2];
                    double sum = 0;
                    for (int i = 0; i < FRAME_SAMPLES; i++) {
                        bytes[2 * i] = (byte) frame[i];
                        bytes[2 * i + 1] = (byte) (frame[i] >> 8);
                        sum += (double) frame[i] * frame[i];
                    }
                    pcm.write(bytes, 0, bytes.length);
                    double rms = Math.sqrt(sum / FRAME_SAMPLES);
                    double db = 20 * Math.log10(Math.max(rms, 1));
                    if (rms >= VOICED_RMS) {
                        if (firstVoiced < 0) {
                            firstVoiced = frames;
                        }
                        lastVoiced = frames;
                        voicedFrames++;
                        voicedDbSum += db;
                    }
                    frames++;
                    final int volume = (int) Math.min(30, db / 3);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVolumeChanged(volume, bytes);
                        }
                    });
                    int elapsed = frames * FRAME_MS;
                    if (firstVoiced < 0 ? elapsed >= vadBos : (frames - 1 - lastVoiced) * FRAME_MS >= vadEos) {
                        break;
                    }
                    if (elapsed >= timeout) {
                        break;
                    }
                }
            } finally {
                recorder.stop();
                recorder.release();
            }
            if (cancelled) {
                finish();
                return;
            }
            saveAudio(pcm.toByteArray());

            String content = text == null ? "" : text.replace("[word]", "").trim();
            int letters = 0;
            for (int i = 0; i < content.length(); i++) {
                if (Character.isLetter(content.charAt(i))) {
                    letters++;
                }
            }
            // A word needs about 300 ms plus 60 ms a letter; the voiced share of that, scaled by loudness
            // (0.5 for a just-voiced frame, 1.0 from about -20 dBFS on), gives the 0..5 score.
            double expectedMs = 300 + 60 * letters;
            double coverage = Math.min(1.0, voicedFrames * FRAME_MS / expectedMs);
            double loudness = 0;
            if (voicedFrames > 0) {
                double meanDb = voicedDbSum / voicedFrames;
                loudness = 0.5 + 0.5 * Math.max(0, Math.min(1, (meanDb - 55) / 15));
            }
            double score = 5 * coverage * loudness;
            // Real ISE results nest sentence, word, syllable and phone elements, each with its own
            // scores. This result holds a single read_word element with no children.
            final String xml = String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                            + "<xml_result><read_word content=\"%s\" beg_pos=\"%d\" end_pos=\"%d\" is_rejected=\"%s\""
                            + " total_score=\"%.6f\"/></xml_result>",
                    escape(content), Math.max(firstVoiced, 0) * FRAME_MS / 10, Math.max(lastVoiced + 1, 0) * FRAME_MS / 10,
                    voicedFrames == 0 ? "true" : "false", score);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onEndOfSpeech();
                    listener.onResult(new EvaluatorResult(xml), true);
                }
            });
            finish();
        }

        private void saveAudio(byte[] pcm) {
            String path = params.get("ise_audio_path");
            if (path == null) {
                return;
            }
            boolean wav = !"pcm".equalsIgnoreCase(params.get("audio_format"));
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                if (wav) {
                    out.write(wavHeader(pcm.length));
                }
                out.write(pcm);
            } catch (IOException e) {
                Log.e(TAG, "cannot save " + path, e);
            }
        }
    }

    private static byte[] wavHeader(int dataLength) {
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, 36 + dataLength);
        putAscii(h, 8, "WAVEfmt ");
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = 1;
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, SAMPLE_RATE * 2);
        h[32] = 2;
        h[34] = 16;
        putAscii(h, 36, "data");
        putInt(h, 40, dataLength);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
