/*
 * Request carrying two Gson-exposed strings: a feature version and a book name.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.google.gson.annotations.Expose;

public class SearchFeaRequest {
    @Expose
    public String version ;//feaversion

    @Expose
    public String bookname;//name自动获取:如2041
}
