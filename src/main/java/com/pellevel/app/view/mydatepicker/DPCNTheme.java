/*
 * Extends DPBaseTheme with two extra constant colours that DPTheme does not declare.
 */
package com.pellevel.app.view.mydatepicker;

public class DPCNTheme extends DPBaseTheme {
    public int colorL() {
        return -293042040;
    }

    public int colorDeferred() {
        return 1354006898;
    }
}
