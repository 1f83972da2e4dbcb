/*
 * Logs the result of a post request about full ad playback: a success line only for a non-null
 * response whose code is 0, nothing for other codes, and the message on error.
 */
package com.ximalaya.ting.android.opensdk.player.sigmob;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.util.Logger;

//广告完整播放
class AdCompleteCallback implements IDataCallBack<PostResponse> {
    @Override
    public void onSuccess(PostResponse object) {
        if(object != null && object.getCode() == 0) {
            Logger.log("广告完整播放");
        }
    }

    @Override
    public void onError(int code, String message) {
        Logger.log("广告完整播放窗 onError  " + message);
    }
}
