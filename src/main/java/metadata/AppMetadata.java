/*
 * Looks up package info by name and caches this app's version code and name; the version getter
 * and the reading method share the instance lock.
 */
package metadata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version information of this app and of Google Play services, read from the package manager.
 */
public final class AppMetadata {
    public final Context context;
    public String appVersionCode;
    public String appVersionName;

    public AppMetadata(Context context) {
        this.context = context;
    }

    /** The version code of Google Play services, 0 when it is not installed. */
    public int getGmsVersionCode() {
        PackageInfo info = packageInfo("com.google.android.gms");
        // Play services' version is read afresh on every call and never cached.
        return info != null ? info.versionCode : 0;
    }

    public synchronized String getAppVersionCode() {
        // The first call reads the package; if that lookup fails the code stays null and the next
        // call tries again.
        if (appVersionCode == null) {
            populateAppVersionInfo();
        }
        return appVersionCode;
    }

    /** Reads this app's version code and name. */
    public synchronized void populateAppVersionInfo() {
        PackageInfo info = packageInfo(context.getPackageName());
        // An unknown package leaves both fields as they were rather than clearing them.
        if (info != null) {
            appVersionCode = Integer.toString(info.versionCode);
            appVersionName = info.versionName;
        }
    }

    private PackageInfo packageInfo(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package comes back as null instead of an exception, which the getters turn
            // into 0 or an unset field.
            return null;
        }
    }
}
