/*
 * Checks a string against a fixed e-mail pattern; null input returns false instead of throwing.
 */
package com.pellevel.app.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

    private static final String REGEX_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

    public static boolean isEmail(String input) {
        return input != null && Pattern.matches(REGEX_EMAIL, input);
    }
}
