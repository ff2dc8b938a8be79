package com.selvorix.hzh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Colours the status bar with color darkened by alpha (0 keeps the colour, 255 gives black).
     * Before API 21 the bar keeps its colour.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and setStatusBarColor exist only from API 21, hence
        // the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Per-channel scale: alpha 128 gives a ≈ 0.498, so red 200 becomes (int)(99.6 + 0.5) =
            // 100; the 0.5 rounds rather than truncates.
            float a = 1 - alpha / 255f;
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A translucent status flag left on would keep the system's own shading instead of the
            // colour set below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.rgb((int) (Color.red(color) * a + 0.5f),
                    (int) (Color.green(color) * a + 0.5f), (int) (Color.blue(color) * a + 0.5f)));
        }
    }

    /**
     * Makes the status bar see-through with dark icons, the content drawn beneath it (API 23+);
     * views at the top then move down with topMarginStatusBarHeight.
     */
    public static void setBlackFont(Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which darkens the icons, needs API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Adds the status bar's height to the view's top margin.
     */
    public static void topMarginStatusBarHeight(Context context, View view) {
        // If the platform has no status_bar_height dimen, getIdentifier returns 0 and
        // getDimensionPixelSize throws.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The view's layout params must be MarginLayoutParams or the cast throws; each call adds
        // the height again.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin += context.getResources().getDimensionPixelSize(id);
        view.setLayoutParams(lp);
    }
}
