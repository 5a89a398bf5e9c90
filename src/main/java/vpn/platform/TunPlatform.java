/*
 * Acts as one holder object whose six untyped fields change meaning with the group of methods used
 * on it, so each instance should serve a single role. As a dependency container it checks every
 * requested key against one of its declared sets, then forwards to a backing container. As the VPN
 * platform it establishes the tunnel, protects sockets and follows the default network between
 * startDefaultInterfaceMonitor and closeDefaultInterfaceMonitor. Other methods validate key
 * parameters, assemble a transport event, build tint lists and progress layers, and fill and send
 * request bundles. Each method casts the shared fields to the type its role stores there.
 */
package vpn.platform;

import keys.OutputPrefixType;
import keys.KeyTemplateHolder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import calveza.DefaultInterfaceUpdateListener;
import calveza.PlatformInterface;
import calveza.TunOptions;

import cc.calveza.calveza.CalvezaVpnService;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import app.routing.LogBuffer;
import kotlin.ResultKt;
import app.routing.Tasks;
import app.routing.ResourceColors;
import app.routing.RoutingPolicy;

import app.handlers.ChannelHandler;
import app.handlers.StringFormatter;

import widget.DrawableCache;
import widget.ColorStates;
import widget.ColorStateIds;
import compat.NetworkTuning;
import widget.TintManager;

import actions.ActionRunnable;
import app.AppInstance;
import channels.Channel;
import channels.ChannelFailure;
import channels.ChannelResults;
import collections.BufferDeque;
import collections.CollectionUtils;
import colors.ColorBlend;
import components.DependencyContainer;
import components.DependencyKey;
import components.RestrictedPublisher;
import continuations.Continuations;
import defaults.EmptyDefaults;
import dispatch.DispatchRunnable;
import events.EventPublisher;
import executors.DirectExecutor;
import kotlin.jvm.functions.Function1;
import gms.GmsMetadata;
import heartbeat.DefaultHeartBeatSource;
import heartbeat.HeartBeatSource;
import heartbeat.HeartBeatStorage;
import heartbeat.HeartBeatType;
import inject.Provider;
import installations.AuthToken;
import installations.InstallationsApi;
import installations.InstallationsClient;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import metadata.AppMetadata;
import activation.NetworkMonitor;
import activation.RouteAdder;
import runtime.Results;
import rpc.MessengerClient;
import rpc.RpcClient;
import rpc.RpcContinuation;
import rpc.RpcRequest;
import tasks.PendingResult;
import text.StringUtils;
import transport.Payload;
import transport.TransportEvent;
import transport.TransportUtils;
import monitoring.MultipathCallbacks;
import useragent.UserAgentSource;

import org.json.JSONException;

