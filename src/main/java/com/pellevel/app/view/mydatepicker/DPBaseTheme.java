/*
 * A concrete DPTheme that answers each of the nine colour queries with a fixed packed int
 * constant, so every instance returns the same values. Subclasses can override single colours or
 * add more, as DPCNTheme does.
 */
package com.pellevel.app.view.mydatepicker;

public class DPBaseTheme extends DPTheme {
    @Override
    public int colorF() {
        return -289371484;
    }

    @Override
    public int colorG() {
        return -16777216;
    }

    @Override
    public int colorBG() {
        return -1;
    }

    @Override
    public int colorBGCircle() {
        return 1140850688;
    }

    @Override
    public int colorTitleBG() {
        return -820358;
    }

    @Override
    public int colorTitle() {
        return -285212673;
    }

    @Override
    public int colorToday() {
        return -256;
    }

    @Override
    public int colorWeekend() {
        return -16777216;
    }

    @Override
    public int colorHoliday() {
        return -2130782506;
    }
}
