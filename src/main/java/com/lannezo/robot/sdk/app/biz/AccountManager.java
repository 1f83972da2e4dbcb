/*
 * Eagerly created singleton that authenticates the app with the backend and reports whether a user
 * id belongs to the current user. init sends the configured app secret to the INIT endpoint. Its
 * pre-callback copies the returned access token into the shared CoreHolder settings, as both the
 * access token and the app token, and then returns the response unchanged. Debug output is printed
 * only while isDebug is true and the text is not empty.
 */
package com.lannezo.robot.sdk.app.biz;

import android.text.TextUtils;
import android.util.Log;

import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.base.Result;
import com.lannezo.robot.sdk.app.appbean.bind.InitAction;
import com.lannezo.robot.sdk.app.appbean.bind.InitResult;
import com.lannezo.robot.sdk.app.config.ServerApi;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.RequestFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 用于项目token以及用户信息的获取
 *
 */
public class AccountManager extends BaseManager {

    private static final String TAG = AccountManager.class.getSimpleName();

    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    private boolean isDebug = true;

    private AccountManager(){
        logD("AccountManager is init......");
    }


    /**
     * 初始化后台服务
     */
    public void init(final CoreHolder.TaskCallback<Response<?>> callBack) {
        InitAction action = new InitAction();
        action.appsecret = CoreHolder.getSettings().getAppSecret();
        // This Gson type token makes the result parse as InitResult; the cast in the pre-callback
        // relies on it.
        Type typeToken = new TypeToken<Response<InitResult>>() {
        }.getType();

        RequestFactory.sendRequest(ServerApi.INIT, action, typeToken, callBack, new CoreHolder.PreCallback<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> response) {
                // An authorization failure logs the fixed number 1402 instead of the response
                // code; any other failure logs the server's code.
                if(response.isAuthorizedFail()){
                    Log.e(ReadBookInterface.TAG , "initfail   "+1402);
                }else if(!response.isSuccess()){
                    Log.e(ReadBookInterface.TAG , "initfail   "+response.code);
                }

                // A failed response, or a successful one with no result, is passed back without
                // changing the settings.
                if(!response.isSuccess()){
                    return response;
                }
                Result result =  response.result;
                if (result == null) {
                    return response;
                }

                InitResult initresult= (InitResult) result;

                CoreHolder.getSettings().setAccessToken(initresult.access_token);
                CoreHolder.getSettings().setAppToken(initresult.access_token);


                return response;
            }
        });

    }


    /**
     * The int argument is boxed to Integer for equals, so the match holds only when getUserId
     * returns an equal Integer.
     */
    public boolean isSelf(int userId){
        return CoreHolder.getSettings().getUserId().equals(userId);
    }


    /**
     * 打印底层日志
     * @param logStr
     */
    protected void logD(String logStr) {
        if(isDebug && !TextUtils.isEmpty(logStr)){
            com.lannezo.robot.utils.Log.d(TAG,logStr);
        }

    }
}
