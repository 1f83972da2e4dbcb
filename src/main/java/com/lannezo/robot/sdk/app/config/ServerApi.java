/*
 * Lists the server endpoints. Each constant pairs an action name with one of the UrlPaths base
 * URLs to form one fixed request URL. getUrl returns that URL as stored, or, when the settings ask
 * for IP hosts, a copy whose domain has been swapped by replaceHost.
 */
package com.lannezo.robot.sdk.app.config;

import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.lannezo.robot.sdk.phone.core.utils.EnvUtils;

public enum ServerApi {

    INIT("init", UrlPaths.openUrl),
    UPLOAD_READ_DATA("uploadreaddata", UrlPaths.systemUrl),
    ADD_MYBOOK("addmybook", UrlPaths.bookshelfUrl),
    MY_BOOK_FROM_TAG("mybookfromtag", UrlPaths.bookshelfUrl),
    DEL_MYBOOK("delmybook", UrlPaths.bookshelfUrl),
    QUERY_BOOK("querybook", UrlPaths.queryUrl),
    MY_BOOK("mybook", UrlPaths.bookshelfUrl),
    QUERY("querybookbyname", UrlPaths.queryUrl),
    GET_UPLOAD_INFO("getuploadinfo", UrlPaths.fileUrl),
    QUERY_BOOKSBYNAMES("querybooksbynames", UrlPaths.queryUrl);


    private final String action;
    private final String url;

    ServerApi(String action, String baseUrl) {
        this.action = action;
        // Built once when the enum loads and stored as-is, so INIT becomes openUrl +
        // "?action=init". The action is appended without encoding.
        this.url = baseUrl + "?action=" + this.action;
    }

    public String getUrl() {
        // The setting is read on every call, so changing it affects the next request without
        // rebuilding the stored url.
        if (CoreHolder.getSettings().isUseIpHost()) {
            return replaceHost(url);
        } else {
            return url;
        }
    }

    // Swaps the domain host for the matching IP address host
    public static String replaceHost(String url) {
        String domain = EnvUtils.isRelease() ? "https://prod.example" : "https://server.example";
        String newDomain = EnvUtils.isRelease() ? "https://203.0.113.10" : "https://203.0.113.20";
        // String.replace swaps every occurrence of the domain. A url that does not contain the
        // domain comes back unchanged.
        return url.replace(domain, newDomain);
    }

    public String getAction() {
        return action;
    }

}
