package com.pellevel.app.bean.kecheng;

import java.util.List;

/**
 * Texts and icons of the buy-SVIP dialog. The callers read the fields directly.
 */
public class KCTips {

    /**
     * icons is null, not an empty list, when the key is absent.
     */
    public String text1;
    public String text2;
    public List<Icon> icons;

    public static class Icon {

        public String icon;
        public String text;
    }
}
