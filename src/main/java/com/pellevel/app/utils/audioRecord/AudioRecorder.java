/*
 * Records mono 16-bit PCM from the microphone at 44100 Hz and has it encoded into a time-named MP3
 * file. start builds a fresh AudioRecord and AudioEncodeThread, then a reader thread pulls PCM,
 * queues it for the encoder and derives an RMS volume; a handler, when set, gets SOUND_CHANGE
 * messages carrying that volume from a 100 ms timer and after every read. stop only clears the
 * flag: the reader thread then stops and releases its recorder and sends the stop message, and the
 * finished path reaches the listener later from the encode thread.
 */
package com.pellevel.app.utils.audioRecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.pellevel.app.core.Constants;
import com.pellevel.app.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音管理类
 */

public class AudioRecorder {
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int DEFAULT_RATE_IN_HZ = 44100;
    private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Notification period and rounding unit for the buffer, in frames; 160 frames at 44100 Hz is
     * about 3.6 ms.
     */
    private static final int FRAME_COUNT = 160;

    /**
     * Used as Message.what for volume updates, with the volume in arg1.
     */
    public static final int SOUND_CHANGE = 233;

    private int bufferSize; //最小缓存区
    private AudioRecord audioRecord;
    private AudioEncodeThread encodeThread;//录音子线程（转mp3）
    private OnAudioProcessFinishListener onAudioProcessFinishListener;//监听录音完成

    private boolean isRecording = false;//是否录音中
    private short[] pcmBuffer;//PCM缓存区
    private Handler onAudioSoundChangeHandler;//录音状态回调
    private Message onAudioSoundChangeMessage;
    /**
     * Last RMS amplitude, written by the reader thread and read by the timer.
     */
    private int volume;
    private Runnable countdownTimer;

    public AudioRecorder(OnAudioProcessFinishListener onAudioProcessFinishListener) {
        this.onAudioProcessFinishListener = onAudioProcessFinishListener;
    }

    public void setOnAudioSoundChangeHandler(Handler onAudioSoundChangeHandler) {
        this.onAudioSoundChangeHandler = onAudioSoundChangeHandler;
    }

