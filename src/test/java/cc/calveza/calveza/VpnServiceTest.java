/*
 * Exercises the vpn channel of a CalvezaVpnService under Robolectric. It covers consent, the
 * tunnel built from the config, stats, disconnect, argument and hash checks, validation by the
 * core, and the service's reactions to a network type change, device idle, screen on and the
 * telemetry heartbeat. Each test starts from VpnRun.freshProcess and ends with VpnRun.stop, since
 * service statics and threads would otherwise reach into the next test. Work on service threads is
 * awaited with VpnRun.until, while main-looper timers are advanced with idleFor. Outcomes are read
 * from ShadowTunBuilder's last tunnel, the notification, and the app and core logs.
 */
package cc.calveza.calveza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.PowerManager;

import host.AppHost;
import host.ShadowTunBuilder;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class VpnServiceTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = VpnRun.freshProcess();
    }

    @After
    public void tearDown() throws InterruptedException {
        VpnRun.stop(host);
    }

    @Test
    public void connectWithoutConsentNeededBuildsTheTunnelFromTheConfig() throws Exception {
        // The reply is ok before the tunnel is up; the connect goes on elsewhere, so state 3 is
        // polled for.
        DartExecutor.Reply reply = host.call("vpn", "vpnConnect", VpnRun.connectArgs(host, VpnRun.CONFIG, false));
        assertEquals("ok", reply.kind);
        assertTrue(VpnRun.until(host, () -> CalvezaVpnService.vpnState == 3, 3000));

        ShadowTunBuilder.Tun tun = ShadowTunBuilder.last();
        assertEquals("Calveza", tun.session);
        assertEquals(1400, tun.mtu);
        assertEquals(Arrays.asList("172.19.0.1/28"), tun.addresses);
        assertEquals(Arrays.asList("10.0.0.0/8", "192.0.2.0/24"), tun.routes);
        assertEquals(Arrays.asList("10.1.0.0/16"), tun.excludedRoutes);
        assertEquals(Arrays.asList("192.0.2.53"), tun.dnsServers);
        assertFalse(tun.isClosed());
        // The connected line names the server Test from connectArgs and may lag the state change,
        // hence a second wait.
        assertTrue(VpnRun.until(host, () -> VpnRun.appLog().contains("connected: Test"), 3000));
        // The core log is expected to show that the core was handed the tunnel's file descriptor.
        assertTrue(VpnRun.coreLog(host).contains("started: tun fd="));
        assertEquals(3, host.call("vpn", "vpnStatus", null).value);
        assertEquals(false, host.call("vpn", "vpnIsBlackholed", null).value);
        // hasVpnPermission is true because freshProcess left the prepare result null.
        assertEquals(true, host.call("vpn", "hasVpnPermission", null).value);
        String text = shadowOf(host.activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0)
                .extras.getString("android.text");
        // The notification text is expected to end with the server name.
        assertTrue(text.endsWith("Test"));
    }

    @Test
    public void statsJoinCoreStateAndTrafficCounters() throws Exception {
        assertTrue(VpnRun.connect(host, VpnRun.CONFIG, false));
        JSONObject stats = new JSONObject((String) host.call("vpn", "vpnStats", null).value);
        // Core state 2 after a connect; for the traffic fields only their presence is checked.
        assertEquals(2, stats.getInt("state"));
        assertTrue(stats.has("traffic_available"));
        assertTrue(stats.has("downlink_bytes"));
    }

    @Test
    public void disconnectStopsCoreAndClosesTunnel() throws Exception {
        assertTrue(VpnRun.connect(host, VpnRun.CONFIG, true));
        // Disconnect returns to state 1 before its reply is read, with the tunnel closed. The core
        // state in vpnStats drops to 0, and the core log records the disconnect reason.
        assertEquals("ok", host.call("vpn", "vpnDisconnect", null).kind);
        assertEquals(1, host.call("vpn", "vpnStatus", null).value);
        assertTrue(ShadowTunBuilder.last().isClosed());
        assertEquals(0, new JSONObject((String) host.call("vpn", "vpnStats", null).value).getInt("state"));
        assertTrue(VpnRun.coreLog(host).contains("stopped (disconnect)"));
        assertNull(VpnRun.service(host));
    }

    @Test
    public void connectAfterConsentAndOneRequestAtATime() throws Exception {
        // A non-null prepare result means consent is still needed, so vpnConnect has to wait for
        // the dialog.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        assertEquals(false, host.call("vpn", "hasVpnPermission", null).value);
        DartExecutor.Reply first = host.call("vpn", "vpnConnect", VpnRun.connectArgs(host, VpnRun.CONFIG, false));
        // The first connect stays unanswered while consent is pending, and a second one meanwhile
        // is refused with vpn_permission_pending.
        assertFalse(first.isAnswered());
        DartExecutor.Reply second = host.call("vpn", "vpnConnect", VpnRun.connectArgs(host, VpnRun.CONFIG, false));
        assertEquals("vpn_permission_pending", second.code);

        // host.consent answers the dialog; only then does the first call get ok and the connect
        // proceed.
        assertTrue(host.consent(true));
        assertEquals("ok", first.kind);
        assertTrue(VpnRun.until(host, () -> CalvezaVpnService.vpnState == 3, 3000));
    }

    @Test
    public void deniedConsentAnswersAnError() throws Exception {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        DartExecutor.Reply reply = host.call("vpn", "vpnConnect", VpnRun.connectArgs(host, VpnRun.CONFIG, false));
        // Denying consent answers the waiting call with vpn_permission_denied, and no service is
        // left running.
        assertTrue(host.consent(false));
        assertEquals("vpn_permission_denied", reply.code);
        assertNull(VpnRun.service(host));
    }

    @Test
    public void missingOrBlankArgumentsAreRefused() throws Exception {
        // Each key is broken two ways on fresh arguments: first set to a blank string (or version
        // 2 instead of 1), then removed. The key is the assertion message, so a failure names it.
        for (String key : new String[] {"configPath", "configHash", "serverName", "configVersion"}) {
            Map<String, Object> args = VpnRun.connectArgs(host, VpnRun.CONFIG, false);
            args.put(key, key.equals("configVersion") ? 2 : " ");
            assertEquals(key, "invalid_arguments", host.call("vpn", "vpnConnect", args).code);
            args.remove(key);
            assertEquals(key, "invalid_arguments", host.call("vpn", "vpnConnect", args).code);
        }
        // None of the eight refused calls may leave a service behind.
        assertNull(VpnRun.service(host));
    }

    @Test
    public void configFileWithAnotherHashIsNotConnected() throws Exception {
        Map<String, Object> args = VpnRun.connectArgs(host, VpnRun.CONFIG, false);
        // host.config is called again with MTU 1500, and the test expects the file named in the
        // old arguments to fail their hash.
        host.config(VpnRun.CONFIG.replace("1400", "1500"));
        host.call("vpn", "vpnConnect", args);
        // The failure happens off the caller's path, so its log line is awaited; the service then
        // stops and the state returns to 1.
        assertTrue(VpnRun.until(host, () -> VpnRun.appLog().contains("connect failed: config hash mismatch"), 3000));
        assertTrue(VpnRun.until(host, () -> VpnRun.service(host) == null, 1000));
        assertEquals(1, CalvezaVpnService.vpnState);
    }

    @Test
    public void configRefusedByCoreStopsServiceWithKillSwitchOff() throws Exception {
        // An empty inbounds list has no tun inbound. With the kill switch off, the failure stops
        // the service without a blackhole.
        host.call("vpn", "vpnConnect", VpnRun.connectArgs(host, "{\"inbounds\":[]}", false));
        assertTrue(VpnRun.until(host, () -> VpnRun.appLog().contains("connect failed: config has no tun inbound"), 3000));
        assertTrue(VpnRun.until(host, () -> VpnRun.service(host) == null, 1000));
        assertEquals(1, CalvezaVpnService.vpnState);
        assertEquals(false, CalvezaVpnService.blackholeActive);
    }

    @Test
    public void validateConfigAsksTheCore() {
        Map<String, Object> args = new java.util.HashMap<>();
        args.put("singboxConfig", VpnRun.CONFIG);
        // The config string goes to the core without any connect, and the answer is a map with a
        // status.
        assertEquals("accepted", ((Map<?, ?>) host.call("vpn", "vpnValidateConfig", args).value).get("status"));
        // Malformed JSON is rejected, and the rejected answer also carries version 1.
        args.put("singboxConfig", "{");
        Map<?, ?> rejected = (Map<?, ?>) host.call("vpn", "vpnValidateConfig", args).value;
        assertEquals("rejected", rejected.get("status"));
        assertEquals(1, rejected.get("version"));
    }

    @Test
    public void networkTypeChangeReconnectsInPlace() throws Exception {
        // Before connecting, the active network gets the interface wlan0 and Wi-Fi capabilities,
        // so the core starts with network_type=wifi.
        ConnectivityManager manager = host.activity.getSystemService(ConnectivityManager.class);
        Network network = manager.getActiveNetwork();
        LinkProperties link = new LinkProperties();
        link.setInterfaceName("wlan0");
        shadowOf(manager).setLinkProperties(network, link);
        shadowOf(manager).setNetworkCapabilities(network, caps(NetworkCapabilities.TRANSPORT_WIFI));
        // This test connects with an empty calveza.country_multipath object inserted before
        // outbounds and with the kill switch on.
        String config = VpnRun.CONFIG.replace("\"outbounds\"", "\"calveza\":{\"country_multipath\":{}},\"outbounds\"");
        assertTrue(VpnRun.connect(host, config, true));
        assertTrue(VpnRun.coreLog(host).contains("network_type=wifi"));

        // The system tells the tracking callback that the network under the tunnel is now cellular.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            // Every registered callback is told, so the test need not know which one the service
            // registered.
            callback.onCapabilitiesChanged(network, caps(NetworkCapabilities.TRANSPORT_CELLULAR));
        }
        // Advances the main looper by 2 s so that a reaction scheduled there with a delay can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // An in-place reconnect is expected: the log shows inPlace=true, the core now sees
        // cellular, and the state stays 3.
        assertTrue(VpnRun.until(host, () -> VpnRun.appLog().contains("connected: Test (inPlace=true"), 3000));
        assertTrue(VpnRun.appLog().contains("switching physical network to cellular"));
        assertTrue(VpnRun.coreLog(host).contains("network_type=cellular"));
        assertEquals(3, CalvezaVpnService.vpnState);
    }

    /**
     * One transport plus INTERNET and NOT_VPN, the capabilities of an ordinary physical network.
     */
    private static NetworkCapabilities caps(int transport) {
        return new NetworkCapabilities.Builder().addTransportType(transport)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).build();
    }

    @Test
    public void screenOnOrLeavingIdleRecoversTheCoreWhileConnected() throws Exception {
        assertTrue(VpnRun.connect(host, VpnRun.CONFIG, false));
        PowerManager power = host.activity.getSystemService(PowerManager.class);
        // Entering idle mode must not trigger a recovery; leaving it must log one with core state
        // 2.
        shadowOf(power).setIsDeviceIdleMode(true);
        host.broadcast("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        assertFalse(VpnRun.coreLog(host).contains("recover after wake"));
        shadowOf(power).setIsDeviceIdleMode(false);
        host.broadcast("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        assertTrue(VpnRun.coreLog(host).contains("recover after wake (state=2)"));
        // split counts matches: n matches give n+1 pieces. With one recovery so far there are 2
        // pieces, so 3 after screen on means exactly one more recovery.
        int before = VpnRun.coreLog(host).split("recover after wake").length;
        host.broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(before + 1, VpnRun.coreLog(host).split("recover after wake").length);
    }

    @Test
    public void heartbeatJournalsWhileConnectedAndTelemetryOn() throws Exception {
        // Telemetry is turned on in fast mode before connecting. The journal's first event records
        // state 3, the mode, a network type and a traffic object.
        Map<String, Object> prefs = new java.util.HashMap<>();
        prefs.put("enabled", true);
        prefs.put("mode", "fast");
        host.call("vpn", "telemetryPreferences", prefs);
        assertTrue(VpnRun.connect(host, VpnRun.CONFIG, false));

        JSONArray events = new JSONArray((String) host.call("vpn", "androidHeartbeatJournal", null).value);
        JSONObject event = events.getJSONObject(0);
        assertEquals(3, event.getInt("vpn_state"));
        assertEquals("fast", event.getString("mode"));
        assertTrue(event.has("network_type"));
        assertTrue(event.getJSONObject("traffic").has("traffic_available"));
        // 120 steps of 30 s advance the main looper by an hour, and the journal is then expected
        // to stop at exactly 100 events.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        }
        assertEquals(100, new JSONArray((String) host.call("vpn", "androidHeartbeatJournal", null).value).length());
    }
}
