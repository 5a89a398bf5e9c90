/*
 * Thread factory with two modes picked by constructor, both creating threads through the default
 * executor factory. Mode 0 wraps each task in a TrafficCounters and gives every thread the same
 * fixed name; mode 1 passes the task as is and names threads with a fixed prefix plus a counter
 * starting at 1. nameOrCounter holds the name or the counter according to mode.
 */
package threads;

import traffic.TrafficCounters;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import billing.BillingController;

public final class NamedThreadFactory implements ThreadFactory {
    public final int mode;
    public final ThreadFactory defaultFactory;
    public final Serializable nameOrCounter;

    public NamedThreadFactory(String name) {
        mode = 0;
        defaultFactory = Executors.defaultThreadFactory();
        nameOrCounter = name;
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (mode) {
            case 0:
                final TrafficCounters counters = new TrafficCounters(3, r);
                final Thread newThread = defaultFactory.newThread(counters);
                newThread.setName((String) nameOrCounter);
                return newThread;
            default:
                AtomicInteger atomicInteger = (AtomicInteger) nameOrCounter;
                Thread thread = defaultFactory.newThread(r);
                // getAndIncrement is atomic, so threads made concurrently still get distinct
                // numbers 1, 2, 3 and so on.
                thread.setName("PlayBillingLibrary-" + atomicInteger.getAndIncrement());
                return thread;
        }
    }

    public NamedThreadFactory(BillingController controller) {
        mode = 1;
        defaultFactory = Executors.defaultThreadFactory();
        nameOrCounter = new AtomicInteger(1);
    }
}
