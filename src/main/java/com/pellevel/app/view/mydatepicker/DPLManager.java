/*
 * Supplies title strings through one lazily created shared instance: the first getInstance call
 * picks CN when the default locale language is zh and EN otherwise.
 */
package com.pellevel.app.view.mydatepicker;

import java.util.Locale;

public abstract class DPLManager {
    private static DPLManager sLanguage;

    public static DPLManager getInstance() {
        // Decided only once, so a later change of the default locale keeps the first choice.
        if (sLanguage == null) {
            if (Locale.getDefault().getLanguage().toLowerCase().equals("zh")) {
                sLanguage = new CN();
            } else {
                sLanguage = new EN();
            }
        }
        return sLanguage;
    }
    public abstract String[] titleWeek();
    public abstract String[] titleMonth();
    public abstract String titleBC();
    public abstract String titleEnsure();
}
