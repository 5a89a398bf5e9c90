/*
 * Calls the runtime and vpn channels through AppHost and checks the replies against Robolectric
 * shadows: started activities, connectivity and UI mode, files in the app's directories, and
 * shared preferences. Each test gets a fresh AppHost from the field initializer, since JUnit makes
 * a new instance per test. Unknown methods and wrong argument shapes answer kind "notImplemented"
 * rather than an error.
 */
package activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import host.AppHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

// Jobs of the runtime channel and of the VPN channel that need nothing but the activity.
@RunWith(RobolectricTestRunner.class)
public class RuntimeAndInfoChannelTest {
    private final AppHost host = new AppHost();

    @Test
    public void shareOpensAChooserWithTheTextAndRefusesOtherArguments() {
        assertEquals("ok", host.call("runtime", "share", "join me").kind);
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent as EXTRA_INTENT, and the text and its type travel on
        // that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", send.getType());
        assertEquals("notImplemented", host.call("runtime", "share", List.of("join me")).kind);
        assertEquals("notImplemented", host.call("runtime", "nothing", null).kind);
    }

    @Test
    public void deviceQueriesReadTheSystem() {
        ConnectivityManager connectivity = host.activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Wifi capabilities on the active network drive both feedbackNetworkType and
        // operatorInfo's net_type.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        assertEquals("wifi", host.call("vpn", "feedbackNetworkType", null).value);
        Map<?, ?> operator = (Map<?, ?>) host.call("vpn", "operatorInfo", null).value;
        assertEquals("wifi", operator.get("net_type"));
        // With no SIM operator set in the shadow, this entry is null.
        assertNull(operator.get("sim_operator"));

        assertEquals(false, host.call("vpn", "isTelevision", null).value);
        shadowOf(host.activity.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        // The mode is read on each call, so the change shows at once.
        assertEquals(true, host.call("vpn", "isTelevision", null).value);

        // The manifest's versionName and versionCode.
        assertEquals(Map.of("version", "1.0.0", "buildNumber", "1"), host.call("vpn", "appInfo", null).value);
    }

    @Test
    public void configDirectorySettingsAndLabProfileSupport() {
        File dir = new File((String) host.call("vpn", "vpnConfigDirectory", null).value);
        // The directory is vpn-config under the no-backup files directory, and it exists after the
        // call.
        assertEquals(new File(host.activity.getNoBackupFilesDir(), "vpn-config"), dir);
        assertTrue(dir.isDirectory());

        assertEquals(true, host.call("vpn", "openVpnSettings", null).value);
        // The call answers true and starts the system VPN settings screen.
        assertEquals(Settings.ACTION_VPN_SETTINGS, shadowOf(host.activity).getNextStartedActivity().getAction());

        // The linked core offers no bypass entry point.
        assertEquals(0, host.call("vpn", "vpnLabProfileSupport", null).value);
    }

    @Test
    public void debugLogShowsAppEventsAndTheCoreLogUntilCleared() throws Exception {
        // Cleared first so the log begins from a known state.
        host.call("vpn", "vpnClearE2ELog", null);
        assertEquals("ok", host.call("vpn", "vpnWriteE2ELog", Map.of("message", "e2e step one")).kind);
        File coreLog = new File(host.activity.getCacheDir(), "calveza-core/sing-box.log");
        coreLog.getParentFile().mkdirs();
        // "core started\n" is 13 bytes, the count the log reports below.
        Files.write(coreLog.toPath(), "core started\n".getBytes(StandardCharsets.UTF_8));

        String log = (String) host.call("vpn", "vpnDebugLog", null).value;
        // App events appear after the ANDROID header and before the core section header.
        assertTrue(log, log.startsWith("ANDROID\n") && log.contains("e2e step one\nSING_BOX\n"));
        // The summary counts all 13 bytes, while the output ends without the file's final newline.
        assertTrue(log, log.endsWith("Log bytes=13; showing last 13 bytes\ncore started"));

        assertEquals("ok", host.call("vpn", "vpnClearE2ELog", null).kind);
        // Clearing empties both sections, leaving only the headers.
        assertEquals("ANDROID\n\nSING_BOX", host.call("vpn", "vpnDebugLog", null).value);
    }

    @Test
    public void telemetryPreferencesAndTheHeartbeatJournal() {
        assertEquals("[]", host.call("vpn", "androidHeartbeatJournal", null).value);
        host.activity.getSharedPreferences("vpn_quality_heartbeat", Context.MODE_PRIVATE).edit()
                .putString("events", "[{\"state\":3}]").commit();
        assertEquals("ok", host.call("vpn", "telemetryPreferences", Map.of("enabled", true, "mode", "fast")).kind);
        // Enabling telemetry returns the stored journal text unchanged.
        assertEquals("[{\"state\":3}]", host.call("vpn", "androidHeartbeatJournal", null).value);

        // An unknown mode is ignored; turning telemetry off drops the journal.
        host.call("vpn", "telemetryPreferences", Map.of("enabled", false, "mode", "turbo"));
        // enabled false clears the journal, which then reads "[]".
        assertEquals("[]", host.call("vpn", "androidHeartbeatJournal", null).value);
        var prefs = host.activity.getSharedPreferences("vpn_quality_heartbeat", Context.MODE_PRIVATE);
        assertEquals("fast", prefs.getString("mode", null));
        // The mode stays "fast" because "turbo" is ignored, while enabled is written as false.
        assertEquals(false, prefs.getBoolean("enabled", true));
    }
}
