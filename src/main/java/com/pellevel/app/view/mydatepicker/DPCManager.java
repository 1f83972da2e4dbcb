/*
 * Produces and caches a 6×7 grid of DPInfo for each month, marking weekend columns, today and the
 * dates registered for background decoration. Both setDecorBG and clearnDATE_CACHE empty the month
 * cache, so the next getDateInfo rebuilds grids against the current decoration set. The array that
 * getDateInfo returns is the cached one, shared by every caller of the same month.
 */
package com.pellevel.app.view.mydatepicker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 日历数据：每月 6 行 7 列的日期信息，以及要装饰背景的日期
 */
public class DPCManager {

    /**
     * Created lazily on the first getInstance call and then kept for the life of the process.
     */
    private static DPCManager sManager;

    /**
     * 已算好的月份，key 为 "年:月"
     */
    private final HashMap<String, DPInfo[][]> DATE_CACHE = new HashMap<>();
    /**
     * 需要画背景装饰的日期，格式 "yyyy-M-d"
     */
    private final Set<String> DECOR_CACHE_BG = new HashSet<>();

    private DPCManager() {
    }

    public static DPCManager getInstance() {
        if (sManager == null) {
            sManager = new DPCManager();
        }
        return sManager;
    }

    /**
     * 设置要画背景装饰的日期，格式 "yyyy-M-d"（月、日不补零）
     */
    public void setDecorBG(List<String> dates) {
        // Adds to the dates already stored and removes none; clearing the cache makes months built
        // earlier pick up the new marks.
        DECOR_CACHE_BG.addAll(dates);
        DATE_CACHE.clear();
    }

    /**
     * 清除已算好的月份，下次取数据时按当前装饰重新生成
     */
    public void clearnDATE_CACHE() {
        DATE_CACHE.clear();
    }

    /**
     * 某月（1-12）的日期信息；不属于本月的格子为空 DPInfo（strG 为空串）
     */
    public DPInfo[][] getDateInfo(int year, int month) {
        String key = year + ":" + month;
        DPInfo[][] info = DATE_CACHE.get(key);
        if (info != null) {
            return info;
        }
        Calendar calendar = Calendar.getInstance();
        int todayYear = calendar.get(Calendar.YEAR);
        int todayMonth = calendar.get(Calendar.MONTH) + 1;
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the column of day 1 with
        // Sunday in column 0. Example: a month starting on Wednesday gives 3, so cell i holds day
        // i-2 and cells 0-2 stay blank.
        int firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 42 cells hold any month: at most 6 leading blanks plus 31 days is 37.
        String[] strG = new String[42];
        for (int i = 0; i < 42; i++) {
            int day = i - firstWeekday + 1;
            strG[i] = (day >= 1 && day <= days) ? String.valueOf(day) : "";
        }
        String[][] grid = DataUtils.arraysConvert(strG, 6, 7);
        info = new DPInfo[6][7];
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                DPInfo dpInfo = new DPInfo();
                dpInfo.strG = grid[row][col];
                if (!dpInfo.strG.isEmpty()) {
                    // Columns 0 and 6 are Sunday and Saturday in the Sunday-first layout.
                    dpInfo.isWeekend = col == 0 || col == 6;
                    dpInfo.isToday = year == todayYear && month == todayMonth && dpInfo.strG.equals(String.valueOf(today));
                    // The key is year-month-day without zero padding, e.g. month 3 day 5 gives
                    // "Y-3-5", so it only matches decoration dates given in that same form.
                    dpInfo.isDecorBG = DECOR_CACHE_BG.contains(year + "-" + month + "-" + dpInfo.strG);
                }
                info[row][col] = dpInfo;
            }
        }
        DATE_CACHE.put(key, info);
        return info;
    }
}
