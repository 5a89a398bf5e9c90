/*
 * Wraps one VersionLookup call in a Callable so that it can run off the caller's thread. call
 * passes the manager's modelName to the shared DEFAULT lookup, which caches every answer, null
 * included.
 */
package app.jobs;

import app.handlers.BarcodeModelManager;
import app.versions.VersionLookup;

import java.util.concurrent.Callable;

/**
 * Looks up the version of the manager's model on a worker thread; BarcodeModelManager uses it as the
 * model hash once ready.
 */
public final class JobCallable implements Callable {
    public final int kind;
    public final BarcodeModelManager manager;

    public JobCallable(int kind, BarcodeModelManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public Object call() {
        return VersionLookup.DEFAULT.lookup(this.manager.modelName);
    }
}
