package com.pellevel.app.view.mydatepicker;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum DPMode {
    // 单选模式
    SINGLE,
    // 多选模式
    MULTIPLE,
    //不可用模式
    NONE
}
