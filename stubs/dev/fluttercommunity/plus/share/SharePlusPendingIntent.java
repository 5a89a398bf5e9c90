// Stand-in for share_plus's SharePlusPendingIntent receiver: a holds the target the user chose in
// the share sheet, "" until one is chosen.
package dev.fluttercommunity.plus.share;

public final class SharePlusPendingIntent {
    public static String a = "";

    private SharePlusPendingIntent() {
    }
}
