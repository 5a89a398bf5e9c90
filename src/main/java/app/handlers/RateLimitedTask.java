/*
 * A Runnable that adds one timestamp sample to the owner's SampleLog for its event type, creating
 * the log on first use. It then applies the owner's shouldLog throttle. If the check passes, it
 * stamps lastLogTimes and queues a ScanStatsTask on the ML Kit worker executor. Samples are
 * recorded even when the throttle refuses, so they build up until the next allowed log.
 */
package app.handlers;

import android.os.SystemClock;

import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.vision.barcode.internal.zzk;

import java.util.HashMap;

/**
 * Records a sample for an event type and, when the rate limit allows, schedules logging of the
 * collected stats.
 */
public final class RateLimitedTask implements Runnable {

    public final StatsKey generator;
    public final EventType key;
    public final BarcodeModelManager owner;
    public final zzk listener;
    public final long timestamp;

    public RateLimitedTask(BarcodeModelManager barcodeModelManager, EventType eventType, StatsKey statsKey, long timestamp, zzk listener) {
        this.owner = barcodeModelManager;
        this.key = eventType;
        this.generator = statsKey;
        this.timestamp = timestamp;
        this.listener = listener;
    }

    @Override
    public final void run() {
        BarcodeModelManager manager = this.owner;
        HashMap hashMap = manager.eventLogs;
        EventType eventType = this.key;
        // Creates the log lazily, so the first sample for an event type starts a fresh SampleLog.
        if (!hashMap.containsKey(eventType)) {
            hashMap.put(eventType, new SampleLog());
        }
        ((SampleLog) hashMap.get(eventType)).record(this.generator, Long.valueOf(this.timestamp));
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (!manager.shouldLog(eventType, elapsedRealtime)) {
            return;
        }
        HashMap hashMap2 = manager.lastLogTimes;
        // The time is stored before the stats task is queued, so another run within the window is
        // refused at once.
        hashMap2.put(eventType, Long.valueOf(elapsedRealtime));
        MLTaskExecutor.workerThreadExecutor().execute(new ScanStatsTask(manager, eventType, this.listener));
    }
}
