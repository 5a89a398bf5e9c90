package app.routing;

import cc.calveza.calveza.CalvezaVpnService;

import checks.Checks;

public abstract class LogBuffer {
  public static void appendLog(final String msg) {
    Checks.checkNotNull(msg, "message");
    synchronized (CalvezaVpnService.pendingEvents) {
      CalvezaVpnService.pendingEvents.addLast(System.currentTimeMillis() + " " + msg);
      // Keep only the newest 500 entries.
      while (CalvezaVpnService.pendingEvents.size() > 500) {
        CalvezaVpnService.pendingEvents.removeFirst();
      }
    }
  }
}
