package com.lannezo.robot.sdk.phone.core.cache;

/**
 * Holds the callback type of the global network-error hook (see SdkPrefsStore.setCallback).
 */
public class BaseTaskRunner {

    /**
     * HttpTask posts this through the settings' handler instead of calling it on the network
     * thread.
     */
    public interface StringCallback {
        /**
         * @param result the server's answer code, e.g. "1402" or "1403"
         */
        void onResult(String result);
    }
}
