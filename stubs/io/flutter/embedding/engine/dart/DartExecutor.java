// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor, the engine's BinaryMessenger. It
// keeps each channel's handler and plays Dart's side of a call: invokeMethod hands a MethodCall to the
// channel's handler (on its task queue, else the main looper) and returns the Reply the handler gives.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DartExecutor implements BinaryMessenger {
    private static final class BackgroundQueue implements TaskQueue {
        final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "flutter-background-task-queue");
            thread.setDaemon(true);
            return thread;
        });
    }

    private static final class Registration {
        final MethodChannel.MethodCallHandler handler;
        final BackgroundQueue queue;

        Registration(MethodChannel.MethodCallHandler handler, BackgroundQueue queue) {
            this.handler = handler;
            this.queue = queue;
        }
    }

    // What the handler answered to one call: success value, error (code, message, details) or not implemented.
    public static final class Reply implements MethodChannel.Result {
        public volatile int answers;
        public volatile String kind; // null while unanswered, then "ok", "error" or "notImplemented"
        public Object value;
        public String code;
        public String message;
        public Object details;

        /**
         * A later answer only raises answers and keeps the first kind and values, whereas Flutter
         * throws IllegalStateException when a reply is submitted twice.
         */
        private synchronized void answer(String kind) {
            answers++;
            if (this.kind == null) this.kind = kind;
            notifyAll();
        }

        @Override
        public synchronized void success(Object result) {
            if (kind == null) value = result;
            answer("ok");
        }

        @Override
        public synchronized void error(String errorCode, String errorMessage, Object errorDetails) {
            if (kind == null) {
                code = errorCode;
                message = errorMessage;
                details = errorDetails;
            }
            answer("error");
        }

        @Override
        public void notImplemented() {
            answer("notImplemented");
        }

        public boolean isAnswered() {
            return kind != null;
        }
    }

    private final Map<String, Registration> handlers = new ConcurrentHashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public TaskQueue makeBackgroundTaskQueue() {
        return new BackgroundQueue();
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler, TaskQueue taskQueue) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, new Registration(handler, (BackgroundQueue) taskQueue));
        }
    }

    public Reply invokeMethod(String channel, MethodCall call) {
        Reply reply = new Reply();
        Registration registration = handlers.get(channel);
        if (registration == null) {
            // No handler on the channel: Dart sees the call as not implemented.
            reply.notImplemented();
            return reply;
        }
        Runnable delivery = () -> {
            try {
                registration.handler.onMethodCall(call, reply);
            } catch (RuntimeException e) {
                // An exception escaping the handler leaves the call unanswered.
                Log.e("DartExecutor", "Uncaught exception in " + channel + "#" + call.method, e);
            }
        };
        if (registration.queue != null) {
            registration.queue.executor.execute(delivery);
        } else {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
        return reply;
    }
}
