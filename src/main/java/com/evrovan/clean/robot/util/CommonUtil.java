/*
 * Two static helpers: a density-based conversion from dp to pixels, and an installed-package check
 * that asks the PackageManager for the package's info and treats NameNotFoundException as absent.
 */
package com.evrovan.clean.robot.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtil {

    /**
     * Rounds to whole pixels, so the result can be passed back in as a dp value.
     */
    public static int dpToPx(Context context, float dp) {
        // At density 2.0, 40 dp gives 80 px; at 1.5, 5 dp gives 7.5, which rounds to 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
