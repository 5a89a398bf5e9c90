/*
 * Holds one outgoing request's fields, fixed at construction, together with a fresh PendingResult
 * that stays incomplete until something completes it.
 */
package rpc;

import android.os.Bundle;

import tasks.PendingResult;

/**
 * A request to Play services: its id, message code and data; its result is the Bundle that the
 * reply carries.
 */
public final class RpcRequest {
    public final int id;
    public final int what;
    public final Bundle data;
    public final int kind;
    /**
     * Each request gets its own result object, so completing one never touches another.
     */
    public final PendingResult result = new PendingResult();

    public RpcRequest(int id, int what, Bundle data, int kind) {
        this.id = id;
        this.what = what;
        this.data = data;
        this.kind = kind;
    }
}
