/*
 * Keeps one Messenger connection for the whole app. send puts each request in pending before
 * anything else, so a reply or a disconnect can find it. The first send while unbound starts
 * binding, onServiceConnected sends everything pending, replies arrive on the main looper through
 * handleMessage, and a disconnect fails every pending request and clears the connection so the
 * next send binds again.
 */
package rpc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tasks.PendingResult;

/**
 * Sends requests to Play services over a bound Messenger, one client per app. Replies carry the
 * request id in arg1 and complete that request with their data.
 */
public final class MessengerClient implements ServiceConnection, Handler.Callback {
    private static MessengerClient instance;

    public final Context context;
    /** The id of the next request; taken under this client's lock. */
    public int nextRequestId;
    /**
     * Replies come back through this Messenger on the main thread, where handleMessage matches
     * them to requests.
     */
    private final Messenger replies = new Messenger(new Handler(Looper.getMainLooper(), this));
    /** Requests waiting for their reply; those made before the service is bound are sent once it is. */
    private final Map<Integer, RpcRequest> pending = new HashMap<>();
    private Messenger service;
    private boolean binding;

    private MessengerClient(Context context) {
        this.context = context;
    }

    public static synchronized MessengerClient getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold an activity alive.
            instance = new MessengerClient(context.getApplicationContext());
        }
        return instance;
    }

    /** Sends the request, binding to the service first if needed, and gives its result. */
    public PendingResult send(RpcRequest request) {
        Messenger target;
        boolean bind;
        // Registering the request and deciding what to do happen under one lock, so while binding
        // is set only one caller starts binding and the rest just wait in pending.
        synchronized (this) {
            pending.put(request.id, request);
            target = service;
            bind = target == null && !binding;
            binding |= bind;
        }
        // Sending happens outside the lock, since a Messenger send is a cross-process call.
        if (target != null) {
            deliver(target, request);
        } else if (bind && !context.bindService(new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms"), this, Context.BIND_AUTO_CREATE)) {
            // When bindService refuses, this fails every pending request at once and clears
            // binding, so a later send tries again.
            onServiceDisconnected(null);
        }
        return request.result;
    }

    private void deliver(Messenger target, RpcRequest request) {
        // arg1 carries the request id, which handleMessage reads back to match the reply.
        Message message = Message.obtain(null, request.what, request.id, 0);
        message.setData(request.data);
        message.replyTo = replies;
        try {
            target.send(message);
        } catch (RemoteException e) {
            complete(request.id, null, new IOException("SERVICE_NOT_AVAILABLE", e));
        }
    }

    private void complete(int id, Object value, Exception failure) {
        RpcRequest request;
        synchronized (this) {
            // Removing under the lock completes each request at most once: a late reply for a
            // request that already failed finds nothing and is ignored.
            request = pending.remove(id);
        }
        if (request != null && failure != null) {
            request.result.completeExceptionally(failure);
        } else if (request != null) {
            request.result.complete(value);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Messenger target = new Messenger(binder);
        List<RpcRequest> queued;
        synchronized (this) {
            service = target;
            binding = false;
            // Copied under the lock and sent outside it; each request stays in pending until its
            // reply or a failure removes it.
            queued = new ArrayList<>(pending.values());
        }
        for (RpcRequest request : queued) {
            deliver(target, request);
        }
    }

    /** Every waiting request fails; the next one binds again. */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        List<RpcRequest> failed;
        synchronized (this) {
            failed = new ArrayList<>(pending.values());
            service = null;
            binding = false;
        }
        for (RpcRequest request : failed) {
            complete(request.id, null, new IOException("SERVICE_NOT_AVAILABLE"));
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // A message whose arg1 matches no pending request completes nothing.
        complete(message.arg1, message.getData(), null);
        return true;
    }
}
