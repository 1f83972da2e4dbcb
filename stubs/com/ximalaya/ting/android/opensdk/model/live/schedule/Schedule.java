// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): Schedule, a slot of a radio timetable (JSON field relatedProgram).
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;

public class Schedule extends PlayableModel {
    private Program relatedProgram;

    public Program getRelatedProgram() {
        return relatedProgram;
    }
}
