package metadata;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import gms.GmsMetadata;

/**
 * Version information of this app and of Google Play services, read from the package manager.
 */
public final class AppMetadata implements GmsMetadata {
    private static final String GMS_PACKAGE = "com.google.android.gms";

    public final Context context;
    public String appVersionCode;
    public String appVersionName;

    public AppMetadata(Context context) {
        this.context = context;
    }

    @Override
    public int getGmsVersionCode() {
        PackageInfo info = packageInfo(GMS_PACKAGE);
        return info != null ? info.versionCode : 0;
    }

    /** 1 when Play services takes registrations through its service, 2 through its receiver, else 0. */
    @Override
    public int getIidImplementation() {
        PackageManager packageManager = context.getPackageManager();
        Intent register = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage(GMS_PACKAGE);
        if (!packageManager.queryIntentServices(register, 0).isEmpty()) {
            return 1;
        }
        Intent tokenRequest = new Intent("com.google.iid.TOKEN_REQUEST").setPackage(GMS_PACKAGE);
        if (!packageManager.queryBroadcastReceivers(tokenRequest, 0).isEmpty()) {
            return 2;
        }
        return 0;
    }

    public synchronized String getAppVersionCode() {
        if (appVersionCode == null) {
            populateAppVersionInfo();
        }
        return appVersionCode;
    }

    /** Reads this app's version code and name. */
    public synchronized void populateAppVersionInfo() {
        PackageInfo info = packageInfo(context.getPackageName());
        if (info != null) {
            appVersionCode = Integer.toString(info.versionCode);
            appVersionName = info.versionName;
        }
    }

    private PackageInfo packageInfo(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
