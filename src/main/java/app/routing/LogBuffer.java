/*
 * Appends a message to the shared pendingEvents deque, prefixed with the current epoch
 * milliseconds and a space, and trims the deque to its newest 500 entries.
 */
package app.routing;

import cc.calveza.calveza.CalvezaVpnService;

import kotlin.jvm.internal.Intrinsics;

public abstract class LogBuffer {
  public static void appendLog(final String msg) {
    Intrinsics.checkNotNullParameter(msg, "message");
    // Locking the deque itself keeps each append and trim together when several threads log at
    // once.
    synchronized (CalvezaVpnService.pendingEvents) {
      CalvezaVpnService.pendingEvents.addLast(System.currentTimeMillis() + " " + msg);
      // Keep only the newest 500 entries.
      while (CalvezaVpnService.pendingEvents.size() > 500) {
        // Appends go to the tail, so the head holds the oldest entry; at 501 entries exactly one
        // is dropped.
        CalvezaVpnService.pendingEvents.removeFirst();
      }
    }
  }
}
