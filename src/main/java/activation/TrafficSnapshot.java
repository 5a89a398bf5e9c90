/*
 * Measures traffic for the app's UID. Byte totals are counted from rxBase and txBase, and speed
 * comes from the difference to the previous call's sample. The fields carry state between calls:
 * lastRx and lastTx at -1 or lastTime at 0 make the next call only record a sample. The returned
 * map always has the same five keys.
 */
package activation;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

// Снимок трафика UID приложения: байты от базы и скорость за интервал между запросами.
public final class TrafficSnapshot {
    public long rxBase;
    public long txBase;
    public long lastRx;
    public long lastTx;
    public long lastTime;

    public final Map snapshot() {
        int uid = android.os.Process.myUid();
        long currentRx = TrafficStats.getUidRxBytes(uid);
        long currentTx = TrafficStats.getUidTxBytes(uid);
        long now = SystemClock.elapsedRealtime();

        // TrafficStats reports UNSUPPORTED (-1) when counters are missing, and a negative base is
        // treated the same way. No field changes on this path.
        if (rxBase < 0L || txBase < 0L || currentRx < 0L || currentTx < 0L) {
            // Счётчики недоступны.
            return MapsKt.mapOf(new Pair[] {
                new Pair("traffic_available", Boolean.FALSE),
                new Pair("uplink_speed", null),
                new Pair("downlink_speed", null),
                new Pair("uplink_bytes", null),
                new Pair("downlink_bytes", null)
            });
        }
        if (currentRx < rxBase || currentTx < txBase) {
            // Счётчик UID уменьшился — базы берутся заново, прошлый замер отбрасывается.
            rxBase = currentRx;
            txBase = currentTx;
            lastRx = -1L;
            lastTx = -1L;
            lastTime = 0L;
        }
        // Example: rxBase 1000 and currentRx 51000 give downlink_bytes 50000.
        long downlinkBytes = currentRx - rxBase;
        long uplinkBytes = currentTx - txBase;

        boolean available = false;
        Double downlinkSpeed = null;
        Double uplinkSpeed = null;
        if (lastRx >= 0L && lastTx >= 0L) {
            long previousTime = lastTime;
            if (previousTime > 0L) {
                long interval = now - previousTime;
                // Скорость считается только для интервала 250–6000 мс.
                if (250L <= interval && interval < 6001L) {
                    double seconds = interval / 1000.0;
                    downlinkSpeed = (currentRx - lastRx) / seconds;
                    uplinkSpeed = (currentTx - lastTx) / seconds;
                    available = true;
                }
            }
        }
        // The sample is stored on every call that reaches here, so the next call measures speed
        // from this one.
        lastRx = currentRx;
        lastTx = currentTx;
        lastTime = now;

        return MapsKt.mapOf(new Pair[] {
            new Pair("traffic_available", available),
            new Pair("uplink_speed", uplinkSpeed),
            new Pair("downlink_speed", downlinkSpeed),
            new Pair("uplink_bytes", uplinkBytes),
            new Pair("downlink_bytes", downlinkBytes)
        });
    }
}
