/*
 * Decides what follows a finished RPC result. For kind 1, a result that failed or was cancelled is
 * answered by one more sendRpc of the same bundle. Every other case hands back the given result
 * unchanged.
 */
package rpc;

import android.os.Bundle;

import java.util.function.Function;

import tasks.PendingResult;

/**
 * What follows an RPC. Kind 1: a failed first attempt sends the same request once more.
 */
public final class RpcContinuation implements Function<PendingResult, PendingResult> {
    public final int kind;
    public final RpcClient client;
    public final Bundle bundle;

    public RpcContinuation(int kind, RpcClient client, Bundle bundle) {
        this.kind = kind;
        this.client = client;
        this.bundle = bundle;
    }

    @Override
    public PendingResult apply(PendingResult result) {
        // The retry's own result is returned as it is, so a second failure is not retried again.
        // The Function<PendingResult, PendingResult> shape matches
        // PendingResult.continueWithTask's continuation.
        if (kind == 1 && result.isCompletedExceptionally()) {
            return client.sendRpc(bundle);
        }
        return result;
    }
}
