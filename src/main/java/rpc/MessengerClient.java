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
    private final Messenger replies = new Messenger(new Handler(Looper.getMainLooper(), this));
    private final Map<Integer, RpcRequest> pending = new HashMap<>();
    private final List<RpcRequest> waiting = new ArrayList<>();
    private Messenger service;
    private boolean binding;

    private MessengerClient(Context context) {
        this.context = context;
    }

    public static synchronized MessengerClient getInstance(Context context) {
        if (instance == null) {
            instance = new MessengerClient(context.getApplicationContext());
        }
        return instance;
    }

    /** Sends the request, binding to the service first if needed, and gives its result. */
    public PendingResult send(RpcRequest request) {
        boolean bind = false;
        boolean connected;
        synchronized (this) {
            pending.put(request.id, request);
            connected = service != null;
            if (!connected) {
                waiting.add(request);
                bind = !binding;
                binding = true;
            }
        }
        if (bind) {
            Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
            if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                failAll();
            }
        } else if (connected) {
            deliver(request);
        }
        return request.result;
    }

    private void deliver(RpcRequest request) {
        Message message = Message.obtain(null, request.what, request.id, 0);
        message.setData(request.data);
        message.replyTo = replies;
        Messenger target;
        synchronized (this) {
            target = service;
        }
        try {
            if (target == null) {
                throw new RemoteException("Service disconnected");
            }
            target.send(message);
        } catch (RemoteException e) {
            complete(request.id, null, new IOException("SERVICE_NOT_AVAILABLE", e));
            return;
        }
        if (request.kind != 1) {
            complete(request.id, null, null);
        }
    }

    private void complete(int id, Object value, Exception failure) {
        RpcRequest request;
        synchronized (this) {
            request = pending.remove(id);
        }
        if (request == null) {
            return;
        }
        if (failure != null) {
            request.result.setException(failure);
        } else {
            request.result.setResult(value);
        }
    }

    private void failAll() {
        List<RpcRequest> failed;
        synchronized (this) {
            failed = new ArrayList<>(pending.values());
            waiting.clear();
            binding = false;
            service = null;
        }
        for (RpcRequest request : failed) {
            complete(request.id, null, new IOException("SERVICE_NOT_AVAILABLE"));
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        List<RpcRequest> queued;
        synchronized (this) {
            service = new Messenger(binder);
            binding = false;
            queued = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (RpcRequest request : queued) {
            deliver(request);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        failAll();
    }

    @Override
    public boolean handleMessage(Message message) {
        complete(message.arg1, message.getData(), null);
        return true;
    }
}
