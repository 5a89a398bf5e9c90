/*
 * A lazily created process singleton that collects events in one shared queue; initialize must be
 * called before getInstance. newFactory gives one Factory per backend, and its getTransport gives
 * one Transport per name. Each send transforms an event and appends it with its backend, name and
 * encoding. Factory and Transport are inner classes, so they all write to the same host's pending
 * queue.
 */
package app.runtime;

import android.content.Context;

import app.backends.Backends;
import app.encoding.PayloadEncoding;
import app.transformers.PayloadTransformer;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The event transport runtime: initialized once per process, it hands out transports whose events
 * wait in the runtime for their backend.
 */
public final class RuntimeHost {
    /**
     * volatile lets the double-checked initialize publish a fully built host to threads that read
     * this field without the lock.
     */
    private static volatile RuntimeHost instance;

    public final Context context;
    /** Sent events, oldest first. */
    public final Queue<Event> pending = new ConcurrentLinkedQueue<>();

    private RuntimeHost(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (RuntimeHost.class) {
                if (instance == null) {
                    // The application context is kept instead of the caller's, so an activity
                    // passed in is not held for the life of the process. Later initialize calls
                    // with other contexts are ignored.
                    instance = new RuntimeHost(context.getApplicationContext());
                }
            }
        }
    }

    public static RuntimeHost getInstance() {
        // The field is read once into a local, so the null check and the return see the same
        // value.
        RuntimeHost host = instance;
        if (host == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return host;
    }

    public Factory newFactory(Backends backend) {
        return new Factory(backend);
    }

    /** An event as a transport sent it. */
    public record Event(Backends backend, String transportName, PayloadEncoding encoding, Object payload) {
    }

    /** Makes the transports of one backend. */
    public final class Factory {
        private final Backends backend;

        Factory(Backends backend) {
            this.backend = backend;
        }

        public Transport getTransport(String name, PayloadEncoding encoding, PayloadTransformer transformer) {
            return new Transport(backend, name, encoding, transformer);
        }
    }

    /** Sends the events of one named source to one backend. */
    public final class Transport {
        private final Backends backend;
        private final String name;
        private final PayloadEncoding encoding;
        private final PayloadTransformer transformer;

        Transport(Backends backend, String name, PayloadEncoding encoding, PayloadTransformer transformer) {
            this.backend = backend;
            this.name = name;
            this.encoding = encoding;
            this.transformer = transformer;
        }

        public void send(Object event) {
            // The transformer runs on the sending thread before the event is queued.
            // ConcurrentLinkedQueue lets several transports add at the same time without locking.
            pending.add(new Event(backend, name, encoding, transformer.apply(event)));
        }
    }
}
