/*
 * InputFilter that rejects an edit when the resulting text would contain a second dot or more than
 * mDotLength characters after the dot.
 */
package com.pellevel.app.utils.edittextfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制小数点后的位数
 */
public class DotLengthInputFilter implements InputFilter {

    private final int mDotLength;

    public DotLengthInputFilter(int dotLength) {
        mDotLength = dotLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would be after the edit: the part before the replaced range, the
        // new input, then the rest. With limit 2, typing "45" at the end of "12.3" gives "12.345",
        // which has three places and is rejected.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length()).toString();
        int dotIndex = result.indexOf('.');
        if (dotIndex >= 0) {
            // A second dot, or more digits after the dot than allowed, rejects the input.
            if (result.indexOf('.', dotIndex + 1) >= 0 || result.length() - dotIndex - 1 > mDotLength) {
                return "";
            }
        }
        // Returning null accepts the input unchanged, while the empty string above drops it.
        return null;
    }
}
