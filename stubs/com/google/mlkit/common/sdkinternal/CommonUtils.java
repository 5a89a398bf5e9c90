// Stands in for ML Kit's CommonUtils: the app's version name.
package com.google.mlkit.common.sdkinternal;

import android.content.Context;
import android.content.pm.PackageManager;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
