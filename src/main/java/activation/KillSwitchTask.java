/*
 * Runs background kill-switch and connect jobs chosen by kind. Kind 0 polls the core every 2 s; if
 * the core leaves state 2 while the VPN is enabled, it enters the blackhole and posts a kind 1
 * task to the main handler. Kind 1 interrupts the current connect thread and starts a kind 2
 * thread, stored as service.connectThread. Kind 2 retries connectCore every 3 s until it succeeds
 * or the connection changes; on success it leaves the blackhole and restores the enabled state.
 * Kinds 0 to 2 stop once service.connectionId no longer equals token; any other kind hands a
 * request to a ConnectionManager.
 */
package activation;

import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import kotlin.ResultKt;
import app.routing.LogBuffer;

import calveza.Calveza;

import cc.calveza.calveza.CalvezaVpnService;

import dispatch.Dispatcher;
import dispatch.TaskSource;

import java.util.Objects;

import kotlin.Result;

import queue.DispatchException;
import queue.TaskQueue;

import request.ConnectRequest;

import runnables.PostTask;

import tasks.TaskAdapter;

import upload.ConnectTask;
import upload.ConnectionManager;

// Фоновые задачи: слежение за ядром (0), запуск (1) и цикл (2) автоповторов kill switch,
// отправка запроса через ConnectionManager (3).
public final class KillSwitchTask implements Runnable {
    /**
     * Kinds 0 to 2 are the service jobs. The ConnectionManager constructor sets 3, and any value
     * outside 0 to 2 runs that branch.
     */
    public final int kind;
    /**
     * Connection id the task belongs to. Service jobs compare it with service.connectionId so they
     * stop once a newer connection exists; for the manager branch it is the id passed to connect.
     */
    public final int token;
    /**
     * CalvezaVpnService for kinds 0 to 2, ConnectionManager otherwise.
     */
    public final Object owner;
    /**
     * Config for kinds 0 and 1, server name for kind 2, ConnectRequest for the manager branch.
     */
    public final Object first;
    /**
     * Server name for kinds 0 and 1, config for kind 2, completion Runnable for the manager
     * branch.
     */
    public final Object second;

