/*
 * Checks the app_routing channel end to end under Robolectric. A policy map of a mode and excluded
 * and included package lists goes in through save and must come back unchanged from load. Bad
 * input is refused with app_routing_invalid, apps lists installed launcher apps, and a saved
 * policy is what RoutingPolicies hands to the VPN tunnel builder. Each test gets a new AppHost
 * from setUp. The apps a test installs are what save checks packages against and what apps lists.
 */
package app.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.VpnService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.handlers.ChannelHandler;
import cc.calveza.calveza.CalvezaVpnService;
import host.AppHost;
import host.ShadowTunBuilder;
import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class AppRoutingTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    /**
     * Every call here goes to the app_routing channel; the reply carries a kind, a value or an
     * error code, which the tests read directly.
     */
    private DartExecutor.Reply call(String method, Object arguments) {
        return host.call("app_routing", method, arguments);
    }

    /**
     * Builds the map shape that save takes and load returns; HashMap.equals ignores key order, but
     * list order and element types must match.
     */
    private static Map<String, Object> policy(String mode, List<String> excluded, List<String> included) {
        Map<String, Object> map = new HashMap<>();
        map.put("mode", mode);
        map.put("excluded", excluded);
        map.put("included", included);
        return map;
    }

    @Test
    public void loadGivesAllWhenNothingIsSaved() {
        // With nothing saved, load is expected to give mode all with two empty lists rather than
        // null.
        assertEquals(policy("all", Collections.emptyList(), Collections.emptyList()), call("load", null).value);
    }

    @Test
    public void saveThenLoadGivesThePolicyBack() {
        // The package is installed first because save refuses packages it cannot find, as the next
        // test shows.
        host.installApp("com.example.beta", "beta", Intent.CATEGORY_LAUNCHER);
        Map<String, Object> saved = policy("excluded", Arrays.asList("com.example.beta"), Collections.emptyList());
        DartExecutor.Reply reply = call("save", saved);
        // A successful save answers kind ok with a null value.
        assertEquals("ok", reply.kind);
        assertNull(reply.value);
        assertEquals(saved, call("load", null).value);
    }

    @Test
    public void saveRefusesUnknownPackagesAndBadMaps() {
        // Four refusals in turn: an unknown included package, a bare string instead of a map, a
        // mode other than all, excluded or included, and a map without its lists.
        DartExecutor.Reply unknown = call("save", policy("included", Collections.emptyList(), Arrays.asList("com.example.missing")));
        assertEquals("app_routing_invalid", unknown.code);
        assertEquals("app_routing_invalid", call("save", "excluded").code);
        assertEquals("app_routing_invalid", call("save", policy("some", Collections.emptyList(), Collections.emptyList())).code);
        Map<String, Object> noLists = new HashMap<>();
        noLists.put("mode", "all");
        assertEquals("app_routing_invalid", call("save", noLists).code);
        // None of the refused saves may have been stored, so load still gives the default.
        assertEquals(policy("all", Collections.emptyList(), Collections.emptyList()), call("load", null).value);
    }

    @Test
    public void appsListsLauncherAndLeanbackAppsOnceByLabel() {
        // Installed out of label order, alpha under both launcher categories, plus the app's own
        // package. The expected list has each other package once and leaves out the own package.
        // The order Alpha, beta, Gamma rules out a case-sensitive label sort, which would put beta
        // last.
        host.installApp("com.example.gamma", "Gamma", Intent.CATEGORY_LAUNCHER);
        host.installApp("com.example.beta", "beta", Intent.CATEGORY_LEANBACK_LAUNCHER);
        host.installApp("com.example.alpha", "Alpha", Intent.CATEGORY_LAUNCHER);
        host.installApp("com.example.alpha", "Alpha", Intent.CATEGORY_LEANBACK_LAUNCHER);
        host.installApp(host.activity.getPackageName(), "Calveza", Intent.CATEGORY_LAUNCHER);
        List<?> apps = (List<?>) call("apps", null).value;
        assertEquals(Arrays.asList(app("com.example.alpha", "Alpha"), app("com.example.beta", "beta"),
                app("com.example.gamma", "Gamma")), apps);
    }

    private static Map<String, String> app(String pkg, String label) {
        Map<String, String> map = new HashMap<>();
        map.put("package", pkg);
        map.put("label", label);
        return map;
    }

    @Test
    public void savedPolicyReachesTheTunnelBuilder() throws Exception {
        host.installApp("com.example.beta", "beta", Intent.CATEGORY_LAUNCHER);
        host.installApp("com.example.gamma", "Gamma", Intent.CATEGORY_LAUNCHER);
        String own = host.activity.getPackageName();
        call("save", policy("excluded", Arrays.asList("com.example.beta", own), Arrays.asList("com.example.gamma")));
        // A service instance from Robolectric, so service.new Builder() gives a builder whose
        // tunnel ShadowTunBuilder records on establish.
        CalvezaVpnService service = Robolectric.buildService(CalvezaVpnService.class).get();
        VpnService.Builder builder = service.new Builder();
        // As the service does: the policy loaded on connect, applied when the tunnel is built.
        RoutingPolicies.loadPolicy(service).apply(new ChannelHandler(3, service, builder), own);
        // establish records the tunnel, and ShadowTunBuilder.last() then shows which apps were
        // allowed or disallowed.
        builder.establish();
        // The saved excluded list held beta and the app's own package, yet only beta is
        // disallowed, and gamma from the included list plays no part in excluded mode.
        assertEquals(Arrays.asList("com.example.beta"), ShadowTunBuilder.last().disallowedApps);
        assertEquals(Collections.emptyList(), ShadowTunBuilder.last().allowedApps);

        // Included mode, built directly rather than loaded: the own package is dropped from the
        // allowed list here too, leaving gamma alone.
        VpnService.Builder included = service.new Builder();
        new RoutingPolicy("included", Collections.<String>emptyList(), Arrays.asList(own, "com.example.gamma"))
                .apply(new ChannelHandler(3, service, included), own);
        included.establish();
        assertEquals(Arrays.asList("com.example.gamma"), ShadowTunBuilder.last().allowedApps);
    }
}
