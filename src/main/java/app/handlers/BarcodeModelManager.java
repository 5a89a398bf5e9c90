/*
 * Sets up per-model logging state for barcode scanning. The constructor records the package name
 * and app version, starts two background tasks on the ML Kit task executor, and resolves a module
 * version for the model name. logEvent and RateLimitedTask share lastLogTimes through shouldLog,
 * so each event type is sent at most once per window. eventLogs holds the per-event-type SampleLog
 * data that RateLimitedTask fills. logEvent takes the model hash from the init task once that task
 * has finished.
 */
package app.handlers;

import android.content.Context;
import android.os.SystemClock;

import app.jobs.JobCallable;
import app.modules.ModuleVersions;
import app.routing.LogRunnable;
import app.routing.PrefsCallable;
import app.tasks.PendingTask;
import app.versions.VersionLookup;

import com.google.mlkit.common.sdkinternal.CommonUtils;
import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class BarcodeModelManager {
    public static final ArrayImmutableMap MODULE_NAME_MAP;
    public static ArrayImmutableList instance;
    public final SharedPrefManager prefManager;
    public final PendingTask initTask;
    public final PendingTask prefsTask;
    public final String modelName;
    public final String packageName;
    public final String appVersion;
    public final ScanDispatcher logger;
    public final int moduleVersion;
    public final HashMap lastLogTimes = new HashMap();
    public final HashMap eventLogs = new HashMap();

    static {
        // getClass() in this loop only dereferences each of the two entries, so a null entry would
        // fail class initialization with a NullPointerException.
        Object[] entries = {"optional-module-barcode", "com.google.android.gms.vision.barcode"};
        for (int i = 0; i < 2; i++) {
            Object entry = entries[i];
            entry.getClass();
        }
        MODULE_NAME_MAP = new ArrayImmutableMap(entries, 0);
    }

    public BarcodeModelManager(Context context, SharedPrefManager sharedPrefManager, ScanDispatcher scanDispatcher, String str) {
        this.packageName = context.getPackageName();
        this.appVersion = CommonUtils.getAppVersion(context);
        this.prefManager = sharedPrefManager;
        this.logger = scanDispatcher;
        EventConfig.load();
        this.modelName = str;
        this.initTask = MLTaskExecutor.getInstance().scheduleCallable(new JobCallable(3, this));
        MLTaskExecutor mLTaskExecutor = MLTaskExecutor.getInstance();
        // Dereferences sharedPrefManager, so a null manager throws here before the prefs task is
        // scheduled.
        sharedPrefManager.getClass();
        this.prefsTask = mLTaskExecutor.scheduleCallable(new PrefsCallable(sharedPrefManager, 1));
        ArrayImmutableMap moduleNames = MODULE_NAME_MAP;
        // Set to -1 when modelName is not a key of MODULE_NAME_MAP; otherwise it is the version
        // looked up for the mapped module name.
        this.moduleVersion = moduleNames.containsKey(str) ? ModuleVersions.get(context, (String) moduleNames.get(str), false) : -1;
    }

    public static long percentile(ArrayList values, double percent) {
        // Returns the element at index max(ceil(percent/100 * size) - 1, 0) without sorting, so
        // the list must already be in ascending order. With 10 values and 90, the index is ceil(9)
        // - 1 = 8; with 0 it is clamped to 0. An empty list, or a percent above 100 (110 gives
        // index 10), throws IndexOutOfBoundsException.
        return ((Long) values.get(Math.max(((int) Math.ceil((percent / 100.0d) * values.size())) - 1, 0))).longValue();
    }

    public final void logEvent(ResultSource resultSource, EventType eventType) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (!shouldLog(eventType, elapsedRealtime)) {
            return;
        }
        // The time is stored before the log is queued, so a second call within the window is
        // refused even while the first is still pending.
        this.lastLogTimes.put(eventType, Long.valueOf(elapsedRealtime));
        ScanResult result = resultSource.getResult();
        String modelHash = resolveModelHash();
        MLTaskExecutor.workerThreadExecutor().execute(new LogRunnable(this, result, eventType, modelHash, 2));
    }

    public final String resolveModelHash() {
        PendingTask task = this.initTask;
        // Does not block on initTask. Until that task is ready, the hash comes from
        // VersionLookup.DEFAULT for modelName.
        return task.isReady() ? (String) task.getResult() : VersionLookup.DEFAULT.lookup(this.modelName);
    }

    // At most one log per event type every 30 seconds.
    public final boolean shouldLog(EventType eventType, long now) {
        HashMap hashMap = this.lastLogTimes;
        // The comparison is strict, so a log at 10,000 ms blocks one at 40,000 ms (difference of
        // exactly 30,000) but allows one at 40,001. The check only reads lastLogTimes, and callers
        // store the new time themselves.
        return hashMap.get(eventType) == null || now - ((Long) hashMap.get(eventType)).longValue() > TimeUnit.SECONDS.toMillis(30L);
    }
}
