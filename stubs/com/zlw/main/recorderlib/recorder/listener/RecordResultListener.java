// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, not served): gets the finished recording.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    /** Called on the recording thread. */
    void onResult(File result);
}
