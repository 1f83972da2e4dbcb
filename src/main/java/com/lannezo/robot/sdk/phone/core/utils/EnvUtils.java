package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;

/**
 * Where the SDK's server is. The base URL comes from the Java system property "lannezo.host"
 * (e.g. http://127.0.0.1:8080), so runs and tests can point the SDK at another machine; without
 * it the release host is used.
 */
public class EnvUtils {
    private static final String RELEASE_HOST = "https://prod.example";
    private static final String RELEASE_TAG = "release";

    /**
     * Without a trailing "/", since UrlPaths appends "/lannezo/".
     */
    public static String getProdBaseUrl() {
        // Read on every call, so setting the property later takes effect on the next URL built.
        String host = System.getProperty("lannezo.host", RELEASE_HOST);
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    /**
     * The maker's online image search (cover search, auto-correction) with its scheme, host and port
     * replaced by the Java system property "lannezo.search" (e.g. http://127.0.0.1:8080) when set.
     */
    public static String searchUrl(String url) {
        String host = System.getProperty("lannezo.search");
        return host == null ? url : url.replaceFirst("^[a-z]+://[^/]+", host.replaceAll("/+$", ""));
    }

    public static boolean isRelease() {
        return RELEASE_TAG.equals(getReleaseTag());
    }

    /**
     * Sent as "u_mode" with the online image searches.
     */
    public static String getReleaseTag() {
        return RELEASE_TAG;
    }

    /**
     * The context is not used; every caller gets the same tag.
     */
    public static String getReleaseTagFor(Context context) {
        return getReleaseTag();
    }
}
