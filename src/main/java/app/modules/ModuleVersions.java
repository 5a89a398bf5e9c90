/*
 * Looks up an installed package's version code through PackageManager, with every kind of absence
 * folded into 0.
 */
package app.modules;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Versions of the installed module packages.
 */
public final class ModuleVersions {
    private ModuleVersions() {
    }

    /**
     * The version code of the installed package, or 0 when it is not installed, or is disabled and
     * includeDisabled is false.
     */
    public static int get(Context context, String packageName, boolean includeDisabled) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // applicationInfo is checked for null before enabled is read, and a package with no
            // applicationInfo counts as enabled.
            if (!includeDisabled && info.applicationInfo != null && !info.applicationInfo.enabled) {
                return 0;
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package becomes the same 0 as a disabled one, so callers cannot tell the
            // two apart.
            return 0;
        }
    }
}
