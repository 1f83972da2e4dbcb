/*
 * Holds two strings and a set of boolean flags for decoration sides, festival, solar term, today,
 * weekend, holiday and deferred status. Every field is public and starts as null or false.
 */
package com.pellevel.app.view.mydatepicker;

public class DPInfo {
    public String strF;
    public String strG;
    public boolean isDecorBG;
    public boolean isDecorL;
    public boolean isDecorT;
    public boolean isDecorTL;
    public boolean isDecorTR;
    public boolean isDecorR;

    public boolean isFestival;
    public boolean isSolarTerms;//24节气
    public boolean isToday;
    public boolean isWeekend;
    public boolean isHoliday;
    public boolean isDeferred;
}
