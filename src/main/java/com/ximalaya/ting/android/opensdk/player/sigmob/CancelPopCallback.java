/*
 * Logs the result of the post request for cancelling the ad prompt dialog: one line for a non-null
 * response with code 0, and the message on error.
 */
package com.ximalaya.ting.android.opensdk.player.sigmob;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.util.Logger;

class CancelPopCallback implements IDataCallBack<PostResponse> {
    @Override
    public void onSuccess(PostResponse data) {
        if(data != null && data.getCode() == 0) {
            Logger.log("点击取消广告提示弹窗");
        }
    }

    @Override
    public void onError(int code, String message) {
        Logger.log("点击取消广告提示弹窗 onError  " + message);
    }
}
