/*
 * Keeps one date string per key: shouldSend compares the UTC day of a time with the stored string,
 * and storeHeartBeat writes a new date under the global key.
 */
package heartbeat;

import android.content.SharedPreferences;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.concurrent.Executor;

/**
 * The dates on which heartbeats were sent, one a day per key, kept in preferences. Recording runs
 * on the executor.
 */
public final class HeartBeatStorage {
    public static final String GLOBAL_KEY = "global";

    public final SharedPreferences preferences;
    public final Executor executor;

    public HeartBeatStorage(SharedPreferences preferences, Executor executor) {
        this.preferences = preferences;
        this.executor = executor;
    }

    /** The UTC day of the time, as yyyy-MM-dd. */
    public static String formatDate(long millis) {
        // Days roll over at UTC midnight, not at the device's local midnight, so two times an hour
        // apart can fall on different days.
        return Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC).toLocalDate().toString();
    }

    /** True when no heartbeat was recorded for the key on the day of the time; callers hold this storage's lock. */
    public boolean shouldSend(String key, long millis) {
        // A key never stored reads as null, which no formatted date equals, so the first check for
        // a key says send.
        return !formatDate(millis).equals(preferences.getString(key, null));
    }

    /** Records that the global heartbeat was sent on the date. */
    public synchronized void storeHeartBeat(String date) {
        // apply saves to disk in the background, while the in-memory value is seen at once by the
        // next shouldSend.
        preferences.edit().putString(GLOBAL_KEY, date).apply();
    }
}
