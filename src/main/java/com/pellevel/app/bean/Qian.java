package com.pellevel.app.bean;

/**
 * Reply of the sign-in request.
 */
public class Qian {

}
