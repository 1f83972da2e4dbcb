/*
 * Reading states, each with display text; play_cartoon's text takes a book name in %s.
 */
package com.lannezo.robot.sdk.app.state;

public enum  ReadState {
    none("未初始化"),idle("空闲"),play_cartoon("宝宝在读《%s》");

    private ReadState(String text){
        this.text = text;
    }
    private String text;
}
