/*
 * Stores and reads a single timestamp, "clean_time", in the app's private "app_preference"
 * SharedPreferences file; updateCleanTime writes a value one minute ahead of now and getCleanTime
 * reads it back.
 */
package com.evrovan.clean.robot.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CleanTimePrefs {

    public static long getCleanTime(Context context) {
        // Returns -1 until updateCleanTime has run at least once.
        return getLongPref(context, "clean_time", -1);
    }

    public static void updateCleanTime(Context context) {
        long res = System.currentTimeMillis() + 1 * 60 * 1000;
        putLongPref(context, "clean_time", res);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("app_preference",
                Context.MODE_PRIVATE);
    }

    private static long getLongPref(Context context, String key, long defVal) {
        return getPreferences(context).getLong(key, defVal);
    }

    private static void putLongPref(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong(key, value);
        // commit writes to storage before returning, so the new value is on disk when this method
        // ends.
        editor.commit();
    }
}
