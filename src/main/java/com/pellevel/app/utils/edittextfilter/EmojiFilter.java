/*
 * InputFilter that strips characters in emoji-related ranges from typed or pasted text, plus a
 * helper that adds it to an EditText's existing filters.
 */
package com.pellevel.app.utils.edittextfilter;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 禁止输入表情符号
 */
public class EmojiFilter implements InputFilter {

    /**
     * 在已有过滤器后追加表情过滤
     */
    public static void setEditTextFilter(EditText editText) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        // The existing filters keep their order, and the new filter runs last.
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new EmojiFilter();
        editText.setFilters(filters);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isEmojiChar(c)) {
                if (builder == null) {
                    // The builder is created only at the first rejected character and starts with
                    // the accepted text before it; after that, accepted characters are appended
                    // and rejected ones are skipped.
                    builder = new StringBuilder(source.subSequence(start, i));
                }
            } else if (builder != null) {
                builder.append(c);
            }
        }
        // null keeps the input as typed when nothing was removed; for the input a, U+2600, b the
        // result is "ab".
        return builder == null ? null : builder.toString();
    }

    /**
     * 代理对（大多数表情）、杂项符号和变体选择符
     */
    private static boolean isEmojiChar(char c) {
        // Each char is checked on its own, so both halves of any surrogate pair are dropped, which
        // removes every character outside the Basic Multilingual Plane, not only emoji.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0xFE00 && c <= 0xFE0F)
                || c == 0x200D;
    }
}
