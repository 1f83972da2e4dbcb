// Stand-in for the Sigmob "windad" ad SDK (not served): WindAdOptions, the app id and key the SDK starts with.
package com.xmlywind.windad;

public class WindAdOptions {
    final String appId;
    final String appKey;

    public WindAdOptions(String appId, String appKey, boolean usePersonalizedAdvertising) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
