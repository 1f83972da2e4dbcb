/*
 * Runs MP3 encoding of recorded PCM on its own looper thread. A reader thread queues copies of PCM
 * chunks with addTask; each AudioRecord periodic notification, delivered on this thread's looper,
 * encodes one queued chunk through the native encoder and appends the bytes to the output file. A
 * stop message drains the rest of the queue, flushes and closes the encoder and stream, hands the
 * file path to the listener and quits the looper. start must run before getStopHandler or
 * sendStopMessage, which throw IllegalStateException otherwise.
 */
package com.pellevel.app.utils.audioRecord;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 录音子线程，用于将录音转换为mp3
 */
public class AudioEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    private static final int PROCESS_STOP = 1;//结束录制标志

    /**
     * Shared between the reader thread, which adds at the tail, and this thread, which removes
     * from the head, so chunks are encoded in the order they were read.
     */
    private List<Task> tasks = Collections.synchronizedList(new ArrayList<Task>()); //任务队列，保证线程安全

    private FileOutputStream fileOutputStream;//输出流
    private byte[] buffer;//lame编码的缓冲区
    private File file;//mp3存放路径

    private StopHandler handler;
    private OnAudioProcessFinishListener onAudioProcessFinishListener;

    public AudioEncodeThread(File file, int bufferSize, OnAudioProcessFinishListener onAudioProcessFinishListener) throws FileNotFoundException {
        super("AudioEncodeThread");
        this.file = file;
        // Opening the stream here creates or truncates the file at once and throws
        // FileNotFoundException if its directory does not exist.
        fileOutputStream = new FileOutputStream(file);
        // For bufferSize 3840: 3840 × 2 × 1.25 + 7200 = 16800 bytes, the room given to one encoded
        // chunk.
        double bfSize = bufferSize * 2 * 1.25 + 7200;
        buffer = new byte[(int) bfSize];
        this.onAudioProcessFinishListener = onAudioProcessFinishListener;
    }

    @Override
    public synchronized void start() {
        // The handler is built only after the thread starts, because getLooper waits until the
        // looper exists.
        super.start();
        //处理录音结束消息的Handler
        handler = new StopHandler(getLooper(), this);
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        //周期回调，编码队列中的一段音频数据
        processData();
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {

    }

    public void addTask(short[] rawData, int readSize) {
        //先保存rawData的副本，再添加到任务队列，保证数据不被AudioRecord占有
        tasks.add(new Task(rawData, readSize));
    }

    public void sendStopMessage() {
        check();
        handler.sendEmptyMessage(PROCESS_STOP);
    }

    public Handler getStopHandler() {
        check();
        return handler;
    }

    private void check() {
        if (handler == null) {
            throw new IllegalStateException();
        }
    }

    private static class StopHandler extends Handler {

        private AudioEncodeThread encodeThread;

        public StopHandler(Looper looper, AudioEncodeThread encodeThread) {
            super(looper);
            this.encodeThread = encodeThread;
        }

        /**
         * Drops pending messages, encodes the audio still queued, flushes and closes the encoder,
         * reports the file path, then quits the looper so the thread ends; the listener gets the
         * finished file.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROCESS_STOP) {
                this.removeCallbacksAndMessages(null);
                while (encodeThread.processData() > 0) ;
                //释放录音资源
                encodeThread.flushAndRelease();
                // The listener runs on this background thread, not on the UI thread.
                encodeThread.onAudioProcessFinish(encodeThread.file.getPath());
                //完成录音
                getLooper().quit();
            }
        }
    }

    private class Task {

        private short[] rawData;
        private int readSize;

        public Task(short[] rawData, int readSize) {
            this.rawData = rawData.clone();
            this.readSize = readSize;
        }

        public short[] getData() {
            return rawData;
        }

        public int getReadSize() {
            return readSize;
        }
    }

    private void flushAndRelease() {
        // Writing, closing the stream and closing the native encoder all sit inside this branch,
        // so they happen only when the flush returns more than zero bytes.
        final int flushResult = AudioRecordJNI.flush(buffer);
        if (flushResult > 0) {
            try {
                fileOutputStream.write(buffer, 0, flushResult);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                AudioRecordJNI.close();
            }
        }
    }

    /**
     * Encodes at most one queued chunk and returns its sample count, or 0 when the queue is empty,
     * which is what ends the drain loop in StopHandler.
     */
    private int processData() {
        if (tasks.size() > 0) {
            Task task = tasks.remove(0);
            short[] rawData = task.getData();
            int readSize = task.getReadSize();
            // The same mono array is passed as both the left and the right channel.
            int encodedSize = AudioRecordJNI.encode(rawData, rawData, readSize, buffer);
            if (encodedSize > 0) {
                try {
                    fileOutputStream.write(buffer, 0, encodedSize);
                } catch (IOException e) {
                    // A failed write is printed and that chunk's bytes are lost; encoding goes on
                    // with the next chunk.
                    e.printStackTrace();
                }
            }
            return readSize;
        }
        return 0;
    }

    /**
     * Synchronized on this thread object and called from the encode thread.
     */
    private synchronized void onAudioProcessFinish(final String path) {
        onAudioProcessFinishListener.onAudioProcessFinish(path);
    }
}
