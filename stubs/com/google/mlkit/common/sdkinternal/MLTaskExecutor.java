// Stands in for ML Kit's MLTaskExecutor: runs the SDK's background work on its worker thread.
package com.google.mlkit.common.sdkinternal;

import app.tasks.PendingTask;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MLTaskExecutor {
    private static final MLTaskExecutor INSTANCE = new MLTaskExecutor();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "mlkit-worker");
        thread.setDaemon(true);
        return thread;
    });

    public static MLTaskExecutor getInstance() {
        return INSTANCE;
    }

    public static Executor workerThreadExecutor() {
        return WORKER;
    }

    public PendingTask scheduleCallable(Callable callable) {
        PendingTask task = new PendingTask(callable);
        WORKER.execute(task);
        return task;
    }
}
