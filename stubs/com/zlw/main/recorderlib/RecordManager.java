// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, not served): records the microphone through Android's
// AudioRecord into a new WAV file in the set folder, and hands the file to the RecordResultListener on stop.
package com.zlw.main.recorderlib;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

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
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".wav");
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
            out.write(new byte[44]);
            byte[] buffer = new byte[Math.max(bufferSize, 4096)];
            audioRecord.startRecording();
            long dataLength = 0;
            while (mSession == session) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n < 0) {
                    throw new IOException("AudioRecord.read failed: " + n);
                }
                out.write(buffer, 0, n);
                dataLength += n;
            }
            out.seek(0);
            out.write(wavHeader(config, dataLength));
            ok = true;
        } catch (IOException | RuntimeException e) {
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
