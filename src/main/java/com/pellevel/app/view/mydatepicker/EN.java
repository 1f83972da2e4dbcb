/*
 * Supplies the English labels for the date picker: weekday abbreviations starting with Sunday,
 * full month names, the BC marker and the confirm button text.
 */
package com.pellevel.app.view.mydatepicker;

/**
 * English texts
 */
public class EN extends DPLManager {
    @Override
    public String[] titleWeek() {
        return new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    }

    @Override
    public String[] titleMonth() {
        return new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    }

    @Override
    public String titleBC() {
        return "B.C.";
    }

    @Override
    public String titleEnsure() {
        return "OK";
    }
}
