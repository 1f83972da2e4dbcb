package com.pellevel.app.base;

/**
 * 网络状态变化回调
 */
public interface INetEvent {
    /**
     * @param netMobile NetWorkUtils.NETWORK_NONE / NETWORK_MOBILE / NETWORK_WIFI
     */
    void onNetChange(int netMobile);
}
