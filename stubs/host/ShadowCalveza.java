package host;

import calveza.Calveza;
import calveza.DefaultInterfaceUpdateListener;
import calveza.PlatformInterface;
import calveza.TunOptions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

/**
 * Stands in for the VPN core: the native (gomobile-bound Go) library behind calveza.Calveza, as a
 * Robolectric shadow of its native methods. setup keeps the folder and logs to sing-box.log there;
 * connect reads the JSON config (the tun inbound's address, mtu, route_address and
 * route_exclude_address, the first DNS server given as an IP address), refuses a bad one, then
 * calls the registered PlatformInterface back as a core does (startDefaultInterfaceMonitor,
 * openTun, autoDetectInterfaceControl on a UDP socket of its own) and runs (state 2) until
 * disconnect, which closes the interface monitor. Host actions for the start command and tests:
 * {@link #die()} stops a running core as if it crashed; {@link #failNextConnect(boolean)} makes
 * the next connect fail (or not).
 */
@Implements(value = Calveza.class, isInAndroidSdk = false)
public class ShadowCalveza {
    public static final long STATE_STOPPED = 0;
    public static final long STATE_STARTING = 1;
    public static final long STATE_RUNNING = 2;

    private static final Object LOCK = new Object();
    private static final AtomicInteger REFNUMS = new AtomicInteger(1);
    private static final Pattern IPV4 =
            Pattern.compile("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    private static final Pattern IPV6 = Pattern.compile("[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*");

    private static File dir;
    private static PlatformInterface platform;
    private static DefaultInterfaceUpdateListener monitorListener;
    private static DatagramChannel socket;
    private static volatile long state;
    private static volatile long startedAt;
    private static volatile String defaultInterface = "";
    private static volatile boolean failNext;

    /** The tun inbound of a config, as the core reads it. */
    public static final class Tun {
        public final List<String> inet4 = new ArrayList<>();
        public final List<String> inet6 = new ArrayList<>();
        public final List<String> route4 = new ArrayList<>();
        public final List<String> route6 = new ArrayList<>();
        public final List<String> exclude4 = new ArrayList<>();
        public final List<String> exclude6 = new ArrayList<>();
        public int mtu;
        public String dns = "";
        public boolean autoRoute;
        public boolean strictRoute;
        public String networkType;
    }

    @Implementation
    protected static void _init() {
        state = STATE_STOPPED;
    }

    @Implementation
    protected static void setup(String path) {
        synchronized (LOCK) {
            dir = new File(path);
            dir.mkdirs();
        }
        log("setup: " + path + " (" + version() + ")");
    }

    @Implementation
    protected static String version() {
        return "calveza core stand-in (Robolectric host)";
    }

    @Implementation
    protected static void setPlatformInterface(PlatformInterface platformInterface) {
        synchronized (LOCK) {
            platform = platformInterface;
        }
    }

    @Implementation
    protected static void checkConfig(String config) {
        parse(config);
    }

    @Implementation
    protected static void connect(String config) throws Exception {
        synchronized (LOCK) {
            Tun tun;
            try {
                tun = parse(config);
            } catch (RuntimeException e) {
                log("config refused: " + e.getMessage());
                throw e;
            }
            if (dir == null) {
                throw new IllegalStateException("core is not set up");
            }
            if (platform == null) {
                throw new IllegalStateException("no platform interface");
            }
            if (state != STATE_STOPPED) {
                stop("restart");
            }
            if (failNext) {
                failNext = false;
                log("start failed (host made this connect fail)");
                throw new IOException("core start failed");
            }
            state = STATE_STARTING;
            PlatformInterface p = platform;
            try {
                DefaultInterfaceUpdateListener listener = new DefaultInterfaceUpdateListener();
                monitorListener = listener;
                p.startDefaultInterfaceMonitor(listener);
                TunOptions options = new TunOptions();
                ((ShadowTunOptions) Shadow.extract(options)).tun = tun;
                int fd = p.openTun(options);
                socket = DatagramChannel.open();
                if (p.usePlatformAutoDetectInterfaceControl()) {
                    p.autoDetectInterfaceControl(fdOf(socket));
                }
                startedAt = System.currentTimeMillis();
                state = STATE_RUNNING;
                log("started: tun fd=" + fd + " mtu=" + tun.mtu + " address=" + tun.inet4 + tun.inet6 + " route="
                        + tun.route4 + " exclude=" + tun.exclude4 + " dns=" + tun.dns
                        + (tun.networkType != null ? " network_type=" + tun.networkType : ""));
            } catch (Exception e) {
                log("start failed: " + e);
                stop("start failed");
                throw e;
            }
        }
    }

    @Implementation
    protected static void disconnect() {
        synchronized (LOCK) {
            if (state != STATE_STOPPED || monitorListener != null) {
                stop("disconnect");
            }
        }
    }

    @Implementation
    protected static long getState() {
        return state;
    }

    @Implementation
    protected static String stats() {
        try {
            JSONObject stats = new JSONObject();
            stats.put("state", state);
            stats.put("uptime_ms", state == STATE_RUNNING ? System.currentTimeMillis() - startedAt : 0);
            stats.put("default_interface", defaultInterface);
            return stats.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void recoverAfterWake() {
        log("recover after wake (state=" + state + ")");
    }

    /** Host action: the running core stops as if it had crashed; nothing is called back. */
    public static void die() {
        synchronized (LOCK) {
            closeSocket();
            state = STATE_STOPPED;
        }
        log("core died (host action)");
    }

    /** Host action: the next connect fails after reading its config (true), or not (false). */
    public static void failNextConnect(boolean fail) {
        failNext = fail;
    }

    static int nextRefnum() {
        return REFNUMS.getAndIncrement();
    }

    static void defaultInterfaceChanged(String name, int index, boolean expensive, boolean constrained) {
        defaultInterface = name;
        log("default interface: " + (name.isEmpty() ? "none" : name) + " index=" + index + " expensive=" + expensive
                + " constrained=" + constrained);
    }

    private static void stop(String why) {
        closeSocket();
        state = STATE_STOPPED;
        DefaultInterfaceUpdateListener listener = monitorListener;
        monitorListener = null;
        if (listener != null && platform != null) {
            platform.closeDefaultInterfaceMonitor(listener);
        }
        log("stopped (" + why + ")");
    }

    private static void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            log("socket close failed: " + e.getMessage());
        }
        socket = null;
    }

    /** The descriptor number of the core's own socket; needs --add-opens java.base/sun.nio.ch. */
    private static int fdOf(DatagramChannel channel) throws ReflectiveOperationException {
        Field field = channel.getClass().getDeclaredField("fdVal");
        field.setAccessible(true);
        return field.getInt(channel);
    }

    private static void log(String line) {
        File folder = dir;
        if (folder == null) {
            return;
        }
        synchronized (ShadowCalveza.class) {
            try (Writer writer = new FileWriter(new File(folder, "sing-box.log"), true)) {
                writer.write(System.currentTimeMillis() + " " + line + "\n");
            } catch (IOException e) {
                // The log is best effort, as a core's is.
            }
        }
    }

    /** Reads the config as connect does; anything it cannot use is refused with an exception. */
    public static Tun parse(String config) {
        try {
            JSONObject root = new JSONObject(config);
            JSONObject inbound = null;
            JSONArray inbounds = root.optJSONArray("inbounds");
            for (int i = 0; inbounds != null && i < inbounds.length(); i++) {
                JSONObject item = inbounds.optJSONObject(i);
                if (item != null && "tun".equals(item.optString("type"))) {
                    inbound = item;
                    break;
                }
            }
            if (inbound == null) {
                throw new IllegalArgumentException("config has no tun inbound");
            }
            if (root.has("route") && root.optJSONObject("route") == null) {
                throw new IllegalArgumentException("route is not an object");
            }
            Tun tun = new Tun();
            prefixes(inbound.opt("address"), tun.inet4, tun.inet6, "address");
            if (tun.inet4.isEmpty() && tun.inet6.isEmpty()) {
                throw new IllegalArgumentException("tun inbound has no address");
            }
            prefixes(inbound.opt("route_address"), tun.route4, tun.route6, "route_address");
            prefixes(inbound.opt("route_exclude_address"), tun.exclude4, tun.exclude6, "route_exclude_address");
            tun.mtu = inbound.optInt("mtu", 9000);
            if (tun.mtu <= 0 || tun.mtu > 65535) {
                throw new IllegalArgumentException("bad mtu " + inbound.opt("mtu"));
            }
            tun.autoRoute = inbound.optBoolean("auto_route");
            tun.strictRoute = inbound.optBoolean("strict_route");
            JSONObject dns = root.optJSONObject("dns");
            JSONArray servers = dns != null ? dns.optJSONArray("servers") : null;
            for (int i = 0; servers != null && i < servers.length() && tun.dns.isEmpty(); i++) {
                JSONObject server = servers.optJSONObject(i);
                if (server != null) {
                    tun.dns = hostAddress(server.optString("address", server.optString("server")));
                }
            }
            JSONObject calveza = root.optJSONObject("calveza");
            JSONObject multipath = calveza != null ? calveza.optJSONObject("country_multipath") : null;
            if (multipath != null) {
                tun.networkType = multipath.optString("network_type", null);
            }
            return tun;
        } catch (JSONException e) {
            throw new IllegalArgumentException("config is not JSON: " + e.getMessage());
        }
    }

    private static void prefixes(Object value, List<String> v4, List<String> v6, String key) {
        if (value == null) {
            return;
        }
        JSONArray list = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
        for (int i = 0; i < list.length(); i++) {
            String text = list.optString(i);
            int slash = text.indexOf('/');
            String address = slash < 0 ? text : text.substring(0, slash);
            boolean ipv4 = IPV4.matcher(address).matches();
            int max = ipv4 ? 32 : 128;
            int prefix;
            try {
                prefix = slash < 0 ? max : Integer.parseInt(text.substring(slash + 1));
            } catch (NumberFormatException e) {
                prefix = -1;
            }
            if (!ipv4 && !isIpv6(address) || prefix < 0 || prefix > max) {
                throw new IllegalArgumentException("bad " + key + " " + text);
            }
            (ipv4 ? v4 : v6).add(address + "/" + prefix);
        }
    }

    private static boolean isIpv6(String address) {
        if (!IPV6.matcher(address).matches()) {
            return false;
        }
        try {
            // Only a literal gets here, so no name is looked up.
            InetAddress.getByName(address);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The IP address of a DNS server entry ("tls://192.0.2.1:853", "[2001:db8::1]:53", ...), or "". */
    private static String hostAddress(String server) {
        String host = server.contains("://") ? server.substring(server.indexOf("://") + 3) : server;
        int path = host.indexOf('/');
        host = path < 0 ? host : host.substring(0, path);
        if (host.startsWith("[") && host.contains("]")) {
            host = host.substring(1, host.indexOf(']'));
        } else if (host.indexOf(':') == host.lastIndexOf(':') && host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        return IPV4.matcher(host).matches() || isIpv6(host) ? host : "";
    }

    /** The state a core has in a fresh process; the set-up folder stays, as the app sets up once. */
    @Resetter
    public static void reset() {
        synchronized (LOCK) {
            closeSocket();
            platform = null;
            monitorListener = null;
            state = STATE_STOPPED;
            defaultInterface = "";
            failNext = false;
        }
    }

    /** JSON of prefixes in the form the app's parsePrefixes reads. */
    static String json(List<String> prefixes) {
        JSONArray array = new JSONArray();
        try {
            for (String text : prefixes) {
                int slash = text.indexOf('/');
                array.put(new JSONObject().put("address", text.substring(0, slash))
                        .put("prefix", Integer.parseInt(text.substring(slash + 1))));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }
}
