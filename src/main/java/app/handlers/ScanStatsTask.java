/*
 * For one event type, turns each key's recorded Long samples in the manager's SampleLog into
 * timing statistics. The samples are sorted, then their mean and the values
 * BarcodeModelManager.percentile returns for 100, 75, 50, 25 and 0 are stored. The generator
 * builds a ScanResult from the key, the sample count and that snapshot, and the result is
 * submitted in a LogRunnable. Once every key is done, the event type's entry is dropped from the
 * manager's map.
 */
package app.handlers;

import app.routing.LogRunnable;
import app.stats.TimingStats;

import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.vision.barcode.internal.zzk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

public final class ScanStatsTask implements Runnable {
    public final BarcodeModelManager manager;
    public final EventType key;
    public final zzk generator;

    public ScanStatsTask(BarcodeModelManager manager, EventType key, zzk generator) {
        this.manager = manager;
        this.key = key;
        this.generator = generator;
    }

    @Override
    public final void run() {
        HashMap map = this.manager.eventLogs;
        EventType key = this.key;
        // Null when no samples were logged for this event type, and then run does nothing.
        SampleLog clearcutLogEventBuilder = (SampleLog)map.get(key);
        if (clearcutLogEventBuilder != null) {
            BarcodeModelManager manager = this.manager;
            Iterator iterator = ((KeySetView)clearcutLogEventBuilder.keySet()).iterator();
            while (iterator.hasNext()) {
                Object modelTypePair = iterator.next();
                Collection collection0 = (Collection)clearcutLogEventBuilder.map.get(modelTypePair);
                // A key without a stored collection is treated as an empty one.
                if (collection0 == null) {
                    collection0 = new ArrayList(3);
                }
                // The wrapper is chosen by whether the stored list supports RandomAccess; copying
                // it into a new ArrayList lets the sort reorder the copy while the stored order
                // stays unchanged.
                ArrayList sortedList = new ArrayList(collection0 instanceof RandomAccess ? new ServiceNotifier(clearcutLogEventBuilder, modelTypePair, (List)collection0, null) : new WrappedList(clearcutLogEventBuilder, modelTypePair, (List)collection0, null));
                Collections.sort(sortedList);
                TimingStats digest0 = new TimingStats();
                long sum = 0L;
                for (Object e : sortedList) {
                    sum += ((Long)e).longValue();
                }
                // Integer division truncates, e.g. samples 10, 20 and 25 give 55 / 3 = 18; the
                // mask clears the sign bit, so each stored statistic is non-negative.
                digest0.mean = sum / ((long)sortedList.size()) & 0x7FFFFFFFFFFFFFFFL;
                digest0.max = BarcodeModelManager.percentile(sortedList, 100.0) & 0x7FFFFFFFFFFFFFFFL;
                digest0.p75 = BarcodeModelManager.percentile(sortedList, 75.0) & 0x7FFFFFFFFFFFFFFFL;
                digest0.median = BarcodeModelManager.percentile(sortedList, 50.0) & 0x7FFFFFFFFFFFFFFFL;
                digest0.p25 = BarcodeModelManager.percentile(sortedList, 25.0) & 0x7FFFFFFFFFFFFFFFL;
                digest0.min = BarcodeModelManager.percentile(sortedList, 0.0) & 0x7FFFFFFFFFFFFFFFL;
                StatsSnapshot digest = new StatsSnapshot(digest0);
                int size = sortedList.size();
                ScanResult metadata = this.generator.zza(modelTypePair, size, digest);
                // Resolved again for every model-type pair, inside the loop.
                String s = manager.resolveModelHash();
                // One LogRunnable per model-type pair, run on the ML Kit worker thread executor.
                MLTaskExecutor.workerThreadExecutor().execute(new LogRunnable(manager, metadata, key, s, 2));
            }
            // Removed only after every pair has been submitted, so this event type's samples are
            // reported once and a later run finds nothing.
            map.remove(key);
        }
    }
}
