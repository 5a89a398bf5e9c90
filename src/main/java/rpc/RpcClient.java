/*
 * Each sendRpc makes its own result and reply Messenger, so calls share no state; a message
 * delivered to that Messenger completes the result with its data.
 */
package rpc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import java.io.IOException;

import gms.GmsMetadata;
import tasks.PendingResult;

/**
 * Sends requests to Play services. sendRpc is the path for Play services versions without the
 * messenger service: the request goes to the registration service with a Messenger for the reply.
 */
public final class RpcClient {
    public final Context context;
    public final GmsMetadata metadata;

    public RpcClient(Context context, GmsMetadata metadata) {
        this.context = context;
        this.metadata = metadata;
    }

    /** Completes with the reply's data, or fails when the service cannot be started. */
    public PendingResult sendRpc(Bundle bundle) {
        PendingResult result = new PendingResult();
        // The reply handler runs on the main looper, so the result is completed there.
        Messenger reply = new Messenger(new Handler(Looper.getMainLooper(), message -> {
            result.complete(message.getData());
            return true;
        }));
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
        intent.putExtras(bundle);
        intent.putExtra("google.messenger", reply);
        // startService returns null when no matching service is found; that is the only failure
        // this method reports itself.
        if (context.startService(intent) == null) {
            result.completeExceptionally(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return result;
    }
}
