/*
 * Sends page images to the search service and reports results through typed task callbacks.
 * searchBook posts a book search with user parameters. Before the caller sees the result, it
 * re-initialises the account manager when the server does not confirm the token.
 * autoCorrectByImage Base64-encodes a raw image and passes it on as an all-direction correction
 * request, failing at once with code 600 when there is no network. The single instance is built
 * eagerly when the class loads.
 */
package com.lannezo.robot.sdk.phone.business;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lannezo.robot.sdk.app.biz.BaseManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.AutoCorrectResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SearchBookResult;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.SeriesBookCartoonRequest;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.EnvUtils;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtil;
import com.lannezo.robot.utils.Log;

import java.lang.reflect.Type;

public class ContentManager extends BaseManager {
    private static final String TAG = ContentManager.class.getSimpleName();
    private static final ContentManager instance = new ContentManager();

    public static ContentManager getInstance() {
        return instance;
    }

    private ContentManager() {
        Log.d(TAG, "ContentManager is init......");
    }

    /**
     * bookname and finger_flag are sent as given; with isWarpInfo, a default WarpInfo is logged
     * and attached. timeout goes straight to execute.
     */
    public void searchBook(boolean isWarpInfo, String image, String bookname, int finger_flag, int timeout, CoreHolder.TaskCallback<SearchBookResult> callback) {
        SeriesBookCartoonRequest request = new SeriesBookCartoonRequest();
        request.bookname = bookname;
        request.finger_flag = finger_flag;
        request.setImage(image);
        if (isWarpInfo) {
            Log.e("http", "warpInfo==" + new SeriesBookCartoonRequest.WarpInfo().toString());
            request.setWarp_info(new SeriesBookCartoonRequest.WarpInfo());
        }
        CoreHolder.createToolKit()
                .addHeader("Expect","")
                .addParam("u_mode", EnvUtils.getReleaseTag())
                .addParam("u_id", CoreHolder.getSettings().getUserId())
                .addParam("u_token", CoreHolder.getSettings().getUserToken())
                .build()
                .setPreCallback(new CoreHolder.PreCallback() {
                    @Override
                    public Object taskPreOk(String tag, Object data) {
                        return checkToken(tag, (SearchBookResult) data);
                    }

                    // Any check_token_result other than "1", including null, triggers account
                    // re-initialisation. The result is still returned unchanged, so the caller's
                    // callback runs.
                    public SearchBookResult checkToken(String tag, SearchBookResult data) {
                        if (!TextUtils.equals("1", data.check_token_result)) {
                            CoreHolder.getAccountManager().init(null);
                        }
                        return data;
                    }
                })
                .setRequestBody(request)
                .setResultType((Type) SearchBookResult.class)
                .setUrl(EnvUtils.searchUrl("https://ai.readingrobot.example:8094/search/"))
                .setCallback(callback)
                .execute(timeout);
    }

    public void autoCorrectByImage(byte[] finalBuf, Context context, CoreHolder.TaskCallback<AutoCorrectResult> callback) {
        if(NetworkUtil.getInstance().isNetworkAvailable(context)) {
            Log.d(TAG, "check page ; isNetwork ...,will search img online ...");
            // Base64.DEFAULT inserts line breaks into the encoded text.
            String resultImg = Base64.encodeToString(finalBuf, Base64.DEFAULT);
            CoreHolder.getBusiness().autoCorrectAllDirection(resultImg, callback);
        }else {
            // Fails synchronously with the message "no network", code 600 and no data, and sends
            // no request.
            callback.taskFail("no network", 600, null);
        }
    }

    /**
     * Unlike searchBook, this sends only the image, takes u_id from getUid as a string, has no
     * token pre-check and uses execute's default timeout.
     */
    public void autoCorrectAllDirection(String image, CoreHolder.TaskCallback<AutoCorrectResult> callback) {
        SeriesBookCartoonRequest request = new SeriesBookCartoonRequest();
        request.setImage(image);
        CoreHolder.createToolKit()
                .addHeader("Expect","")
                .addParam("u_mode", EnvUtils.getReleaseTag())
                .addParam("u_id", "" + CoreHolder.getSettings().getUid())
                .addParam("u_token", CoreHolder.getSettings().getUserToken())
                .build()
                .setRequestBody(request)
                .setResultType((Type) AutoCorrectResult.class)
                .setUrl(EnvUtils.searchUrl("http://op.readingrobot.example:8094/search_all_direction/"))
                .setCallback(callback)
                .execute();
    }
}
