package com.pellevel.app.base;

/**
 * Activity 的全局配置
 */
public class SspConfig {
    /**
     * 竖屏显示
     */
    public static final boolean SSPPORTRAIT = true;
    /**
     * 点击窗口外部是否关闭 Activity
     */
    public static final boolean SSPOUTSIDE = false;
}