    public boolean start() throws FileNotFoundException {
        // A second start while recording is refused and leaves the running session untouched.
        if (isRecording) {
            return false;
        }
        isRecording = true;
        initAudioRecorder();
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.startRecording();
            //每100毫秒把录音振幅回调到界面
            if (onAudioSoundChangeHandler != null) {
                // The Runnable is built once and reused; it reposts itself every 100 ms until stop
                // removes it.
                if (countdownTimer == null) {
                    countdownTimer = new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = SOUND_CHANGE;
                            message.arg1 = volume;
                            onAudioSoundChangeHandler.sendMessage(message);
                            onAudioSoundChangeHandler.postDelayed(this, 100);
                        }
                    };
                }
                onAudioSoundChangeHandler.postDelayed(countdownTimer, 100);
            }

            // Fields are copied into locals so this reader keeps its own recorder, encoder and
            // buffer even if a later start replaces the fields.
            final AudioRecord record = audioRecord;
            final AudioEncodeThread encoder = encodeThread;
            final short[] buffer = pcmBuffer;
            final int size = bufferSize;
            new Thread() {
                @Override
                public void run() {
                    //开始读取前先等待500ms
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //设置为最高优先级(保证把所有AudioRecord的数据都发送出去)
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                    // Loop ends when stop clears isRecording, or when a newer start replaced the
                    // recorder; this thread's recorder is then released here,
                    // on this thread, before the stop message reaches the encoder.
                    while (isRecording && audioRecord == record) {
                        // Reads up to size shorts into the shared buffer; zero or negative results
                        // are skipped and the loop reads again.
                        int readSize = record.read(buffer, 0, size);
                        if (readSize > 0) {
                            encoder.addTask(buffer, readSize);
                            //calculate volume
                            calculateRealVolume(buffer, readSize);
                            if (onAudioSoundChangeHandler != null) {
                                // The first update uses a new Message and later ones take pooled
                                // Messages from the handler; either way arg1 holds the volume just
                                // computed.
                                if (onAudioSoundChangeMessage == null) {
                                    onAudioSoundChangeMessage = new Message();
                                    onAudioSoundChangeMessage.what = SOUND_CHANGE;
                                } else {
                                    onAudioSoundChangeMessage = onAudioSoundChangeHandler.obtainMessage();
                                }
                                onAudioSoundChangeMessage.arg1 = volume;
                                onAudioSoundChangeHandler.sendMessage(onAudioSoundChangeMessage);
                            }
                        }
                    }
                    //释放资源
                    record.stop();
                    record.release();
                    // Clears the field only when no newer start has replaced it.
                    if (audioRecord == record) {
                        audioRecord = null;
                    }
                    // Lets the encoder drain the chunks this reader queued, finish the file and
                    // call the listener.
                    encoder.sendStopMessage();
                }

                /**
                 * Calculate the root-mean-square of an array of audio
                 */
                private void calculateRealVolume(final short[] buffer, final int readSize) {
                    // Root mean square of the read samples: for samples 3 and -4 the sum is 25,
                    // the mean 12.5 and the root 3.53, so volume becomes 3. Each square of a short
                    // fits in an int, at most 1073741824, and the sum is kept in a double.
                    double sum = 0;
                    for (int i = 0; i < readSize; i++) {
                        sum += buffer[i] * buffer[i];
                    }
                    if (readSize > 0) {
                        final double amplitude = sum / readSize;
                        volume = (int) Math.sqrt(amplitude);
                    }
                }
            }.start();
            return true;
        } else {
            // Resetting the flag lets a later start try again.
            isRecording = false;
            audioRecord.release();
            audioRecord = null;
            ToastUtils.showShort("录音设备异常，请检查手机录音功能");
            return false;
        }
    }

    public void stop() {
        // Returns at once; the reader thread sees the cleared flag after its current read and does
        // the releasing.
        isRecording = false;

        if (onAudioSoundChangeHandler != null) {
            onAudioSoundChangeHandler.removeCallbacks(countdownTimer);
            // Drops SOUND_CHANGE messages already waiting in the handler's queue.
            onAudioSoundChangeHandler.removeMessages(SOUND_CHANGE);
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    private void initAudioRecorder() throws FileNotFoundException {
        // Rounds the minimum buffer up to whole 160-frame units: a minimum of 3584 bytes is 1792
        // frames, 1792 % 160 = 32, so 128 frames are added to reach 1920 frames, or 3840 bytes.
        bufferSize = AudioRecord.getMinBufferSize(DEFAULT_RATE_IN_HZ,
                DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT);
        int bytesPerFrame = DEFAULT_AUDIO_FORMAT == AudioFormat.ENCODING_PCM_16BIT ? 2 : 1;
        int frameSize = bufferSize / bytesPerFrame;
        if (frameSize % FRAME_COUNT != 0) {
            //帧数向上取整为FRAME_COUNT的整数倍
            frameSize += (FRAME_COUNT - frameSize % FRAME_COUNT);
            bufferSize = frameSize * bytesPerFrame;
        }

        //录音初始化
        audioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE, DEFAULT_RATE_IN_HZ,
                DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT, bufferSize);
        // A recorder that failed to initialize gets no encoder or output file; start releases it.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return;
        }
        // Holds bufferSize shorts, the same count the reader asks read for.
        pcmBuffer = new short[bufferSize];

        // The native encoder is set up again on each start, for mono output at the 44100 Hz input
        // rate.
        AudioRecordJNI.init(DEFAULT_RATE_IN_HZ, 1, DEFAULT_RATE_IN_HZ, 32, 7);//bitRate=>32

        File file = defaultAudioFile();
        // The directory must exist before the encoder's constructor opens its FileOutputStream.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        //初始化编码线程（lame转码）
        encodeThread = new AudioEncodeThread(defaultAudioFile(),
                bufferSize, onAudioProcessFinishListener);
        encodeThread.start();

        //设置回调
        audioRecord.setRecordPositionUpdateListener(encodeThread, encodeThread.getStopHandler());
        //设置每多少帧触发一次onPeriodicNotification()
        audioRecord.setPositionNotificationPeriod(FRAME_COUNT);
    }

    private File defaultAudioFile() {
        String path = Constants.ROOT_FILEPATH + "/media/audio/";
        // The file name is the current time to the second plus .mp3.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        String name = dateFormat.format(new Date(System.currentTimeMillis()));
        File audioFile = new File(path, name + ".mp3");
        return audioFile;
    }
}