public final class TunPlatform
implements DependencyContainer, PlatformInterface {
    /**
     * Holds the allowed direct dependency keys for get and getByKey, the type URL in create, the
     * transport name in build2, the app instance for request metadata, and the VPN service in
     * openTun and autoDetectInterfaceControl.
     */
    public Object owner;
    /**
     * Holds the keys allowed for setOfProvider, the key template holder from create, the uptime in
     * build2, the user agent provider for request metadata, and the network monitor in the VPN
     * role.
     */
    public Object monitor;
    /**
     * Holds the keys allowed for getProvider, the converted type URL from create, the payload in
     * build2, app metadata, the first id array in getIconTint, the batch callback in
     * drainPendingErrors, and the callbacks posted when the monitor closes.
     */
    public Object dependencies;
    /**
     * Holds the event types a wrapped publisher may send, the channel in drainPendingErrors, the
     * output prefix type, the auto metadata map, the second id array, the heartbeat provider, and
     * the default interface listener.
     */
    public Object listener;
    /**
     * Holds the backing container that every dependency lookup forwards to, the drain buffer, the
     * id requirement, the optional event code, the third id array, the installations client, and
     * the VPN service used for the builder and the main handler.
     */
    public Object delegate;
    /**
     * Holds the keys allowed for setOf, the key value from create, the event time in build2, the
     * RPC client in sendRequest, and the flag that makes the socket protection log appear only
     * once.
     */
    public Object state;

    /**
     * Treats a null set as empty; otherwise it keeps a read-only view, so later changes to the
     * caller's set remain visible through dependencies. state instead gets an unmodifiable copy
     * taken at construction time.
     */
    public TunPlatform(Set set, String owner, String monitor) {
        Set allowed;
        if (set == null) {
            allowed = Collections.EMPTY_SET;
        } else {
            allowed = Collections.unmodifiableSet(set);
        }
        this.dependencies = allowed;
        Map map = Collections.EMPTY_MAP;
        this.owner = owner;
        this.monitor = monitor;
        this.listener = EmptyDefaults.INSTANCE;
        HashSet copy = new HashSet<>(allowed);
        Iterator iterator = map.values().iterator();
        if (iterator.hasNext()) {
            throw TransportUtils.unexpected(iterator);
        }
        this.state = Collections.unmodifiableSet(copy);
    }

    /**
     * Closes the channel with the given cause. Only when this call performed the close does it
     * move everything still queued into the buffer, hand the buffer to the callback as one list,
     * and clear it, so a later call cannot deliver the same elements again.
     */
    public static final void drainPendingErrors(TunPlatform tunPlatform, Throwable throwable) {
        BufferDeque buffer = (BufferDeque) tunPlatform.delegate;
        Channel channel = (Channel) tunPlatform.listener;
        if (channel.close(throwable, false)) {
            // Collect what is still queued in the channel and hand it over in one batch
            for (Object element = channel.tryReceive(); !(element instanceof ChannelFailure); element = channel.tryReceive()) {
                ChannelResults.throwOnFailure(element);
                buffer.addLast(element);
            }
            // An empty queue skips the callback entirely rather than invoking it with an empty
            // list.
            if (!buffer.isEmpty()) {
                ((Function1) tunPlatform.dependencies).invoke(CollectionUtils.toList(buffer));
                buffer.clear();
            }
        }
    }

    /**
     * Performs a linear scan that returns at the first match; an empty array always gives false.
     */
    public static boolean containsInt(int[] values, int value) {
        for (int current : values) {
            if (current == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enforces that an id requirement is present exactly when the prefix type is not RAW. For
     * example, RAW with id 5 throws, a non-RAW type with a null id throws, and RAW with null or
     * non-RAW with 5 passes. The checks run before anything is built, so invalid input never
     * yields an instance.
     */
    public static TunPlatform create(String typeUrl, com.google.crypto.tink.shaded.protobuf.h_2 value, KeyTemplateHolder keyTemplateHolder, OutputPrefixType outputPrefixType, Integer idRequirement) throws GeneralSecurityException {
        if (outputPrefixType == OutputPrefixType.RAW) {
            if (idRequirement != null) {
                throw new GeneralSecurityException("Keys with output prefix type raw should not have an id requirement.");
            }
        } else if (idRequirement == null) {
            throw new GeneralSecurityException("Keys with output prefix type different from raw should have an id requirement.");
        }
        TunPlatform tunPlatform = new TunPlatform();
        tunPlatform.owner = typeUrl;
        tunPlatform.dependencies = TypeUrls.toBytes(typeUrl);
        tunPlatform.state = value;
        tunPlatform.monitor = keyTemplateHolder;
        tunPlatform.listener = outputPrefixType;
        tunPlatform.delegate = idRequirement;
        return tunPlatform;
    }

    /**
     * ColorStateList returns the color of the first entry whose state set matches, so disabled is
     * listed first and overrides pressed or focused. The default entry is listed last.
     */
    public static ColorStateList createColorStateList(Context context, int baseColor) {
        int[] colors = new int[4];
        int highlight = ColorStates.getThemeAttrColor(context, 2130968673);
        colors[0] = ColorStates.getDisabledThemeAttrColor(context, 2130968671);
        int[][] states = new int[4][];
        states[0] = ColorStates.DISABLED_STATE_SET;
        states[1] = ColorStates.PRESSED_STATE_SET;
        // Pressed and focused use the same blend of the theme highlight over the base color, so
        // the two states look identical.
        int pressedColor = ColorBlend.composite(highlight, baseColor);
        states[2] = ColorStates.FOCUSED_STATE_SET;
        int focusedColor = ColorBlend.composite(highlight, baseColor);
        states[3] = ColorStates.EMPTY_STATE_SET;
        colors[1] = pressedColor;
        colors[2] = focusedColor;
        colors[3] = baseColor;
        return new ColorStateList(states, colors);
    }

    /**
     * Builds a three-layer drawable tagged with the platform background, secondaryProgress and
     * progress ids, with every layer sized to a square of the given dimension in pixels.
     */
    public static LayerDrawable createLayerDrawable(DrawableCache drawableCache, Context context, int dimensionResId) {
        int size = context.getResources().getDimensionPixelSize(dimensionResId);
        Drawable drawable = drawableCache.getDrawable(context, 2131230783);
        Drawable drawable1 = drawableCache.getDrawable(context, 2131230784);
        BitmapDrawable background;
        BitmapDrawable progress;
        // A cached bitmap of exactly the right size is reused without redrawing. progress still
        // gets its own BitmapDrawable, so the tiling set below does not change the cached
        // drawable.
        if (drawable instanceof BitmapDrawable && drawable.getIntrinsicWidth() == size
                && drawable.getIntrinsicHeight() == size) {
            background = (BitmapDrawable) drawable;
            progress = new BitmapDrawable(background.getBitmap());
        } else {
            // Any other drawable, or one of the wrong size, is rasterized once into a size-by-size
            // ARGB_8888 bitmap that both the background and progress layers share.
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
            background = new BitmapDrawable(bitmap);
            progress = new BitmapDrawable(bitmap);
        }
        // Only the progress layer repeats horizontally, so as it is clipped wider it shows more
        // copies of the image.
        progress.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable secondary;
        if (drawable1 instanceof BitmapDrawable && drawable1.getIntrinsicWidth() == size
                && drawable1.getIntrinsicHeight() == size) {
            secondary = (BitmapDrawable) drawable1;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable1.setBounds(0, 0, size, size);
            drawable1.draw(canvas);
            secondary = new BitmapDrawable(bitmap);
        }
        // Layer order decides drawing order: the background is drawn first and the progress layer
        // is drawn on top.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, secondary, progress});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    public static void applyTint(Drawable drawable, int color, PorterDuff.Mode mode) {
        int[] states = ColorStateIds.STATES;
        // mutate gives the drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource.
        Drawable mutated = drawable.mutate();
        if (mode == null) {
            mode = TintManager.DEFAULT_MODE;
        }
        PorterDuffColorFilter filter;
        // Filter lookups are serialized on the TintManager class, so concurrent callers never use
        // the shared filter cache at the same time.
        synchronized (TintManager.class) {
            filter = DrawableCache.getPorterDuffColorFilter(color, mode);
        }
        mutated.setColorFilter(filter);
    }

    @Override
    public Object get(Class clazz) {
        // Rejects any class not declared in the allowed set before the backing container is
        // consulted.
        if (!((Set) this.owner).contains(DependencyKey.of(clazz))) {
            throw new MissingDependencyException("Attempting to request an undeclared dependency " + clazz + ".");
        }
        Object object = ((DependencyContainer) this.delegate).get(clazz);
        // An event publisher is wrapped so that it can only publish the event types in listener.
        // Every other type is returned as the backing container gave it.
        if (!clazz.equals(EventPublisher.class)) {
            return object;
        }
        return new RestrictedPublisher((Set) this.listener, (EventPublisher) object);
    }

    @Override
    public void autoDetectInterfaceControl(int fd) {
        // VpnService.protect keeps the socket's traffic outside the tunnel. A false result throws
        // and includes the descriptor number in the message.
        if (!((CalvezaVpnService) this.owner).protect(fd)) {
            throw new IllegalStateException(StringFormatter.format("VpnService.protect failed for fd=", fd));
        }
        // The flag flips only once, so the confirmation is logged on the first successful
        // protection and later calls stay silent.
        if (((AtomicBoolean) this.state).compareAndSet(false, true)) {
            LogBuffer.appendLog("Android socket protection active");
            Log.i("CalvezaVpn", "Android socket protection active");
        }
    }

    @Override
    public Provider getProvider(DependencyKey key) {
        if (!((Set) this.dependencies).contains(key)) {
            throw new MissingDependencyException("Attempting to request an undeclared dependency Provider<" + key + ">.");
        }
        return ((DependencyContainer) this.delegate).getProvider(key);
    }

    @Override
    public Provider setOfProvider(DependencyKey key) {
        if (!((Set) this.monitor).contains(key)) {
            throw new MissingDependencyException("Attempting to request an undeclared dependency Provider<Set<" + key + ">>.");
        }
        return ((DependencyContainer) this.delegate).setOfProvider(key);
    }

    @Override
    public void closeDefaultInterfaceMonitor(DefaultInterfaceUpdateListener defaultInterfaceUpdateListener) {
        // The check on registered makes repeated closes harmless: the callback is unregistered
        // once and the cached network state is cleared under the same lock used for registration.
        NetworkMonitor networkMonitor = (NetworkMonitor) this.monitor;
        synchronized (networkMonitor) {
            if (networkMonitor.registered) {
                networkMonitor.registered = false;
                networkMonitor.network = null;
                networkMonitor.linkProperties = null;
                networkMonitor.networkCapabilities = null;
                networkMonitor.connectivityManager.unregisterNetworkCallback(networkMonitor);
            }
        }
        MultipathCallbacks callbacks = (MultipathCallbacks) this.dependencies;
        // The callbacks run on the main thread through the service handler, not on the thread that
        // closed the monitor.
        if (callbacks != null) {
            ((CalvezaVpnService) this.delegate).mainHandler.post(new DispatchRunnable(1, callbacks));
        }
        // Dropping the stored listener means no update reaches it after close; the parameter
        // passed in is not used.
        this.listener = null;
        LogBuffer.appendLog("default interface monitor closed");
    }

    @Override
    public Set setOf(DependencyKey key) {
        if (!((Set) this.state).contains(key)) {
            throw new MissingDependencyException("Attempting to request an undeclared dependency Set<" + key + ">.");
        }
        return ((DependencyContainer) this.delegate).setOf(key);
    }

    @Override
    public Provider getProviderOf(Class clazz) {
        // Converts the class to a key and reuses getProvider, so it applies the same declared-set
        // check.
        return getProvider(DependencyKey.of(clazz));
    }

    @Override
    public Object getByKey(DependencyKey key) {
        if (!((Set) this.owner).contains(key)) {
            throw new MissingDependencyException("Attempting to request an undeclared dependency " + key + ".");
        }
        return ((DependencyContainer) this.delegate).getByKey(key);
    }

    public void putAutoMetadata(String key, String value) {
        // The map must be installed in listener before keys are added; otherwise this throws
        // instead of creating a map.
        HashMap metadata = (HashMap) this.listener;
        if (metadata == null) {
            throw new IllegalStateException("Property \"autoMetadata\" has not been set");
        }
        metadata.put(key, value);
    }

    /**
     * Collects the names of all missing required fields before failing, so one exception reports
     * all of them. For example, a null transport name and uptime produce "Missing required
     * properties: transportName uptimeMillis". The code in delegate is optional and may be null.
     */
    public TransportEvent build2() {
        String missing;
        if ((String) this.owner == null) {
            missing = " transportName";
        } else {
            missing = "";
        }
        if ((Payload) this.dependencies == null) {
            missing = missing.concat(" encodedPayload");
        }
        if ((Long) this.state == null) {
            missing = TransportUtils.append(missing, " eventMillis");
        }
        if ((Long) this.monitor == null) {
            missing = TransportUtils.append(missing, " uptimeMillis");
        }
        if ((HashMap) this.listener == null) {
            missing = TransportUtils.append(missing, " autoMetadata");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new TransportEvent((String) this.owner, (Integer) this.delegate, (Payload) this.dependencies, (Long) this.state, (Long) this.monitor, (HashMap) this.listener);
    }

    /**
     * Maps a drawable resource id to its tint list by testing fixed ids first and then the three
     * id arrays in field order. The first match wins, and unmatched ids return null.
     */
    public ColorStateList getIconTint(Context context, int resId) {
        if (resId == 2131230740) {
            return ResourceColors.getColorStateList(context, 2131099669);
        }
        if (resId == 2131230786) {
            return ResourceColors.getColorStateList(context, 2131099672);
        }
        if (resId == 2131230785) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList colorStateList = ColorStates.getThemeAttrColorStateList(context, 2130968679);
            // When the themed list has state-specific colors, its own disabled and default colors
            // are reused. Otherwise both come from the theme attribute, with the disabled variant
            // used for the disabled state.
            if (colorStateList != null && colorStateList.isStateful()) {
                colors[0] = colorStateList.getColorForState(states[0] = ColorStates.DISABLED_STATE_SET, 0);
                states[1] = ColorStates.CHECKED_STATE_SET;
                colors[1] = ColorStates.getThemeAttrColor(context, 2130968672);
                states[2] = ColorStates.EMPTY_STATE_SET;
                colors[2] = colorStateList.getDefaultColor();
            } else {
                states[0] = ColorStates.DISABLED_STATE_SET;
                colors[0] = ColorStates.getDisabledThemeAttrColor(context, 2130968679);
                states[1] = ColorStates.CHECKED_STATE_SET;
                colors[1] = ColorStates.getThemeAttrColor(context, 2130968672);
                states[2] = ColorStates.EMPTY_STATE_SET;
                colors[2] = ColorStates.getThemeAttrColor(context, 2130968679);
            }
            return new ColorStateList(states, colors);
        }
        if (resId == 2131230728) {
            return TunPlatform.createColorStateList(context, ColorStates.getThemeAttrColor(context, 2130968671));
        }
        if (resId == 2131230722) {
            return TunPlatform.createColorStateList(context, 0);
        }
        if (resId == 2131230727) {
            return TunPlatform.createColorStateList(context, ColorStates.getThemeAttrColor(context, 2130968669));
        }
        // Both ids in this condition fall through to the same color list at the end; only other
        // ids reach the array searches.
        if (resId != 2131230781 && resId != 2131230782) {
            if (TunPlatform.containsInt((int[]) this.dependencies, resId)) {
                return ColorStates.getThemeAttrColorStateList(context, 2130968674);
            }
            if (TunPlatform.containsInt((int[]) this.listener, resId)) {
                return ResourceColors.getColorStateList(context, 2131099668);
            }
            if (TunPlatform.containsInt((int[]) this.delegate, resId)) {
                return ResourceColors.getColorStateList(context, 2131099667);
            }
            if (resId == 2131230778) {
                return ResourceColors.getColorStateList(context, 2131099670);
            }
            return null;
        }
        return ResourceColors.getColorStateList(context, 2131099671);
    }

    /**
     * Adds scope, sender, app, OS and version fields to the bundle, then optional authentication
     * and heartbeat headers. The app instance is checked as not deleted before each read of its
     * data.
     */
    public void putRequestMetadata(String sender, Bundle bundle, boolean withApiKey) throws ExecutionException, InterruptedException {
        bundle.putString("scope", "*");
        bundle.putString("sender", sender);
        bundle.putString("subtype", sender);
        AppInstance app = (AppInstance) this.owner;
        app.checkNotDeleted();
        bundle.putString("gmp_app_id", app.options.applicationId);
        bundle.putString("gmsv", Integer.toString(((AppMetadata) this.dependencies).getGmsVersionCode()));
        bundle.putString("osv", Integer.toString(Build.VERSION.SDK_INT));
        bundle.putString("app_ver", ((AppMetadata) this.dependencies).getAppVersionCode());
        AppMetadata appMetadata = (AppMetadata) this.dependencies;
        String appVersionName;
        // The version name is loaded lazily under the metadata lock, so concurrent callers trigger
        // at most one population and read a finished value.
        synchronized (appMetadata) {
            if ((String) appMetadata.appVersionName == null) {
                appMetadata.populateAppVersionInfo();
            }
            appVersionName = (String) appMetadata.appVersionName;
        }
        bundle.putString("app_ver_name", appVersionName);
        AppInstance namedApp = (AppInstance) this.owner;
        namedApp.checkNotDeleted();
        String appName = namedApp.name;
        String nameHash = "[HASH-ERROR]";
        try {
            // Sends a SHA-1 digest of the app name encoded as Base64 rather than the raw name. If
            // the algorithm is unavailable, the marker value is sent instead.
            nameHash = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(appName.getBytes()), 11);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            // keep the error marker as the hash
        }
        bundle.putString("firebase-app-name-hash", nameHash);
        if (withApiKey) {
            AppInstance keyedApp = (AppInstance) this.owner;
            keyedApp.checkNotDeleted();
            bundle.putString("Goog-Api-Key", keyedApp.options.apiKey);
        }
        try {
            // A failed or interrupted token fetch is only logged and the auth header is left out.
            // An empty token is also left out, with a warning.
            String token = ((AuthToken) Tasks.await(((InstallationsClient) (InstallationsApi) this.delegate).getToken())).token;
            if (!TextUtils.isEmpty(token)) {
                bundle.putString("Goog-Firebase-Installations-Auth", token);
            } else {
                Log.w("FirebaseMessaging", "FIS auth token is empty");
            }
        } catch (ExecutionException | InterruptedException exception) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", exception);
        }
        // Unlike the token fetch, a failure here is not caught, so it reaches the caller;
        // sendRequest turns it into a failed result.
        bundle.putString("appid", (String) Tasks.await(((InstallationsClient) (InstallationsApi) this.delegate).getId()));
        bundle.putString("cliv", "fcm-25.1.0");
        HeartBeatSource heartBeatSource = (HeartBeatSource) ((Provider) this.listener).get();
        UserAgentSource userAgentSource = (UserAgentSource) ((Provider) this.monitor).get();
        // Heartbeat headers are added only when both providers supply a source.
        if (heartBeatSource != null && userAgentSource != null) {
            DefaultHeartBeatSource source = (DefaultHeartBeatSource) heartBeatSource;
            HeartBeatType heartBeatType;
            // Under the source lock, storage decides whether a global heartbeat is due. If it is,
            // recording the current date is queued on the storage executor rather than written
            // inline, and the type becomes GLOBAL.
            synchronized (source) {
                long currentTimeMillis = System.currentTimeMillis();
                HeartBeatStorage storage = (HeartBeatStorage) source.storageProvider.get();
                boolean shouldSend;
                synchronized (storage) {
                    shouldSend = storage.shouldSend(HeartBeatStorage.GLOBAL_KEY, currentTimeMillis);
                }
                if (shouldSend) {
                    synchronized (storage) {
                        String date = HeartBeatStorage.formatDate(System.currentTimeMillis());
                        storage.executor.execute(new ActionRunnable(8, storage, date));
                    }
                    heartBeatType = HeartBeatType.GLOBAL;
                } else {
                    heartBeatType = HeartBeatType.NONE;
                }
            }
            // A NONE result adds neither the log type nor the user agent, so the two headers
            // always appear together.
            if (heartBeatType != HeartBeatType.NONE) {
                bundle.putString("Firebase-Client-Log-Type", Integer.toString(heartBeatType.getCode()));
                bundle.putString("Firebase-Client", userAgentSource.getUserAgent());
            }
        }
    }

    @Override
    public int openTun(TunOptions options) throws PackageManager.NameNotFoundException, JSONException {
        Intrinsics.checkNotNullParameter(options, "options");
        VpnService.Builder builder = ((CalvezaVpnService) this.delegate).new Builder().setSession("Calveza");
        int mtu = options.mtu();
        int effectiveMtu = mtu;
        // Raises the MTU to at least 1280 and never lowers it: 1000 becomes 1280, and 1500 stays
        // 1500.
        if (mtu < 1280) {
            effectiveMtu = 1280;
        }
        VpnService.Builder tunBuilder = builder.setMtu(effectiveMtu);
        Intrinsics.checkNotNullExpressionValue(tunBuilder, "setMtu(...)");
        CalvezaVpnService calvezaVpnService = (CalvezaVpnService) this.delegate;
        String addresses = options.inet4AddressJSON();
        Intrinsics.checkNotNullExpressionValue(addresses, "inet4AddressJSON(...)");
        CalvezaVpnService.parsePrefixes(addresses, new ActionRunnable(12, calvezaVpnService, tunBuilder));
        String dnsServer = options.dnsServerAddress();
        Intrinsics.checkNotNullExpressionValue(dnsServer, "dnsServerAddress(...)");
        // Any colon marks the server as IPv6 and fails the whole tunnel setup. A blank address
        // simply adds no DNS server.
        if (StringUtils.contains(dnsServer, ":")) {
            throw new IllegalArgumentException("IPv6 VPN DNS is unsupported");
        }
        if (!StringUtils.isBlank(dnsServer)) {
            Object result;
            // A server the builder rejects is logged and skipped, so one bad DNS address does not
            // stop the tunnel from opening.
            try {
                result = tunBuilder.addDnsServer(dnsServer);
            } catch (Throwable throwable) {
                result = ResultKt.createFailure(throwable);
            }
            Throwable failure = Results.exceptionOrNull(result);
            if (failure != null) {
                LogBuffer.appendLog("skip dns " + dnsServer + ": " + failure.getMessage());
            }
        }
        CalvezaVpnService routeService = (CalvezaVpnService) this.delegate;
        String routes = options.inet4RouteAddressJSON();
        Intrinsics.checkNotNullExpressionValue(routes, "inet4RouteAddressJSON(...)");
        // The route adder counts what it adds through this shared reference; the count decides
        // below whether a default route is needed.
        IntRef routeCount = new IntRef();
        CalvezaVpnService.parsePrefixes(routes, new RouteAdder(routeService, tunBuilder, routeCount, 1));
        int routes4 = routeCount.element;
        CalvezaVpnService excludeService = (CalvezaVpnService) this.delegate;
        String excludes = options.inet4RouteExcludeAddressJSON();
        Intrinsics.checkNotNullExpressionValue(excludes, "inet4RouteExcludeAddressJSON(...)");
        int sdk = Build.VERSION.SDK_INT;
        int exclude4;
        // Excluded routes are applied only on API 33 or later, where the builder supports them. On
        // older releases they are ignored and reported as 0.
        if (sdk < 33) {
            exclude4 = 0;
        } else {
            IntRef excludeCount = new IntRef();
            CalvezaVpnService.parsePrefixes(excludes, new RouteAdder(excludeService, tunBuilder, excludeCount, 0));
            exclude4 = excludeCount.element;
        }
        if (routes4 == 0) {
            tunBuilder.addRoute("0.0.0.0", 0);
        }
        if (sdk >= 29) {
            NetworkTuning.configure(tunBuilder);
        }
        CalvezaVpnService ownerService = (CalvezaVpnService) this.owner;
        RoutingPolicy routingPolicy = ownerService.routingPolicy;
        // Setup stops before establish if no routing policy is set, so no tunnel is created
        // without per-app rules.
        if (routingPolicy == null) {
            throw new IllegalStateException("App routing policy unavailable");
        }
        routingPolicy.apply(new ChannelHandler(3, ownerService, tunBuilder), ownerService.getPackageName());
        // establish returns null when the service is not prepared or permission was revoked, which
        // is turned into an exception.
        ParcelFileDescriptor descriptor = tunBuilder.establish();
        if (descriptor == null) {
            throw new IllegalStateException("Android VpnService.Builder.establish returned null");
        }
        CalvezaVpnService tunService = (CalvezaVpnService) this.owner;
        // The new descriptor is stored before the old one is closed, so the field never refers to
        // a closed descriptor. Errors while closing the old one are ignored.
        ParcelFileDescriptor previous = tunService.killSwitchTun;
        tunService.killSwitchTun = descriptor;
        if (previous != null && previous != descriptor) {
            try {
                previous.close();
            } catch (Throwable throwable) {
            }
        }
        NetworkMonitor networkMonitor = (NetworkMonitor) this.monitor;
        // Only while the monitor is registered does the tunnel report its underlying network: the
        // tracked network, or an empty array when none is known.
        synchronized (networkMonitor) {
            if (networkMonitor.registered) {
                Network network = networkMonitor.network;
                Network[] networks = network != null ? new Network[]{network} : new Network[0];
                ((CalvezaVpnService) this.owner).setUnderlyingNetworks(networks);
            }
        }
        // The returned number stays owned by the descriptor held in killSwitchTun; the caller does
        // not take ownership of it.
        int fd = descriptor.getFd();
        LogBuffer.appendLog("openTun ok fd=" + fd + " mtu=" + options.mtu() + " routes4=" + routes4 + " routes6=blocked exclude4=" + exclude4
                + " exclude6=0 dns=" + options.dnsServerAddress());
        return fd;
    }

    /**
     * Fills the bundle and then sends it over one of two transports, chosen by the services
     * version. Every failure is returned as a failed result instead of being thrown.
     */
    public PendingResult sendRequest(String sender, Bundle bundle, boolean withApiKey) {
        try {
            this.putRequestMetadata(sender, bundle, withApiKey);
        } catch (InterruptedException | ExecutionException exception) {
            return Tasks.forException(exception);
        }
        RpcClient rpcClient = (RpcClient) this.state;
        DirectExecutor executor = DirectExecutor.INSTANCE;
        GmsMetadata metadata = rpcClient.metadata;
        // Below the version threshold, the older RPC path is used when an instance id
        // implementation exists; otherwise the request fails at once with
        // MISSING_INSTANCEID_SERVICE.
        if (metadata.getGmsVersionCode() < 12000000) {
            if (metadata.getIidImplementation() != 0) {
                return rpcClient.sendRpc(bundle).continueWithTask(executor, new RpcContinuation(1, rpcClient, bundle));
            }
            return Tasks.forException(new IOException("MISSING_INSTANCEID_SERVICE"));
        }
        MessengerClient messengerClient = MessengerClient.getInstance(rpcClient.context);
        int requestId;
        // Request ids come from a counter incremented under the client lock, so concurrent sends
        // never share an id.
        synchronized (messengerClient) {
            requestId = messengerClient.nextRequestId++;
        }
        return messengerClient.send(new RpcRequest(requestId, 1, bundle, 1)).continueWith(executor, Continuations.BUNDLE_RESULT);
    }

    @Override
    public void startDefaultInterfaceMonitor(DefaultInterfaceUpdateListener listener) {
        // The listener is stored even when the monitor is already registered, and in that case
        // registration is skipped.
        this.listener = listener;
        NetworkMonitor networkMonitor = (NetworkMonitor) this.monitor;
        synchronized (networkMonitor) {
            if (!networkMonitor.registered) {
                // registered is set before any connectivity call so that a repeated start does
                // nothing; the catch below resets it if registration fails.
                NetworkRequest request = new NetworkRequest.Builder().addCapability(12).addCapability(15).build();
                networkMonitor.registered = true;
                try {
                    Network activeNetwork = networkMonitor.connectivityManager.getActiveNetwork();
                    LinkProperties linkProperties = null;
                    NetworkCapabilities networkCapabilities;
                    if (activeNetwork != null) {
                        networkCapabilities = networkMonitor.connectivityManager.getNetworkCapabilities(activeNetwork);
                    } else {
                        networkCapabilities = null;
                    }
                    // The current state is seeded only when the active network has capability 15,
                    // the same capability the request asks for. The network listener is notified
                    // first, and the change callback runs only if link properties are available.
                    if (networkCapabilities != null && networkCapabilities.hasCapability(15)) {
                        networkMonitor.network = activeNetwork;
                        networkMonitor.listener.accept(activeNetwork);
                        if (activeNetwork != null) {
                            linkProperties = networkMonitor.connectivityManager.getLinkProperties(activeNetwork);
                        }
                        networkMonitor.linkProperties = linkProperties;
                        networkMonitor.networkCapabilities = networkCapabilities;
                        if (linkProperties != null) {
                            networkMonitor.callback.onNetworkChanged(networkMonitor.network, linkProperties, networkCapabilities);
                        }
                    }
                    // On API 31 and later the callback is registered for the best matching network
                    // and delivered on the main looper; earlier releases use requestNetwork.
                    if (Build.VERSION.SDK_INT >= 31) {
                        networkMonitor.connectivityManager.registerBestMatchingNetworkCallback(request, networkMonitor, new Handler(Looper.getMainLooper()));
                    } else {
                        networkMonitor.connectivityManager.requestNetwork(request, networkMonitor);
                    }
                    return;
                } catch (Exception exception) {
                    // Clearing the flag before rethrowing lets a later call retry registration.
                    networkMonitor.registered = false;
                    throw exception;
                }
            }
        }
    }

    @Override
    public boolean usePlatformAutoDetectInterfaceControl() {
        return true;
    }

    /**
     * Leaves every field null; create fills them in afterwards.
     */
    public TunPlatform() {
    }
}
