package com.selvorix.hzh.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class SystemUtils {

    /**
     * Opens the dialler with the number filled in; the user places the call.
     */
    public static void dialNumber(Context context, String number) {
        // ACTION_DIAL only fills in the dialler, so no call permission is needed; the number
        // follows "tel:" as given.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * The app's versionName, or "" if the package can't be read.
     */
    public static String getAppVersion(Context context) {
        // Flags 0: only the basic package info is read.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
