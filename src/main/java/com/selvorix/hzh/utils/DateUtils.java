package com.selvorix.hzh.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The "last refreshed" label a list shows under its pull header, e.g. "最后更新：今天 12:30".
     */
    public static String getTimeLabel(Context context) {
        // HH is 24-hour time, so 2:05 p.m. shows as 14:05; the day word never changes.
        return "最后更新：今天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }
}
