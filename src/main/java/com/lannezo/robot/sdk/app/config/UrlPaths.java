/*
 * Builds the server URLs once, at class load, from the host EnvUtils returns, with each service
 * path placed under /lannezo/.
 */
package com.lannezo.robot.sdk.app.config;

import com.lannezo.robot.sdk.phone.core.utils.EnvUtils;

public interface UrlPaths {
    String host = EnvUtils.getProdBaseUrl();
    String baseUrl = host + "/lannezo/";
    String openUrl = baseUrl + "open";
    String bookshelfUrl = baseUrl + "bookshelf";
    String systemUrl = baseUrl + "system";
    String queryUrl = baseUrl + "query";
    String fileUrl = baseUrl + "file";

    interface CdnConfig {
        /**
         * The replace targets the whole literal, so host always ends up as the https CDN address.
         */
        String host = "http://legacy-cdn.example".replace("http://legacy-cdn.example", "https://cdn.example");
    }

}
