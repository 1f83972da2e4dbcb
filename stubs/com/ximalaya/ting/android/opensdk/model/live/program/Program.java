// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): Program, the programme a radio Schedule airs (JSON fields programName, backPicUrl).
package com.ximalaya.ting.android.opensdk.model.live.program;

public class Program {
    private String programName;
    private String backPicUrl;

    public String getProgramName() {
        return programName;
    }

    public String getBackPicUrl() {
        return backPicUrl;
    }
}
