/*
 * Runs the Calveza core behind an Android VPN interface and switches between a live tunnel and a
 * blocking one. onStartCommand turns connect, disconnect and blackhole intents into calls to
 * startConnect, stopVpn or enterBlackhole. startConnect starts a worker thread running
 * ConnectTask, and connectCore builds the TunPlatform and optional multipath callbacks, registers
 * them and hands the config to Calveza.connect. enterBlackhole and stopVpn share calvezaLock
 * around Calveza.disconnect, and both reset the shared traffic counters. The static vpnState,
 * blackholeActive and coreSetup flags are shared by every instance and can be read from any
 * thread.
 */
package cc.calveza.calveza;

import callbacks.Callback;
import callbacks.IntentHandler;

import network.NetworkStateSink;

import monitoring.MultipathCallbacks;
import monitoring.ScreenStateReceiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;

import calveza.Calveza;

import kotlin.Lazy;
import runtime.Results;
import kotlin.Unit;

import hooks.ReconnectHook;

import java.io.File;
import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.ResultKt;
import app.routing.LogBuffer;
import app.routing.RoutingPolicy;

import app.handlers.ChannelHandler;
import app.handlers.StringFormatter;

import compat.NetworkTuning;

import activation.ConnectTask;
import activation.ConnectionState;
import activation.KillSwitchTask;
import activation.MultipathSwitchCallback;
import activation.NetworkMonitor;
import activation.RoutePrefix;
import activation.TrafficSnapshot;

import vpn.platform.TunPlatform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import util.LifecycleCallback;
import text.StringUtils;

import actions.ActionRunnable;

import events.ReceiverAction;

/**
 * Android VpnService that runs the Calveza core. It keeps a blackhole TUN to block traffic while
 * the kill switch is active, and uses connectionId as a generation counter so that stale work is
 * dropped.
 */
public final class CalvezaVpnService extends VpnService {
    /**
     * Used both for startForeground and for later notify calls, so each update replaces the same
     * foreground notification.
     */
    public static final int NOTIFICATION_ID = 14021;
    private static final String NOTIFICATION_CHANNEL_ID = "calveza_vpn";
    private static final String ACTION_CONNECT = "cc.calveza.calveza.action.CONNECT";
    private static final String ACTION_DISCONNECT = "cc.calveza.calveza.action.DISCONNECT";
    private static final String ACTION_BLACKHOLE = "cc.calveza.calveza.action.BLACKHOLE";
    public static final int VPN_STATE_DISABLED = 1;
    public static final int VPN_STATE_CONNECTING = 2;
    public static final int VPN_STATE_ENABLED = 3;
    public static final int VPN_STATE_BLACKHOLE = 4;
    public static final int VPN_STATE_DISCONNECTED = 5;

    /**
     * In the shown code, startConnect sets CONNECTING or BLACKHOLE, enterBlackhole sets BLACKHOLE,
     * and stopVpn passes through DISCONNECTED before ending at DISABLED.
     */
    public static volatile int vpnState = VPN_STATE_DISABLED;
    public static volatile boolean blackholeActive;
    public static volatile boolean coreSetup;
    public static final ArrayDeque pendingEvents = new ArrayDeque<>();
    /**
     * A value of -1 in the four rx/tx fields marks that no baseline has been taken yet.
     * enterBlackhole and stopVpn restore that state and also zero lastTime.
     */
    public static final TrafficSnapshot trafficCounters;
    /**
     * startConnect and startWatchdog interrupt whatever thread these fields still hold before
     * replacing it, so each field points at the latest worker.
     */
    public Thread connectThread;
    public Thread watchdogThread;
    /**
     * Blackhole TUN descriptor. While it is non-null, onStartCommand treats a connect request as
     * in-place, and enterBlackhole reuses it instead of building another.
     */
    public ParcelFileDescriptor killSwitchTun;
    public ScreenStateReceiver screenReceiver;
    public RoutingPolicy routingPolicy;
    /**
     * Created only on first getValue(). stopVpn reads it there to clear all callbacks queued on
     * its handler.
     */
    public final Lazy connectionState;
    /**
     * Starts true, is overwritten by every startConnect and is cleared by stopVpn.
     */
    public volatile boolean killSwitchEnabled;

