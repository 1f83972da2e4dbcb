package com.pellevel.app.bean;

/**
 * Check result held by the mine pages.
 */
public class CheckBean {

}
