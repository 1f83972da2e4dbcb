/*
 * Logs the outcome of a post request: for a non-null response whose code is 0 it writes one log
 * line, other codes are ignored, and on error it logs the message with an onError tag.
 */
package com.ximalaya.ting.android.opensdk.player.sigmob;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.util.Logger;

//点击确认广告提示弹窗
class ConfirmPopCallback implements IDataCallBack<PostResponse> {

                    @Override
                    public void onSuccess(PostResponse data) {
                        if(data != null && data.getCode() == 0) {
                            Logger.log("点击确认广告提示弹窗");
                        }
                    }

                    @Override
    public void onError(int code, String message) {
        Logger.log("点击确认广告提示弹窗 onError  " + message);
    }
}
