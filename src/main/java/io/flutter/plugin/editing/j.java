package io.flutter.plugin.editing;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * API-level helpers of the VPN service: its notification channel and notification builder, and
 * receiver registration from API 33.
 */
public final class j {
    private j() {
    }

    /** The id of the VPN notification channel. */
    public static String o() {
        return "calveza_vpn";
    }

    public static NotificationChannel b() {
        return new NotificationChannel(o(), "Calveza VPN", NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder a(Context context) {
        return new Notification.Builder(context, o());
    }

    /** System broadcasts still reach a receiver that is not exported. */
    public static void y(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
