package host;

import android.content.pm.PackageManager;
import android.net.LinkAddress;
import android.net.RouteInfo;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.android.internal.net.VpnConfig;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the TUN device behind VpnService.Builder.establish: a real ParcelFileDescriptor
 * (a file in the run's temporary folder), and a record of what the builder was given, kept in
 * {@link #TUNS} for the start command and tests. The builder's String forms parse numeric addresses
 * with Android's InetAddress.parseNumericAddress, which the host's Java lacks; here they parse them
 * on the host and hand them to the builder's InetAddress forms.
 */
@Implements(VpnService.Builder.class)
public class ShadowTunBuilder {
    public static final List<Tun> TUNS = Collections.synchronizedList(new ArrayList<>());

    @RealObject
    private VpnService.Builder builder;

    /** One established tunnel. */
    public static final class Tun {
        public String session;
        public int mtu;
        public final List<String> addresses = new ArrayList<>();
        public final List<String> routes = new ArrayList<>();
        public final List<String> excludedRoutes = new ArrayList<>();
        public final List<String> dnsServers = new ArrayList<>();
        public final List<String> allowedApps = new ArrayList<>();
        public final List<String> disallowedApps = new ArrayList<>();
        public ParcelFileDescriptor descriptor;

        public boolean isClosed() {
            return ReflectionHelpers.getField(Shadow.extract(descriptor), "closed");
        }

        @Override
        public String toString() {
            return "session=" + session + " mtu=" + mtu + " addresses=" + addresses + " routes=" + routes
                    + " excluded=" + excludedRoutes + " dns=" + dnsServers + " allowed=" + allowedApps
                    + " disallowed=" + disallowedApps + (isClosed() ? " closed" : " open");
        }
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return builder.addAddress(numeric(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder.addRoute(numeric(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return builder.addDnsServer(numeric(address));
    }

    /** As parseNumericAddress: a literal IPv4 or IPv6 address, never a name to look up. */
    private static InetAddress numeric(String address) {
        if (!address.matches("[0-9]+(\\.[0-9]+){3}|[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*")) {
            throw new IllegalArgumentException("Not a numeric address: " + address);
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Not a numeric address: " + address);
        }
    }

    /**
     * Always hands back a descriptor, whereas VpnService.Builder.establish returns null when the
     * app is not prepared, that is, when VPN consent was never given or has been revoked.
     */
    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        VpnConfig config = ReflectionHelpers.getField(builder, "mConfig");
        List<LinkAddress> addresses = ReflectionHelpers.getField(builder, "mAddresses");
        List<RouteInfo> routes = ReflectionHelpers.getField(builder, "mRoutes");
        Tun tun = new Tun();
        tun.session = config.session;
        tun.mtu = config.mtu;
        for (LinkAddress address : addresses) {
            tun.addresses.add(address.toString());
        }
        for (RouteInfo route : routes) {
            (route.getType() == RouteInfo.RTN_THROW ? tun.excludedRoutes : tun.routes)
                    .add(route.getDestination().toString());
        }
        addAll(tun.dnsServers, config.dnsServers);
        addAll(tun.allowedApps, config.allowedApplications);
        addAll(tun.disallowedApps, config.disallowedApplications);
        // Unlike a TUN interface, whose reads yield the packets the system routes into the tunnel,
        // this temporary file only gives back bytes written to it, and establishing it changes no
        // routing on the host.
        File device = File.createTempFile("calveza-tun", ".dev");
        device.deleteOnExit();
        tun.descriptor = ParcelFileDescriptor.open(device, ParcelFileDescriptor.MODE_READ_WRITE);
        TUNS.add(tun);
        return tun.descriptor;
    }

    /** The package manager service's part in add(Dis)allowedApplication: the app must be installed. */
    @Implementation
    protected void verifyApp(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
    }

    /** The tunnel established last, or null. */
    public static Tun last() {
        synchronized (TUNS) {
            return TUNS.isEmpty() ? null : TUNS.get(TUNS.size() - 1);
        }
    }

    private static void addAll(List<String> to, List<String> from) {
        if (from != null) {
            to.addAll(from);
        }
    }

    @Resetter
    public static void reset() {
        TUNS.clear();
    }
}
