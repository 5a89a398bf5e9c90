/*
 * Drives the vpn channel through its kill-switch paths: a manual blackhole, a failed in-place
 * reconnect, a superseded connect, a core that dies under the watchdog, and a disconnect while
 * blackholed. setUp resets the process-wide service statics through VpnRun.freshProcess. tearDown
 * stops the service and joins its threads, because both outlive a test. The service works on its
 * own threads, so the tests poll with VpnRun.until rather than asserting right after a call. They
 * read progress from the app log that VpnRun.appLog joins from CalvezaVpnService.pendingEvents.
 */
package cc.calveza.calveza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.net.TrafficStats;

import host.AppHost;
import host.ShadowCalveza;
import host.ShadowTunBuilder;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KillSwitchTest {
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
    public void enterBlackholeBuildsTunnelWithNoWayOutUntilDisconnect() {
        // vpnEnterBlackhole needs no connect first; it is expected to bring vpnState to 4 at once
        // and to show through vpnIsBlackholed.
        assertEquals("ok", host.call("vpn", "vpnEnterBlackhole", null).kind);
        assertEquals(4, host.call("vpn", "vpnStatus", null).value);
        assertEquals(true, host.call("vpn", "vpnIsBlackholed", null).value);
        ShadowTunBuilder.Tun tun = ShadowTunBuilder.last();
        assertEquals("Calveza Kill Switch", tun.session);
        assertEquals(1280, tun.mtu);
        assertEquals(Arrays.asList("172.19.0.1/30"), tun.addresses);
        assertEquals(Arrays.asList("0.0.0.0/0"), tun.routes);
        // The notification says what the log says after the reason.
        String logged = VpnRun.appLog().split("blackhole active \\(manual_or_controller\\): ")[1];
        String text = shadowOf(host.activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0)
                .extras.getString("android.text");
        assertEquals(logged, text);

        // Disconnect ends the blackhole: state 1 as after freshProcess, and the kill-switch tunnel
        // closed.
        host.call("vpn", "vpnDisconnect", null);
        assertEquals(1, host.call("vpn", "vpnStatus", null).value);
        assertEquals(false, host.call("vpn", "vpnIsBlackholed", null).value);
        assertTrue(tun.isClosed());
    }

    @Test
    public void failedInPlaceConnectWithKillSwitchKeepsTrafficBlocked() throws Exception {
        // Connected first with the kill switch on, then the next core start is made to fail.
        assertTrue(VpnRun.connect(host, VpnRun.CONFIG, true));
        CalvezaVpnService service = VpnRun.service(host);
        ShadowCalveza.failNextConnect(true);
        Map<String, Object> args = VpnRun.connectArgs(host, VpnRun.CONFIG, true);
        // inPlace asks the running service to reconnect. After the failure the test expects
        // blackhole state 4 on the same service instance, with the last tunnel still open rather
        // than a stop.
        args.put("inPlace", true);
        host.call("vpn", "vpnConnect", args);
        assertTrue(VpnRun.until(host, () -> CalvezaVpnService.vpnState == 4, 3000));
        assertTrue(CalvezaVpnService.blackholeActive);
        assertTrue(VpnRun.appLog().contains("connect failed: core start failed"));
        assertTrue(VpnRun.appLog().contains("blackhole active (core start failed)"));
        assertEquals(service, VpnRun.service(host));
        assertFalse(ShadowTunBuilder.last().isClosed());
    }

    @Test
    public void supersededConnectLeavesTheNewerKillSwitchSetting() throws Exception {
        assertTrue(VpnRun.connect(host, VpnRun.CONFIG, false));
        CalvezaVpnService service = VpnRun.service(host);
        // One below the service's current connectionId, so this task stands for a connect that a
        // newer one has already replaced.
        int stale = service.connectionId.get() - 1;
        // The supplied config asks for the kill switch, but with the stale id the service must
        // keep killSwitchEnabled false from the newer connect made with killSwitch false.
        new activation.ConnectTask(() -> "{\"calveza\":{\"kill_switch\":true}}", service, true, stale, "Old", false,
                "old").run();
        assertFalse(service.killSwitchEnabled);
    }

    @Test
    public void watchdogSeesCoreDieThenRetryReconnects() throws Exception {
        assertTrue(VpnRun.connect(host, VpnRun.CONFIG, true));
        CalvezaVpnService service = VpnRun.service(host);
        // The watchdog thread starts after the connect, so the test waits for it and keeps a
        // reference to compare with later.
        assertTrue(VpnRun.until(host, () -> service.watchdogThread != null, 1000));
        Thread firstWatchdog = service.watchdogThread;

        // ShadowCalveza.die stops the core behind the service's back. The watchdog is expected to
        // notice it, log core state 0, and blackhole because the kill switch is on.
        ShadowCalveza.die();
        assertTrue(VpnRun.until(host, () -> CalvezaVpnService.vpnState == 4, 3000));
        assertEquals(true, host.call("vpn", "vpnIsBlackholed", null).value);
        assertTrue(VpnRun.appLog().contains("core died unexpectedly (state=0)"));

        // An automatic retry is then expected within 5 s, numbered #1 and naming the server Test
        // from connectArgs, and it clears the blackhole.
        assertTrue(VpnRun.until(host, () -> CalvezaVpnService.vpnState == 3, 5000));
        assertTrue(VpnRun.appLog().contains("killswitch auto-retry #1 for Test"));
        assertFalse(CalvezaVpnService.blackholeActive);
        // Core state 2 again, the value vpnStats reports after a connect in VpnServiceTest.
        assertEquals(2L, calveza.Calveza.getState());
        int uid = android.os.Process.myUid();
        // The reconnect resets the traffic counters: rxBase becomes the current receive total for
        // this UID and lastTime becomes 0.
        assertEquals(TrafficStats.getUidRxBytes(uid), CalvezaVpnService.trafficCounters.rxBase);
        assertEquals(0L, CalvezaVpnService.trafficCounters.lastTime);
        // The retry starts a new watchdog thread rather than reusing the one that saw the death.
        assertTrue(VpnRun.until(host, () -> service.watchdogThread != firstWatchdog, 1000));
        assertTrue(service.watchdogThread.isAlive());
        assertNotSame(firstWatchdog, service.watchdogThread);
    }

    @Test
    public void disconnectDuringBlackholeLeavesNoRetry() throws Exception {
        assertTrue(VpnRun.connect(host, VpnRun.CONFIG, true));
        ShadowCalveza.die();
        assertTrue(VpnRun.until(host, () -> CalvezaVpnService.vpnState == 4, 3000));
        ShadowTunBuilder.Tun tun = ShadowTunBuilder.last();

        host.call("vpn", "vpnDisconnect", null);
        assertEquals(1, CalvezaVpnService.vpnState);
        assertTrue(tun.isClosed());
        // The host no longer holds a service instance after the disconnect.
        assertNull(VpnRun.service(host));
        // A retry would start within 3 s of the blackhole.
        VpnRun.until(host, () -> false, 3500);
        assertFalse(VpnRun.appLog().contains("auto-retry"));
        assertEquals(1, CalvezaVpnService.vpnState);
    }
}
