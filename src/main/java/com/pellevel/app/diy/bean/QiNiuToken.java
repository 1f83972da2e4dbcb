/*
 * Plain holder of a domain, a token and a numeric id.
 */
package com.pellevel.app.diy.bean;

public class QiNiuToken {


    public String domain;
    public String token;
    public long id;
}