    // Сериализует вызовы Calveza.disconnect() и построение blackhole-TUN.
    public final Object calvezaLock;
    public final Handler mainHandler;
    /**
     * Every connect, stop and manual blackhole increments this value. For example, if startConnect
     * took id 3 and stopVpn then raised it to 4, a later enterBlackhole(reason, 3) does nothing.
     */
    public final AtomicInteger connectionId;
    /**
     * Starts as "unknown". connectCore falls back to it when the active network is itself a VPN.
     */
    public volatile String lastNetworkType;

    static {
        // Only the four rx/tx fields are set to -1 here. lastTime keeps its default of 0, the same
        // state the reset paths produce.
        TrafficSnapshot counters = new TrafficSnapshot();
        counters.rxBase = -1L;
        counters.txBase = -1L;
        counters.lastRx = -1L;
        counters.lastTx = -1L;
        trafficCounters = counters;
    }

    public CalvezaVpnService() {
        Callback initializer = new Callback(5, this);
        connectionState = kotlin.LazyKt.lazy(initializer);
        killSwitchEnabled = true;
        calvezaLock = new Object();
        mainHandler = new Handler(Looper.getMainLooper());
        connectionId = new AtomicInteger();
        lastNetworkType = "unknown";
    }

    /**
     * Calls sink once per array element, in array order, with a RoutePrefix built from "address"
     * and "prefix". A missing key falls back to the optString or optInt default, so a missing
     * prefix becomes 0. Blank input makes no calls. Malformed JSON, or an element that is not an
     * object, throws JSONException, and any prefixes before that element have already reached
     * sink.
     */
    public static void parsePrefixes(String json, Function1 sink) throws JSONException {
        if (!StringUtils.isBlank(json)) {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String address = jsonObject.optString("address");
                int prefix = jsonObject.optInt("prefix");
                sink.invoke(new RoutePrefix(address, prefix));
            }
        }
    }

    /**
     * On API 26 and later the channel is created on every call, which Android treats as a no-op
     * once the channel exists. The result is ongoing and has no timestamp, so it stays in place
     * while the service runs.
     */
    public final Notification buildNotification(String text) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 26) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Calveza VPN",
                    NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        return (sdk >= 26 ? new Notification.Builder(this, NOTIFICATION_CHANNEL_ID) : new Notification.Builder(this)).setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Calveza VPN").setContentText(text).setOngoing(true).setShowWhen(false).build();
    }

    /**
     * The network type is resolved only when calveza.country_multipath exists. Otherwise the
     * config reaches the core unchanged and multipath stays null.
     */
    public final void connectCore(int id, String config, String serverName, String networkType) throws JSONException {
        // multipathConfig is a child of root and is changed in place. That is why root is
        // serialized again below only when multipath is configured.
        JSONObject root = new JSONObject(config);
        JSONObject calveza = root.optJSONObject("calveza");
        MultipathCallbacks multipath = null;
        JSONObject multipathConfig;
        if (calveza != null) {
            multipathConfig = calveza.optJSONObject("country_multipath");
        } else {
            multipathConfig = null;
        }
        if (multipathConfig != null) {
            // A caller-supplied networkType skips detection. Otherwise, for example, an active
            // Wi-Fi network gives "wifi", and no active network leaves capabilities null.
            if (networkType == null) {
                ConnectivityManager systemService = getSystemService(ConnectivityManager.class);
                Network activeNetwork = systemService.getActiveNetwork();
                NetworkCapabilities capabilities = null;
                if (activeNetwork != null) {
                    capabilities = systemService.getNetworkCapabilities(activeNetwork);
                }
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    // Поверх VPN реальный тип сети не виден — берём последний известный.
                    networkType = lastNetworkType;
                } else {
                    String type = "none";
                    if (capabilities != null) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            type = "wifi";
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            type = "cellular";
                        }
                    }
                    // Anything other than wifi or cellular, including "none", is reported as
                    // "unknown". So with no active network the core receives "unknown".
                    networkType = !type.equals("wifi") && !type.equals("cellular") ? "unknown" : type;
                }
            }
            multipathConfig.put("network_type", networkType);
            LifecycleCallback typeProvider = new LifecycleCallback(2, this);
            ActionRunnable switchListener = new ActionRunnable(11, this);
            // Receives the config string as it was passed in, not the copy that has network_type
            // added.
            MultipathSwitchCallback switchCallback = new MultipathSwitchCallback(id, this, serverName, config);
            multipath = new MultipathCallbacks();
            multipath.initialType = networkType;
            multipath.typeProvider = typeProvider;
            multipath.switchListener = switchListener;
            multipath.currentType = networkType;
            multipath.reconnectHook = new ReconnectHook(3, multipath, switchCallback);
        }
        // The service is both owner and delegate. dependencies is null when there is no multipath
        // section, and the state flag starts false.
        TunPlatform tunPlatform = new TunPlatform();
        tunPlatform.owner = this;
        tunPlatform.delegate = this;
        tunPlatform.dependencies = multipath;
        tunPlatform.state = new AtomicBoolean(false);
        ConnectivityManager manager = getSystemService(ConnectivityManager.class);
        ActionRunnable onChange = new ActionRunnable(13, tunPlatform);
        NetworkStateSink sink = new NetworkStateSink(1, this, tunPlatform);
        tunPlatform.monitor = new NetworkMonitor(manager, onChange, sink);
        // The platform interface is registered before Calveza.connect runs.
        Calveza.setPlatformInterface(tunPlatform);
        if (multipathConfig != null) {
            config = root.toString();
        }
        Calveza.connect(config);
    }

    /**
     * The whole method runs under calvezaLock, so it cannot interleave with the disconnect in
     * stopVpn.
     */
    public final void enterBlackhole(String reason, int id) {
        synchronized (calvezaLock) {
            // A stale id skips everything below, including the notification, so an outdated
            // request cannot block traffic after a newer connect or a stop.
            if (id == connectionId.get()) {
                TrafficSnapshot counters = trafficCounters;
                counters.rxBase = -1L;
                counters.txBase = -1L;
                counters.lastRx = -1L;
                counters.lastTx = -1L;
                counters.lastTime = 0L;
                try {
                    // Disconnect errors are ignored so the blocking interface is still built when
                    // the core has already stopped.
                    Calveza.disconnect();
                } catch (Throwable e) {
                }
                // Only one blocking interface is kept. Repeated blackhole entries reuse it rather
                // than establishing another.
                if (killSwitchTun == null) {
                    Object result;
                    try {
                        // TUN без реального выхода: весь трафик уходит в никуда.
                        VpnService.Builder builder = new VpnService.Builder().setSession("Calveza Kill Switch")
                                .setMtu(1280).addAddress("172.19.0.1", 30).addRoute("0.0.0.0", 0);
                        if (Build.VERSION.SDK_INT >= 29) {
                            NetworkTuning.configure(builder);
                        }
                        RoutingPolicy policy = routingPolicy;
                        if (policy != null) {
                            try {
                                // A failing routing policy is ignored, so the interface is still
                                // established with the base address and route.
                                policy.apply(new ChannelHandler(3, this, builder), getPackageName());
                            } catch (Throwable e) {
                            }
                        }
                        // establish returns null when the app lacks VPN permission. In that case
                        // the field stays null and the next call tries again.
                        killSwitchTun = builder.establish();
                        result = Unit.INSTANCE;
                    } catch (Throwable e) {
                        // The failure is wrapped as a Kotlin Result, then extracted below, and
                        // only its message is logged.
                        result = ResultKt.createFailure(e);
                    }
                    Throwable error = Results.exceptionOrNull(result);
                    if (error != null) {
                        LogBuffer.appendLog("blackhole establish failed: " + error.getMessage());
                    }
                }
                // These flags are set even when establishing the interface failed.
                blackholeActive = true;
                vpnState = VPN_STATE_BLACKHOLE;
                LogBuffer.appendLog("blackhole active (" + reason
                        + "): \u0418\u043d\u0442\u0435\u0440\u043d\u0435\u0442 \u0437\u0430\u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u0430\u043d, \u043f\u043e\u043a\u0430 VPN \u043f\u0435\u0440\u0435\u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0430\u0435\u0442\u0441\u044f");
                // Same notification text as the manual blackhole path in onStartCommand.
                getSystemService(NotificationManager.class)
                        .notify(NOTIFICATION_ID,
                        buildNotification("\u0418\u043d\u0442\u0435\u0440\u043d\u0435\u0442 \u0437\u0430\u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u0430\u043d, \u043f\u043e\u043a\u0430 VPN \u043f\u0435\u0440\u0435\u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0430\u0435\u0442\u0441\u044f"));
            }
        }
    }

    /**
     * Uses double-checked locking. The volatile flag lets the fast path skip the lock, and locking
     * the class object covers every instance, since the flag is static. If Calveza.setup throws,
     * coreSetup stays false and the next call retries.
     */
    public final void setupCore() {
        if (coreSetup) {
            return;
        }
        synchronized (CalvezaVpnService.class) {
            if (!coreSetup) {
                File file = new File(getCacheDir(), "calveza-core");
                file.mkdirs();
                Calveza.setup(file.getAbsolutePath());
                coreSetup = true;
                LogBuffer.appendLog("core setup: " + Calveza.version());
                return;
            }
        }
    }

    public final void startConnect(String serverName, boolean killSwitch, boolean inPlace, String networkType,
            Function0 configSource) {
        // The new id is taken first, so ConnectTask carries this generation and any older work
        // becomes stale.
        int id = connectionId.incrementAndGet();
        this.killSwitchEnabled = killSwitch;
        // The first text, which includes serverName, is chosen only for an in-place switch with
        // the kill switch on. Every other case uses the plain connecting text.
        startForeground(NOTIFICATION_ID,
                buildNotification(inPlace && killSwitch
                ? StringFormatter.concat("\u041f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 VPN (", serverName,
                ")\u2026") : "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u043a ".concat(serverName)));
        // An in-place switch while ENABLED keeps that state. Otherwise the state becomes BLACKHOLE
        // if blocking is active, or CONNECTING if not. For example, inPlace=false with
        // blackholeActive=true gives BLACKHOLE.
        if (!inPlace || vpnState != VPN_STATE_ENABLED) {
            vpnState = blackholeActive ? VPN_STATE_BLACKHOLE : VPN_STATE_CONNECTING;
        }
        // interrupt only signals the old threads, so they may keep running. The id check is what
        // makes their later work stale.
        Thread watchdog = watchdogThread;
        if (watchdog != null) {
            watchdog.interrupt();
        }
        Thread previous = connectThread;
        if (previous != null) {
            previous.interrupt();
        }
        (connectThread = new Thread(new ConnectTask(configSource, this, killSwitch, id, serverName, inPlace, networkType)))
                .setName("calveza-vpn-connect");
        Thread thread = connectThread;
        if (thread != null) {
            thread.start();
        }
    }

    /**
     * Runs as a daemon thread tied to the given id. The field is assigned only after start, and
     * the previous watchdog is only interrupted.
     */
    public final void startWatchdog(String config, String serverName, int id) {
        Thread previous = watchdogThread;
        if (previous != null) {
            previous.interrupt();
        }
        Thread thread = new Thread(new KillSwitchTask(this, id, config, serverName, 0));
        thread.setName("calveza-killswitch-watchdog");
        thread.setDaemon(true);
        thread.start();
        watchdogThread = thread;
    }

    public final void stopVpn() {
        // Incrementing first makes any in-flight work stale before anything is torn down.
        connectionId.incrementAndGet();
        ((ConnectionState) connectionState.getValue()).handler.removeCallbacksAndMessages(null);
        killSwitchEnabled = false;
        blackholeActive = false;
        vpnState = VPN_STATE_DISCONNECTED;
        Thread watchdog = watchdogThread;
        if (watchdog != null) {
            watchdog.interrupt();
        }
        watchdogThread = null;
        TrafficSnapshot counters = trafficCounters;
        counters.rxBase = -1L;
        counters.txBase = -1L;
        counters.lastRx = -1L;
        counters.lastTx = -1L;
        counters.lastTime = 0L;
        // Holding the lock keeps this disconnect from interleaving with a blackhole build running
        // on another thread.
        synchronized (calvezaLock) {
            try {
                Calveza.disconnect();
            } catch (Throwable e) {
            }
        }
        Thread connect = connectThread;
        if (connect != null) {
            connect.interrupt();
        }
        connectThread = null;
        // Closing the blocking TUN releases the interface. Close errors are ignored so shutdown
        // always continues.
        try {
            ParcelFileDescriptor tun = this.killSwitchTun;
            if (tun != null) {
                tun.close();
            }
        } catch (Throwable e) {
        }
        this.killSwitchTun = null;
        // DISCONNECTED was visible while teardown ran. DISABLED marks that teardown is complete.
        vpnState = VPN_STATE_DISABLED;
        // Flag 1 (STOP_FOREGROUND_REMOVE) also removes the notification before the service stops
        // itself.
        stopForeground(1);
        stopSelf();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Object systemService = getSystemService("power");
        // Stays null if the system returns something other than a PowerManager, and is passed on
        // as null in that case.
        PowerManager manager = systemService instanceof PowerManager ? (PowerManager) systemService : null;
        ScreenStateReceiver receiver = new ScreenStateReceiver(new Callback(7, manager), new ReceiverAction(9));
        try {
            // The flagged registerReceiver overload is available from API 33. Older versions use
            // the plain overload with the same two actions.
            if (Build.VERSION.SDK_INT >= 33) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.SCREEN_ON");
                filter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
                // System broadcasts still reach a receiver that is not exported.
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.SCREEN_ON");
                filter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
                registerReceiver(receiver, filter);
            }
            // Set only after registration succeeds, so onDestroy unregisters only a receiver that
            // was really registered.
            screenReceiver = receiver;
        } catch (Throwable e) {
        }
    }

    @Override
    public final void onDestroy() {
        // The receiver is unregistered before stopVpn runs, so the screen and idle listeners are
        // gone before teardown starts.
        ScreenStateReceiver receiver = this.screenReceiver;
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Throwable e) {
            }
        }
        this.screenReceiver = null;
        stopVpn();
        super.onDestroy();
    }

    @Override
    public final void onRevoke() {
        LogBuffer.appendLog("VPN permission revoked by Android");
        stopVpn();
        super.onRevoke();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }
        if (action != null) {
            switch (action) {
                case ACTION_CONNECT: {
                    String serverName = intent.getStringExtra("serverName");
                    // A missing serverName becomes "", and killSwitch defaults to true. An
                    // existing blocking TUN forces in-place mode, so the connect runs while the
                    // block stays in place.
                    startConnect(serverName == null ? "" : serverName, intent.getBooleanExtra("killSwitch", true),
                            intent.getBooleanExtra("inPlace", false) || killSwitchTun != null, null,
                            new IntentHandler(4, this, intent));
                    return 1;
                }
                case ACTION_DISCONNECT:
                    stopVpn();
                    return 1;
                case ACTION_BLACKHOLE: {
                    // Taking a fresh id makes any running connect stale. Passing that same id
                    // means the check in enterBlackhole succeeds unless another increment happens
                    // first.
                    int id = connectionId.incrementAndGet();
                    startForeground(NOTIFICATION_ID,
                            buildNotification("\u0418\u043d\u0442\u0435\u0440\u043d\u0435\u0442 \u0437\u0430\u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u0430\u043d, \u043f\u043e\u043a\u0430 VPN \u043f\u0435\u0440\u0435\u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0430\u0435\u0442\u0441\u044f"));
                    enterBlackhole("manual_or_controller", id);
                    break;
                }
                default:
                    break;
            }
        }
        return 1;
    }
}
