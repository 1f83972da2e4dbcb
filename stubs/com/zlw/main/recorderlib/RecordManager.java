// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, not served): records the microphone through Android's
// AudioRecord, as fast as it gives samples, into a new MP3 (through the app's LAME encoder, AudioRecordJNI) or WAV
// file in the set folder, and hands the file to the RecordResultListener on stop.
package com.zlw.main.recorderlib;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import com.pellevel.app.utils.audioRecord.AudioRecordJNI;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final RecordManager INSTANCE = new RecordManager();
    private RecordConfig mConfig = new RecordConfig();
    private String mRecordDir;
    private RecordResultListener mRecordResultListener;
    /** The running recording; its thread records while this is still it. */
    private volatile Object mSession;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        mConfig.setFormat(format);
    }

    public RecordConfig getRecordConfig() {
        return mConfig;
    }

    public void changeRecordConfig(RecordConfig config) {
        mConfig = config;
    }

    public void changeRecordDir(String recordDir) {
        mRecordDir = recordDir;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        mRecordResultListener = listener;
    }

    public synchronized void start() {
        if (mSession != null) {
            return;
        }
        final Object session = new Object();
        mSession = session;
        final RecordConfig config = mConfig;
        final File file = new File(mRecordDir, "record_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                + (config.getFormat() == RecordConfig.RecordFormat.MP3 ? ".mp3" : ".wav"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(session, config, file);
            }
        }, TAG).start();
    }

    /** Ends the recording; the listener then gets the file on the recording thread. */
    public synchronized void stop() {
        mSession = null;
    }

    private void record(Object session, RecordConfig config, File file) {
        int bufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(), config.getChannelConfig(), config.getEncodingConfig());
        AudioRecord audioRecord = null;
        RandomAccessFile out = null;
        boolean ok = false;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, config.getSampleRate(),
                    config.getChannelConfig(), config.getEncodingConfig(), Math.max(bufferSize, 4096));
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            boolean mp3 = config.getFormat() == RecordConfig.RecordFormat.MP3;
            int channels = config.getChannelCount();
            int frameBytes = channels * config.getBitsPerSample() / 8;
            if (mp3) {
                AudioRecordJNI.init(config.getSampleRate(), channels, config.getSampleRate(), 32, 7);
            } else {
                out.write(new byte[44]);
            }
            byte[] buffer = new byte[Math.max(bufferSize, 4096) / frameBytes * frameBytes];
            short[] left = new short[buffer.length / frameBytes];
            short[] right = new short[left.length];
            byte[] mp3buf = new byte[left.length * 5 / 4 + 7200];
            audioRecord.startRecording();
            long start = SystemClock.elapsedRealtime();
            long dataLength = 0;
            while (mSession == session) {
                // the microphone gives its samples as time passes
                long due = (SystemClock.elapsedRealtime() - start) * config.getSampleRate() / 1000 * frameBytes - dataLength;
                if (due < frameBytes) {
                    Thread.sleep(10);
                    continue;
                }
                int n = audioRecord.read(buffer, 0, (int) Math.min(buffer.length, due / frameBytes * frameBytes));
                if (n < 0) {
                    throw new IOException("AudioRecord.read failed: " + n);
                }
                if (mp3) {
                    int samples = n / frameBytes;
                    for (int i = 0; i < samples; i++) {
                        left[i] = sample(buffer, i * frameBytes, frameBytes / channels);
                        right[i] = sample(buffer, (i + 1) * frameBytes - frameBytes / channels, frameBytes / channels);
                    }
                    out.write(mp3buf, 0, AudioRecordJNI.encode(left, right, samples, mp3buf));
                } else {
                    out.write(buffer, 0, n);
                }
                dataLength += n;
            }
            if (mp3) {
                out.write(mp3buf, 0, AudioRecordJNI.flush(mp3buf));
                AudioRecordJNI.close();
            } else {
                out.seek(0);
                out.write(wavHeader(config, dataLength));
            }
            ok = true;
        } catch (IOException | RuntimeException | InterruptedException e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            synchronized (this) {
                if (mSession == session) {
                    mSession = null;
                }
            }
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                ok = false;
            }
        }
        if (ok && mRecordResultListener != null) {
            mRecordResultListener.onResult(file);
        }
    }

    /** One sample as 16-bit PCM: 8-bit samples are unsigned, 16-bit ones little-endian. */
    private static short sample(byte[] b, int at, int bytes) {
        return bytes == 1 ? (short) (((b[at] & 0xff) - 128) << 8) : (short) ((b[at] & 0xff) | (b[at + 1] << 8));
    }

    private static byte[] wavHeader(RecordConfig config, long dataLength) {
        int channels = config.getChannelCount();
        int bits = config.getBitsPerSample();
        int byteRate = config.getSampleRate() * channels * bits / 8;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataLength));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, config.getSampleRate());
        putInt(h, 28, byteRate);
        putShort(h, 32, channels * bits / 8);
        putShort(h, 34, bits);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataLength);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        putShort(b, at, v & 0xffff);
        putShort(b, at + 2, v >>> 16);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >>> 8);
    }
}
