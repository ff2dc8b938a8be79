package com.selvorix.hzh.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to pixels at the screen's density, rounded, e.g. 30dp at density 2 gives 60.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values: 3dp at density 1.5 is 4.5, giving
        // 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
