/*
 * A single static helper that reshapes a flat String array into rows.
 */
package com.pellevel.app.view.mydatepicker;

public final class DataUtils {
    //一维数组按行切分为二维数组
    public static String[][] arraysConvert(String[] ss, int row, int col) {
        String[][] s = new String[row][col];
        for (int i = 0; i < row; i++) {
            s[i] = new String[col];
            // Row i takes ss[i*col] through ss[i*col+col-1]. For example, 6 items with row 2 and
            // col 3 give row 1 = ss[3..5]. ss must hold at least row*col items or arraycopy
            // throws, and any extra items are ignored.
            System.arraycopy(ss, i * col, s[i], 0, col);
        }
        return s;
    }
}
