/*
 * Turns a byte count into a localized string with a unit label, and separately reads the system's
 * free memory from ActivityManager.
 */
package com.evrovan.clean.robot.util;

import android.app.ActivityManager;
import android.content.Context;

import com.evrovan.clean.robot.R;

public class MemoryUtils {

    public static String formatSize(Context context, long size) {
        // A null context yields an empty string rather than an exception.
        if (context == null)
            return "";
        int uId = R.string.robotUnitBMem;
        // The value is divided by 1024 each time it still exceeds 900, so 1536 bytes becomes 1.5
        // with the kilobyte unit, while 900 bytes stays in bytes.
        float result = size;
        if (result > 900) {
            uId = R.string.robotUnitKMem;
            result /= 1024;
        }
        if (result > 900) {
            uId = R.string.robotUnitMMem;
            result /= 1024;
        }
        if (result > 900) {
            uId = R.string.robotUnitGMem;
            result /= 1024;
        }
        if (result > 900) {
            uId = R.string.robotUnitTMem;
            result /= 1024;
        }
        if (result > 900) {
            uId = R.string.robotUnitPMem;
            result /= 1024;
        }

        // Values under 100 keep one decimal and larger ones are rounded to a whole number, both
        // formatted in the default locale.
        String res = "";
        if (result < 1) {
            res = String.format("%.1f", result);
        } else if (result < 10) {
            res = String.format("%.1f", result);
        } else if (result < 100) {
            res = String.format("%.1f", result);
        } else {
            res = String.format("%.0f", result);
        }
        return context.getResources().getString(R.string.memFormatSize, res, context.getString(uId));
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is the system-wide available memory in bytes, not this app's own usage.
        return memoryInfo.availMem;
    }
}
