package rpc;

import android.os.Bundle;

import tasks.PendingResult;

/**
 * A request to Play services: its id, message code and data. Kind 1 is answered with a Bundle;
 * any other kind completes once sent.
 */
public final class RpcRequest {
    public final int id;
    public final int what;
    public final Bundle data;
    public final int kind;
    public final PendingResult result = new PendingResult();

    public RpcRequest(int id, int what, Bundle data, int kind) {
        this.id = id;
        this.what = what;
        this.data = data;
        this.kind = kind;
    }
}
