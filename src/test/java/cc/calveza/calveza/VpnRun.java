/*
 * Helpers shared by the VPN tests, which run in one Robolectric sandbox where CalvezaVpnService
 * statics carry over between tests. freshProcess resets that state before each test, and stop
 * disconnects and joins the service threads after it. connectArgs and connect turn a config string
 * into vpnConnect arguments and wait for state 3. until polls the host in real time, and appLog
 * and coreLog give the text that tests match against.
 */
package cc.calveza.calveza;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.AppHost;

import org.robolectric.shadows.ShadowVpnService;

/** What the VPN tests share: a config, the vpnConnect arguments for it, bounded waits, the logs. */
final class VpnRun {
    /**
     * One DNS server, one tun inbound with address, MTU, routes and an excluded route, and one
     * direct outbound. VpnServiceTest checks the built tunnel against each value, and tests make
     * variants with String.replace.
     */
    static final String CONFIG = "{\"dns\":{\"servers\":[{\"tag\":\"remote\",\"address\":\"tls://192.0.2.53\"}]},"
            + "\"inbounds\":[{\"type\":\"tun\",\"tag\":\"tun-in\",\"address\":[\"172.19.0.1/28\"],\"mtu\":1400,"
            + "\"route_address\":[\"10.0.0.0/8\",\"192.0.2.0/24\"],\"route_exclude_address\":[\"10.1.0.0/16\"]}],"
            + "\"outbounds\":[{\"type\":\"direct\",\"tag\":\"direct\"}]}";

    private VpnRun() {
    }

    /** The process-wide state a fresh app process starts with (the sandbox is shared by tests). */
    static AppHost freshProcess() {
        // Consent was given earlier; the consent tests take it back.
        ShadowVpnService.setPrepareResult(null);
        // Reset to 1, the state the tests expect before any connect and after a disconnect, with
        // no blackhole or core setup left over.
        CalvezaVpnService.vpnState = 1;
        CalvezaVpnService.blackholeActive = false;
        CalvezaVpnService.coreSetup = false;
        // Locked on the list itself, as appLog does, so a reader never sees it half cleared.
        synchronized (CalvezaVpnService.pendingEvents) {
            CalvezaVpnService.pendingEvents.clear();
        }
        return new AppHost();
    }

    /** Disconnects and waits for the service's threads, so none of them reaches the next test's core. */
    static void stop(AppHost host) throws InterruptedException {
        CalvezaVpnService service = service(host);
        // Threads are read before the disconnect, because afterwards service(host) gives null and
        // they could no longer be reached.
        Thread[] threads = service == null ? new Thread[0] : new Thread[] {service.connectThread, service.watchdogThread};
        host.call("vpn", "vpnDisconnect", null);
        for (Thread thread : threads) {
            if (thread != null) {
                // Each join is bounded to 5 s, so a thread that never ends delays the suite
                // without hanging it.
                thread.join(5000);
            }
        }
    }

    static Map<String, Object> connectArgs(AppHost host, String config, boolean killSwitch) throws Exception {
        // host.config's answer is split on a space into the path and the hash that vpnConnect gets
        // for the file.
        String[] file = host.config(config).split(" ");
        Map<String, Object> args = new HashMap<>();
        args.put("configPath", file[0]);
        args.put("configHash", file[1]);
        // VpnServiceTest expects invalid_arguments when configVersion is 2 instead of 1, when any
        // string is blank, or when any key is missing.
        args.put("configVersion", 1);
        args.put("serverName", "Test");
        args.put("killSwitch", killSwitch);
        return args;
    }

    /** Runs the host until done, for at most ms of real time (the service's threads sleep in real time). */
    static boolean until(AppHost host, BooleanSupplier done, long ms) {
        // The deadline is wall-clock time. Each round settles the host before testing the
        // condition, so work posted by the service's threads gets run.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            host.settle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and polling goes on to the deadline; with the
                // flag set, each later Thread.sleep throws at once, so the loop no longer pauses.
                Thread.currentThread().interrupt();
            }
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        return done.getAsBoolean();
    }

    static boolean connect(AppHost host, String config, boolean killSwitch) throws Exception {
        host.call("vpn", "vpnConnect", connectArgs(host, config, killSwitch));
        // Up to 3 s for state 3; the caller decides what a false result means.
        return until(host, () -> CalvezaVpnService.vpnState == 3, 3000);
    }

    static CalvezaVpnService service(AppHost host) {
        // No entry for the service class means no running service; otherwise get() yields the
        // instance.
        return host.services.containsKey(CalvezaVpnService.class)
                ? (CalvezaVpnService) host.services.get(CalvezaVpnService.class).get() : null;
    }

    static String appLog() {
        synchronized (CalvezaVpnService.pendingEvents) {
            // The double cast lets String.join take the event list as strings.
            return String.join("\n", (Iterable<String>) (Iterable<?>) CalvezaVpnService.pendingEvents);
        }
    }

    static String coreLog(AppHost host) throws Exception {
        // A missing log file reads as empty, so contains checks fail instead of throwing.
        File log = new File(host.activity.getCacheDir(), "calveza-core/sing-box.log");
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }
}
