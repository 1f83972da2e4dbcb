// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): IDataCallBack, the answer to a request, on the main thread.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T object);

    void onError(int code, String message);
}
