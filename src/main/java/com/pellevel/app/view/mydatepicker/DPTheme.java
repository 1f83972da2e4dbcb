/*
 * An abstract contract of nine int colour getters that every theme must implement; DPBaseTheme
 * gives fixed values for all of them.
 */
package com.pellevel.app.view.mydatepicker;

public abstract class DPTheme {
    public abstract int colorF();
    public abstract int colorG();
    public abstract int colorBG();
    public abstract int colorBGCircle();
    public abstract int colorTitleBG();
    public abstract int colorTitle();
    public abstract int colorToday();
    public abstract int colorWeekend();
    public abstract int colorHoliday();
}