    /**
     * Always builds kind 1. first is the config and second is the server name, the same order
     * as kind 0.
     */
    public KillSwitchTask(int token, CalvezaVpnService service, String first, String second) {
        this.kind = 1;
        this.token = token;
        this.owner = service;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                CalvezaVpnService service = (CalvezaVpnService) owner;
                int from = token;
                String config = (String) first;
                String serverName = (String) second;
                // Polling ends when the thread is interrupted or the kill switch is turned off; an
                // interrupt during the sleep returns at once.
                while (!Thread.currentThread().isInterrupted() && service.killSwitchEnabled) {
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException ignored) {
                        return;
                    }
                    // Checked after each sleep: a newer connection, a disabled kill switch, or a
                    // disconnected or disabled VPN ends the watch without entering the blackhole.
                    if (from != service.connectionId.get() || !service.killSwitchEnabled
                            || CalvezaVpnService.vpnState == CalvezaVpnService.VPN_STATE_DISCONNECTED
                            || CalvezaVpnService.vpnState == CalvezaVpnService.VPN_STATE_DISABLED) {
                        break;
                    }
                    Object coreResult;
                    try {
                        coreResult = (int) Calveza.getState();
                    } catch (Throwable t) {
                        coreResult = ResultKt.createFailure(t);
                    }
                    // Ошибка опроса ядра считается состоянием 0.
                    if (coreResult instanceof Result.Failure) {
                        coreResult = 0;
                    }
                    int coreState = ((Number) coreResult).intValue();
                    // Core state 2 counts as healthy. Any other state triggers the kill switch
                    // only while vpnState is VPN_STATE_ENABLED. Example: if getState throws,
                    // coreState becomes 0 above, so with the VPN enabled the blackhole is entered
                    // with reason core_died_state_0.
                    if (coreState == 2 || CalvezaVpnService.vpnState != CalvezaVpnService.VPN_STATE_ENABLED) {
                        continue;
                    }
                    LogBuffer.appendLog("core died unexpectedly (state=" + coreState + "); entering kill switch blackhole");
                    service.enterBlackhole("core_died_state_" + coreState, from);
                    // Retries start from the main thread as a kind 1 task with the same id, and
                    // this watcher ends after one trigger.
                    service.mainHandler.post(new KillSwitchTask(from, service, config, serverName));
                    break;
                }
                return;
            }
            case 1: {
                int from = token;
                CalvezaVpnService service = (CalvezaVpnService) owner;
                String config = (String) first;
                String serverName = (String) second;
                // Runs only if this connection is still current, the blackhole is active and the
                // kill switch is on; otherwise the task does nothing.
                if (from == service.connectionId.get() && CalvezaVpnService.blackholeActive && service.killSwitchEnabled) {
                    // Any thread stored here is interrupted before being replaced; a kind 2 loop
                    // interrupted during its sleep returns.
                    Thread it = service.connectThread;
                    if (it != null) {
                        it.interrupt();
                    }
                    // Kind 2 stores serverName in first and config in second, the reverse of
                    // kinds 0 and 1. Case 2 reads them in that order.
                    Thread newRetry = new Thread(new KillSwitchTask(service, from, serverName, config, 2));
                    newRetry.setName("calveza-killswitch-retry");
                    newRetry.start();
                    service.connectThread = newRetry;
                    return;
                }
                return;
            }
            case 2: {
                CalvezaVpnService service = (CalvezaVpnService) owner;
                int from = token;
                String serverName = (String) first;
                String config = (String) second;
                // Counts passes for the log line and the blackhole reason. The first pass is #1.
                int attempt = 0;
                while (true) {
                    if (Thread.currentThread().isInterrupted() || !CalvezaVpnService.blackholeActive || !service.killSwitchEnabled) {
                        break;
                    }
                    attempt++;
                    try {
                        Thread.sleep(3000L);
                    } catch (InterruptedException ignored) {
                        return;
                    }
                    // Rechecked after the 3 s wait, because the connection, the blackhole or the
                    // kill switch may have changed while sleeping.
                    if (from != service.connectionId.get() || !CalvezaVpnService.blackholeActive || !service.killSwitchEnabled) {
                        break;
                    }
                    try {
                        LogBuffer.appendLog("killswitch auto-retry #" + attempt + " for " + serverName);
                        // The connection id is checked again under calvezaLock, so a connection that
                        // changed while waiting for the lock is not overwritten by connectCore.
                        synchronized (service.calvezaLock) {
                            if (from != service.connectionId.get()) {
                                // Another connection took over while waiting for the lock, so this
                                // retry ends without connecting.
                                return;
                            }
                            service.connectCore(from, config, serverName, null);
                        }
                        // connectCore returned without throwing; the healed state is applied only
                        // if the id still matches.
                        if (from == service.connectionId.get()) {
                            CalvezaVpnService.blackholeActive = false;
                            // Новая база счётчиков трафика после восстановления.
                            TrafficSnapshot counters = CalvezaVpnService.trafficCounters;
                            int uid = android.os.Process.myUid();
                            counters.rxBase = TrafficStats.getUidRxBytes(uid);
                            counters.txBase = TrafficStats.getUidTxBytes(uid);
                            // With lastRx and lastTx at -1, the next TrafficSnapshot call reports
                            // no speed and only records a fresh sample.
                            counters.lastRx = -1L;
                            counters.lastTx = -1L;
                            counters.lastTime = 0L;
                            CalvezaVpnService.vpnState = CalvezaVpnService.VPN_STATE_ENABLED;
                            ConnectionState connectionState = (ConnectionState) service.connectionState.getValue();
                            connectionState.handler.post(new PostTask(2, connectionState));
                            String healNotificationText = "Подключено: " + serverName;
                            service.getSystemService(NotificationManager.class)
                                    .notify(CalvezaVpnService.NOTIFICATION_ID, service.buildNotification(healNotificationText));
                            // Monitoring resumes with the same config, server name and connection
                            // id.
                            service.startWatchdog(config, serverName, from);
                        }
                    } catch (Throwable t) {
                        // A failure for the still-current connection re-enters the blackhole and
                        // loops again, for example with reason retry_2_failed on the second pass.
                        // A failure after the id changed falls through to the break.
                        if (from == service.connectionId.get()) {
                            String tMessage = t.getMessage();
                            if (tMessage == null) {
                                tMessage = t.getClass().getSimpleName();
                            }
                            LogBuffer.appendLog("killswitch auto-retry #" + attempt + " failed: " + tMessage);
                            service.enterBlackhole("retry_" + attempt + "_failed", from);
                            continue;
                        }
                    }
                    // Reached after connectCore returns, whether or not the id still matched, or
                    // after a failure for a stale connection; either way retrying stops.
                    break;
                }
                return;
            }
            default: {
                ConnectionManager manager = (ConnectionManager) owner;
                ConnectRequest request = (ConnectRequest) first;
                int connectionId = token;
                Runnable onComplete = (Runnable) second;
                TaskQueue taskQueue = manager.taskQueue;
                try {
                    TaskSource taskSource = manager.taskSource;
                    Objects.requireNonNull(taskSource);
                    // requireNonNull throws NullPointerException if taskSource is unset. That
                    // exception is not caught here, but finally still runs onComplete.
                    TaskAdapter adapter = new TaskAdapter(2, taskSource);
                    ((Dispatcher) taskQueue).dispatch(adapter);
                    Object systemService = manager.context.getSystemService("connectivity");
                    ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // Without a connected active network, the connect is queued as a ConnectTask;
                    // otherwise manager.connect runs on this thread.
                    if (networkInfo == null || !networkInfo.isConnected()) {
                        ConnectTask task = new ConnectTask(manager, request, connectionId);
                        ((Dispatcher) taskQueue).dispatch(task);
                    } else {
                        manager.connect(request, connectionId);
                    }
                } catch (DispatchException e) {
                    // A DispatchException from either dispatch passes the request to retries with
                    // the next id. Example: connectionId 4 is retried as 5.
                    manager.retries.retry(request, connectionId + 1, false);
                } finally {
                    // Runs after every outcome, including exceptions that propagate out of this
                    // branch.
                    onComplete.run();
                }
                return;
            }
        }
    }

    public KillSwitchTask(ConnectionManager connectionManager, ConnectRequest request, int connectionId, Runnable onComplete) {
        this.kind = 3;
        this.owner = connectionManager;
        this.first = request;
        this.token = connectionId;
        this.second = onComplete;
    }

    /**
     * Takes the kind directly; first and second are stored in the order the caller passes them.
     */
    public KillSwitchTask(CalvezaVpnService service, int token, String first, String second, int kind) {
        this.kind = kind;
        this.owner = service;
        this.token = token;
        this.first = first;
        this.second = second;
    }
}
