/*
 * Holds several unrelated roles in one class, chosen by which constructor built the instance:
 * camera zoom range and zoom request control, choosing an instance factory for a requested type,
 * fanning camera session events out to callbacks, share method-channel dispatch, an event-stream
 * sink holder, and a billing logger that builds records and sends them through a TransportHolder.
 * The untyped target and extra slots change meaning with the role, and most methods cast them to
 * the type their role expects, so a method called on an instance built for another role fails at
 * the cast. The billing logging methods read the client-info record kept in target, and several
 * replace it, so later log calls carry the updated value.
 */
package app.handlers;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;

import dev.fluttercommunity.plus.share.SharePlusPendingIntent;

import kotlin.jvm.internal.Intrinsics;
import app.routing.ValueWrappers;
import app.tasks.ResultSink;
import app.transport.TransportHolder;

import com.google.android.gms.internal.play_billing.v_2;
import com.it_nomads.fluttersecurestorage.ciphers.d_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four callback interfaces at once; which of them an instance actually serves depends
 * on the constructor that built it, because each interface method casts target or extra to its own
 * role's types.
 */
public final class ChannelHandler implements app.billing.BillingCallback, app.zoom.ZoomSupport, io.flutter.plugin.common.MethodChannel.MethodCallHandler, app.channel.EventStreamHandler {
    /**
     * Role tag set by each constructor, for example 7 for the billing logger, 6 for parsed product
     * JSON, 14 for share dispatch and 16 for the scanner event channel; within this class only
     * toString reads it, printing the target map when it is 2.
     */
    public final int kind;
    /**
     * Primary untyped slot: a HashMap for createAdapter and toString, CameraProperties for the
     * zoom methods, the client-info record for billing logging, the sink after setSink, the parsed
     * JSONObject for the product constructor.
     */
    public Object target;
    /**
     * Secondary slot: the zoom Range, the TransportHolder that billing records are sent through,
     * the ShareManager, the font callback's Executor or the product list, again fixed by the
     * constructor.
     */
    public Object extra;

    /**
     * Returns a guidance message when classOfT is an interface or an abstract class, and null
     * otherwise; createAdapter treats null as permission to try the last-resort reflective path.
     * The interface test must come first because interface modifiers also carry the abstract bit,
     * so an interface would otherwise get the abstract-class message.
     */
    public static String describeUninstantiable(Class<?> classOfT) {
        int modifiers = classOfT.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            return "Interfaces can't be instantiated! Register an InstanceCreator "
                    + "or a TypeAdapter for this type. Interface name: "
                    + classOfT.getName();
        }
        if (Modifier.isAbstract(modifiers)) {
            return "Abstract classes can't be instantiated! Adjust the R8 configuration or register an "
                    + "InstanceCreator or a TypeAdapter for this type. Class name: "
                    + classOfT.getName() + "\n"
                    + "See " + "https://github.com/google/gson/blob/main/Troubleshooting.md#" + "r8-abstract-class";
        }
        return null;
    }

    /**
     * General constructor for roles that only need both slots filled directly; kind is stored
     * without any check.
     */
    public ChannelHandler(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Leaves target and extra null and ignores the boolean, so callers must fill the public slots
     * before calling any method that casts them.
     */
    public ChannelHandler(int kind, boolean unused) {
        this.kind = kind;
    }

    @Override
    public float getMinZoom() {
        // Reads the lower bound of the Range kept in extra; the Kotlin check throws on a null
        // bound, and the bound must be a Number, so a range of 1.0 to 10.0 yields 1.0f.
        Comparable<Object> lower = ((Range<Comparable<Object>>) extra).getLower();
        Intrinsics.checkNotNullExpressionValue(lower, "getLower(...)");
        return ((Number) lower).floatValue();
    }

    @Override
    public float getMaxZoom() {
        // Upper bound of the same Range, with the same null check and numeric requirement; for a
        // 1.0 to 10.0 range this returns 10.0f.
        Object upper = ((Range<?>) extra).getUpper();
        Intrinsics.checkNotNullExpressionValue(upper, "getUpper(...)");
        return ((Number) upper).floatValue();
    }

    @Override
    public Rect getSensorActiveArraySize() {
        // Looks up the sensor active array rectangle in the metadata reached through target;
        // checkNotNull makes a missing entry throw instead of returning null to the caller.
        app.compat.CameraMetadata metadata = ((app.camera.CameraProperties) target).metadata;
        CameraCharacteristics.Key<Rect> key = CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE;
        Intrinsics.checkNotNullExpressionValue(key, "SENSOR_INFO_ACTIVE_ARRAY_SIZE");
        Rect rect = (Rect) ((app.metadata.MetadataReader) metadata).get(key);
        Intrinsics.checkNotNull(rect);
        return rect;
    }

    @Override
    public app.async.PendingResult setZoomRatio(float zoomRatio, app.camera.RequestControl requestControl) {
        Intrinsics.checkNotNullParameter(requestControl, "requestControl");
        // Validates the ratio against the inclusive range from getMinZoom and getMaxZoom, builds a
        // request-parameter map holding the zoom ratio, adds the settings-override entry when the
        // camera offers it, and hands the map to RequestControl.applyParameters.
        float minZoom = getMinZoom();
        // Written as negated comparisons, this also rejects NaN, because every comparison with NaN
        // is false; with a range of 1 to 8, ratios 0.5 and 9 throw while 1 and 8 pass.
        if (!(zoomRatio <= getMaxZoom()) || !(minZoom <= zoomRatio)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        kotlin.Pair[] pairArr = {new kotlin.Pair(CaptureRequest.CONTROL_ZOOM_RATIO, Float.valueOf(zoomRatio))};
        // Sized through mapCapacity for one entry; insertion order is kept, so the zoom key
        // precedes any override key added below.
        LinkedHashMap linkedHashMap = new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(1));
        kotlin.collections.MapsKt.putAll(linkedHashMap, pairArr);
        // CONTROL_SETTINGS_OVERRIDE and its availability key exist only from API level 34, so
        // older devices send the zoom ratio alone.
        if (Build.VERSION.SDK_INT >= 34) {
            app.compat.MetadataCompanion companion = app.compat.CameraMetadata.Companion;
            app.compat.CameraMetadata metadata = ((app.camera.CameraProperties) target).metadata;
            companion.getClass();
            Intrinsics.checkNotNullParameter(metadata, "<this>");
            if (Build.VERSION.SDK_INT >= 34) {
                CameraCharacteristics.Key<int[]> key = CameraCharacteristics.CONTROL_AVAILABLE_SETTINGS_OVERRIDES;
                Intrinsics.checkNotNullExpressionValue(key, "CONTROL_AVAILABLE_SETTINGS_OVERRIDES");
                int[] iArr = (int[]) ((app.metadata.MetadataReader) metadata).get(key);
                // The override is set to 1 only when the camera's available overrides include 1; a
                // missing array or one without 1 leaves the request zoom-only.
                if (iArr != null && kotlin.collections.ArraysKt.contains(iArr, 1)) {
                    linkedHashMap.put(CaptureRequest.CONTROL_SETTINGS_OVERRIDE, 1);
                }
            }
        }
        // Returns the pending result produced by applyParameters without waiting on it.
        return app.camera.RequestControl.applyParameters(requestControl, linkedHashMap);
    }

    /**
     * Chooses how instances of the requested type will be created, trying in order: enum set and
     * map factories, a no-args constructor, built-in collection and map factories, an error for
     * interfaces and abstract classes, and finally a reflective factory if the access filter
     * allows it. Problems are returned as FailingFactory objects rather than thrown from this
     * method.
     */
    public app.construction.InstanceFactory createAdapter(app.types.TypeKey typeToken) {
        // type keeps generic arguments, for example Map<Integer, String>, while rawType is just
        // Map; the map in target is consulted with both keys.
        Type type = typeToken.type;
        Class<?> classOfT = typeToken.rawType;
        // A non-null entry for either key ends the call with ClassCastException before any factory
        // is picked.
        if (((HashMap) target).get(type) != null) {
            throw new ClassCastException();
        }
        if (((HashMap) target).get(classOfT) != null) {
            throw new ClassCastException();
        }
        app.construction.EnumInstanceFactory enumFactory = null;
        // EnumSet subtypes and exactly EnumMap get enum-aware factories built from the full
        // generic type, mode 0 for the set and 1 for the map; the EnumMap test is an equality
        // test, so its subclasses do not match here.
        if (EnumSet.class.isAssignableFrom(classOfT)) {
            enumFactory = new app.construction.EnumInstanceFactory(type, 0);
        } else {
            if (classOfT == EnumMap.class) {
                enumFactory = new app.construction.EnumInstanceFactory(type, 1);
            }
        }
        if (enumFactory != null) {
            return enumFactory;
        }
        Object extra = this.extra;
        // The access decision comes from the filter list in extra and governs every reflective
        // branch below.
        app.access.FilterResult filter = app.construction.FilterChecks.getFilterResult((ArrayList) extra);
        app.construction.InstanceFactory factory = null;
        // Abstract classes and interfaces skip the constructor lookup and fall through to the
        // collection checks.
        if (!Modifier.isAbstract(classOfT.getModifiers())) {
            Constructor declaredConstructor = null;
            try {
                // A null parameter list asks for the constructor with no parameters;
                // NoSuchMethodException just leaves declaredConstructor null.
                declaredConstructor = classOfT.getDeclaredConstructor(null);
            } catch (NoSuchMethodException ignored) {
                // no no-args constructor; the other factories are tried below
            }
            if (declaredConstructor != null) {
                // Unless the filter is ALLOW, the constructor must already be accessible, and
                // under BLOCK_ALL it must also be public; failing that, a failing factory carrying
                // the explanation is returned instead of forcing access.
                if (filter != app.access.FilterResult.ALLOW && (!app.construction.AccessChecker.INSTANCE.canAccess(null, declaredConstructor) || (filter == app.access.FilterResult.BLOCK_ALL && !Modifier.isPublic(declaredConstructor.getModifiers())))) {
                    String errorMessage = "Unable to invoke no-args constructor of " + classOfT + "; constructor is not accessible "
                            + "and ReflectionAccessFilter does not permit making it accessible. Register an "
                            + "InstanceCreator or a TypeAdapter for this type, change the visibility of the constructor or "
                            + "adjust the access filter.";
                    factory = new app.hooks.FailingFactory(errorMessage, 4);
                } else {
                    // Only under ALLOW is setAccessible attempted; with other filters the
                    // constructor already passed the accessibility test above and is used as it
                    // is.
                    if (filter == app.access.FilterResult.ALLOW) {
                        // loads the reflection helper
                        app.routing.ReflectionAccessor accessor = app.reflection.ReflectionSupport.ACCESSOR;
                        String errorMessage;
                        try {
                            declaredConstructor.setAccessible(true);
                            errorMessage = null;
                        } catch (Exception e) {
                            // Any exception from setAccessible becomes the message of a failing
                            // factory, with the exception text and a troubleshooting note
                            // appended.
                            errorMessage = "Failed making constructor '" + app.reflection.ReflectionSupport.describeConstructor(declaredConstructor)
                                    + "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: "
                                    + e.getMessage() + app.reflection.ReflectionSupport.troubleshootingNote(e);
                        }
                        if (errorMessage != null) {
                            String errorMessage2 = errorMessage;
                            factory = new app.hooks.FailingFactory(errorMessage2, 5);
                        }
                    }
                    // Reached only when no error was recorded, so the reflective factory wraps a
                    // constructor that passed the access rules.
                    if (factory == null) {
                        factory = new app.factories.ReflectiveFactory(4, declaredConstructor);
                    }
                }
            }
        }
        if (factory != null) {
            return factory;
        }
        // Collection types are matched from most to least specific: SortedSet before Set, then
        // Queue, and any other Collection gets the general code 14; checking Set first would send
        // a TreeSet down the plain Set branch.
        if (Collection.class.isAssignableFrom(classOfT)) {
            if (SortedSet.class.isAssignableFrom(classOfT)) {
                factory = new d_2(11);
            } else if (Set.class.isAssignableFrom(classOfT)) {
                factory = new d_2(12);
            } else {
                if (Queue.class.isAssignableFrom(classOfT)) {
                    factory = new d_2(13);
                } else {
                    factory = new d_2(14);
                }
            }
        } else if (Map.class.isAssignableFrom(classOfT)) {
            // Maps follow the same rule, ConcurrentNavigableMap before ConcurrentMap, which it
            // extends, then SortedMap.
            if (ConcurrentNavigableMap.class.isAssignableFrom(classOfT)) {
                factory = new d_2(15);
            } else if (ConcurrentMap.class.isAssignableFrom(classOfT)) {
                factory = new d_2(16);
            } else if (SortedMap.class.isAssignableFrom(classOfT)) {
                factory = new d_2(17);
            } else if ((type instanceof ParameterizedType) && !String.class.isAssignableFrom(new app.types.TypeKey(((ParameterizedType) type).getActualTypeArguments()[0]).rawType)) {
                factory = new d_2(9);
            } else {
                factory = new d_2(10);
            }
        }
        if (factory != null) {
            return factory;
        }
        // Reached only by types that are not enum containers, not collections or maps, and have no
        // usable no-args constructor; interfaces and abstract classes stop here with an
        // explanatory failing factory.
        String errorMessage = describeUninstantiable(classOfT);
        if (errorMessage != null) {
            String errorMessage2 = errorMessage;
            return new app.hooks.FailingFactory(errorMessage2, 3);
        }
        // The last resort builds a reflective factory from the raw class and is permitted only
        // under ALLOW.
        if (filter == app.access.FilterResult.ALLOW) {
            if (filter == app.access.FilterResult.ALLOW) {
                return new app.factories.ReflectiveFactory(5, classOfT);
            }
        }
        String errorMessage3 = "Unable to create instance of " + classOfT + "; ReflectionAccessFilter does not permit using reflection or Unsafe. Register an InstanceCreator"
                + " or a TypeAdapter for this type or adjust the access filter to allow using reflection.";
        // Any other filter reaching this point ends with this failure, which names the type and
        // the filter.
        return new app.hooks.FailingFactory(errorMessage3, 6);
    }

    @Override
    public app.async.PendingResult createZoomControl(app.camera.RequestControl requestControl) {
        // Removes from the default request the keys setZoomRatio can set: the zoom ratio always,
        // plus the settings override from API level 34, matching the version gate used there.
        Intrinsics.checkNotNullParameter(requestControl, "requestControl");
        CaptureRequest.Key[] keyArr = new CaptureRequest.Key[1];
        CaptureRequest.Key<Float> zoomKey = CaptureRequest.CONTROL_ZOOM_RATIO;
        Intrinsics.checkNotNullExpressionValue(zoomKey, "CONTROL_ZOOM_RATIO");
        keyArr[0] = zoomKey;
        ArrayList<CaptureRequest.Key> arrayList = kotlin.collections.CollectionsKt.arrayListOf(keyArr);
        if (Build.VERSION.SDK_INT >= 34) {
            CaptureRequest.Key<Integer> key = CaptureRequest.CONTROL_SETTINGS_OVERRIDE;
            Intrinsics.checkNotNullExpressionValue(key, "CONTROL_SETTINGS_OVERRIDE");
            arrayList.add(key);
        }
        return requestControl.removeParameters(arrayList, app.camera.RequestType.DEFAULT);
    }

    public void resetState(String string) {
        // Clears the failure flag and transport of the TransportHolder in target and only then
        // passes the string to the ResultSink in extra, so the sink sees the holder already reset.
        TransportHolder store = (TransportHolder) target;
        store.failed = false;
        store.transport = null;
        ((ResultSink) this.extra).deliver(string);
    }

    public void onCameraClosed(String id) {
        // Fans the close event out to every registered StateCallback in list order, passing the
        // session proxy in target; the camera id is only null-checked and does not filter the
        // callbacks.
        Intrinsics.checkNotNullParameter(id, "cameraId");
        Iterator it = ((List<CameraCaptureSession.StateCallback>) ((app.listeners.CallbackList) extra).callbacks).iterator();
        while (it.hasNext()) {
            ((CameraCaptureSession.StateCallback) it.next()).onClosed((app.camera.CaptureSessionProxy) target);
        }
    }

    public void onCameraConfigureFailed(String id) {
        // Same fan-out as onCameraClosed, reporting a failed configuration.
        Intrinsics.checkNotNullParameter(id, "cameraId");
        Iterator it = ((List<CameraCaptureSession.StateCallback>) ((app.listeners.CallbackList) extra).callbacks).iterator();
        while (it.hasNext()) {
            ((CameraCaptureSession.StateCallback) it.next()).onConfigureFailed((app.camera.CaptureSessionProxy) target);
        }
    }

    public void onCameraConfigured(String id) {
        // Same fan-out for a successful configuration; a callback that throws stops delivery to
        // the callbacks after it.
        Intrinsics.checkNotNullParameter(id, "cameraId");
        Iterator it = ((List<CameraCaptureSession.StateCallback>) ((app.listeners.CallbackList) extra).callbacks).iterator();
        while (it.hasNext()) {
            ((CameraCaptureSession.StateCallback) it.next()).onConfigured((app.camera.CaptureSessionProxy) target);
        }
    }

    public ChannelHandler(Context context, com.google.android.gms.internal.play_billing.q1_2 logRequest) {
        // Billing logger role: the initial client-info record goes into target and a holder for
        // the log transport into extra. Any Throwable during runtime setup only marks the holder
        // failed and leaves its transport null, so this constructor does not throw from that step.
        this.kind = 7;
        TransportHolder store = new TransportHolder();
        try {
            app.runtime.RuntimeHost.initialize(context);
            // The transport is requested under the PLAY_BILLING_LIBRARY name with a proto payload
            // encoding and PayloadTransformer 23.
            store.transport = app.runtime.RuntimeHost.getInstance().newFactory(app.backends.Backends.DEFAULT).getTransport("PLAY_BILLING_LIBRARY", new app.encoding.PayloadEncoding("proto"), new app.transformers.PayloadTransformer(23));
        } catch (Throwable t) {
            store.failed = true;
        }
        this.extra = store;
        this.target = logRequest;
    }

    public void onFontRetrieved(app.fonts.FontResult result) {
        // Only status 0 forwards the typeface to the callback in target; any other status posts a
        // failure runnable carrying that status code, and both outcomes are delivered through the
        // executor in extra rather than on the calling thread.
        java.util.concurrent.Executor executor = (java.util.concurrent.Executor) this.extra;
        android.provider.FontsContract.FontRequestCallback typeface = (android.provider.FontsContract.FontRequestCallback) this.target;
        int status = result.status;
        if (status == 0) {
            Typeface typefaceResult = result.typeface;
            executor.execute(new app.runnables.DispatchRunnable(17, typeface, typefaceResult));
        } else {
            executor.execute(new app.failures.FailureRunnable(typeface, status));
        }
    }

    public ChannelHandler(String json) throws JSONException {
        // Parses the JSON once, keeps the whole object in target, and builds a Product for each
        // object in the products array; a missing array gives an empty list, entries that are not
        // objects are skipped, and malformed JSON throws JSONException from here.
        this.kind = 6;
        JSONObject jSONObject = new JSONObject(json);
        this.target = jSONObject;
        JSONArray oneTimeProducts = jSONObject.optJSONArray("products");
        ArrayList arrayList = new ArrayList();
        if (oneTimeProducts != null) {
            for (int productsIndex = 0; productsIndex < oneTimeProducts.length(); productsIndex++) {
                JSONObject offer = oneTimeProducts.optJSONObject(productsIndex);
                if (offer != null) {
                    arrayList.add(new app.billing.Product(offer));
                }
            }
        }
        this.extra = arrayList;
    }

    @Override
    public String toString() {
        // Only kind 2 prints its map contents; every other kind falls back to Object's identity
        // string.
        switch (kind) {
            case 2:
                return ((HashMap) target).toString();
            default:
                return super.toString();
        }
    }

    @Override
    public void setSink(app.channel.EventStreamSink sink) {
        // Stores the sink in target, replacing any earlier one; onCancel clears it again.
        this.target = sink;
    }

    public ChannelHandler(int unused) {
        this.kind = unused;
        // Kind 19 builds a state holder that starts with an empty list and puts a nested kind-18
        // instance in extra; that one takes the default branch, so construction does not recurse
        // further. Every other kind gets a fresh session proxy and an empty-list wrapper.
        switch (unused) {
            case 19:
                app.camera.StateContainer holder = new app.camera.StateContainer();
                holder.state = ValueWrappers.wrapObject(kotlin.collections.EmptyList.INSTANCE);
                this.target = holder;
                this.extra = new ChannelHandler(18);
                return;
            default:
                this.target = new app.camera.CaptureSessionProxy();
                this.extra = ValueWrappers.wrapObject(kotlin.collections.EmptyList.INSTANCE);
        }
    }

    public ChannelHandler(app.routing.RoutingPolicy lifecycleSource) {
        // Lifecycle role: keeps the routing policy in target and a fresh observer registry in
        // extra, then calls Initializer.ensureInitialized after both fields are set.
        this.kind = 1;
        this.extra = new app.registry.ObserverRegistry();
        this.target = lifecycleSource;
        app.startup.Initializer.ensureInitialized();
    }

    public void dispatchOnMainThread(Map arguments) {
        // Posts a hook holding this instance and the arguments to the main looper, so the caller
        // returns before the hook runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new app.hooks.ReconnectHook(7, this, arguments));
    }

    public ChannelHandler(app.billing.ResponseListener listener, ArrayList jsonResults) {
        // Stores the result list in target and the listener in extra.
        this.kind = 8;
        this.target = jsonResults;
        this.extra = listener;
    }

    @Override
    public void onCancel() {
        // Drops the sink so this instance stops holding it once the stream is cancelled.
        this.target = null;
    }

    @Override
    public void onMethodCall(io.flutter.plugin.common.MethodCall call, io.flutter.plugin.common.MethodChannel.Result result) {
        // Share dispatch keeps at most one share result pending. A new call claims the manager's
        // available flag; if the flag was already taken, the older pending result is completed
        // with the unavailable marker first so that caller is not left waiting, and then the new
        // result replaces it.
        app.share.ShareManager manager = (app.share.ShareManager) this.extra;
        Intrinsics.checkNotNullParameter(call, "call");
        Object arguments = call.arguments;
        // Arguments are checked before any manager state changes, so a call without a map throws
        // without touching a pending share.
        if (!(arguments instanceof Map)) {
            throw new IllegalArgumentException("Map arguments expected");
        }
        manager.getClass();
        AtomicBoolean flag = manager.available;
        // compareAndSet succeeds only while the manager is available; both branches end with the
        // flag false and this call's result stored as pending.
        if (flag.compareAndSet(true, false)) {
            SharePlusPendingIntent.a = "";
            flag.set(false);
            manager.pendingResult = result;
        } else {
            io.flutter.plugin.common.MethodChannel.Result previousCallback = manager.pendingResult;
            if (previousCallback != null) {
                // The earlier caller gets a success value carrying the unavailable marker, not an
                // error.
                previousCallback.success("dev.fluttercommunity.plus/share/unavailable");
            }
            SharePlusPendingIntent.a = "";
            flag.set(false);
            manager.pendingResult = result;
        }
        try {
            String method = call.method;
            // Only the share method is handled here; any other method name is answered with
            // notImplemented.
            if (Intrinsics.areEqual(method, "share")) {
                app.sharing.SetupParams setupParams = (app.sharing.SetupParams) target;
                Intrinsics.checkNotNull(arguments);
                setupParams.share((Map) arguments);
            } else {
                result.notImplemented();
            }
        } catch (Throwable error) {
            // On any failure the manager is released and the pending result cleared before the
            // error is reported, so the next share call can claim the flag again.
            manager.available.set(true);
            manager.pendingResult = null;
            String message = error.getMessage();
            result.error("Share failed", message, error);
        }
    }

    public ChannelHandler(app.eventbus.CameraEventListener eventListener) {
        // Keeps only the listener, in extra; target stays null.
        this.kind = 9;
        this.extra = eventListener;
    }

    public ChannelHandler(app.sharing.SetupParams share, app.share.ShareManager manager) {
        // Share role: SetupParams in target performs the share, while ShareManager in extra tracks
        // the pending result that onMethodCall manages.
        this.kind = 14;
        Intrinsics.checkNotNullParameter(manager, "manager");
        this.target = share;
        this.extra = manager;
    }

    public ChannelHandler(io.flutter.plugin.common.BinaryMessenger messenger) {
        this.kind = 16;
        Intrinsics.checkNotNullParameter(messenger, "binaryMessenger");
        // Creates the scanner event channel and registers this object as its stream handler, so
        // this instance's setSink and onCancel serve that channel.
        app.events.EventChannelWrapper channel = new app.events.EventChannelWrapper(messenger, "dev.steenbakker.mobile_scanner/scanner/event");
        this.extra = channel;
        channel.setStreamHandler(this);
    }

    public void logEvent(com.google.android.gms.internal.play_billing.g1 event, com.google.android.gms.internal.play_billing.q1_2 clientInfo) {
        // A null event is dropped silently. Otherwise a record is built from clientInfo and the
        // event and passed to the TransportHolder in extra; any Throwable is caught and handed to
        // v_2.i with the BillingLogger tag, so logging never throws to the caller.
        if (event == null) {
            return;
        }
        try {
            com.google.android.gms.internal.play_billing.y1_2 builder = com.google.android.gms.internal.play_billing.z1_2.t();
            builder.d(clientInfo);
            builder.c();
            com.google.android.gms.internal.play_billing.z1_2.n((com.google.android.gms.internal.play_billing.z1_2) builder.Y, event);
            com.google.android.gms.internal.play_billing.z1_2 logBuilder = (com.google.android.gms.internal.play_billing.z1_2) builder.a();
            TransportHolder store = (TransportHolder) this.extra;
            store.send(logBuilder);
        } catch (Throwable e) {
            v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logNestedEvent(com.google.android.gms.internal.play_billing.i1_2 nestedEvent, long startTime, boolean enabled) {
        try {
            // Writes the enabled flag into the nested event's sub-record and rebuilds the event
            // around it; a non-zero startTime is written only into the client info used for this
            // call, and target keeps its value.
            com.google.android.gms.internal.play_billing.v0_2 nestedBuilderObj = (com.google.android.gms.internal.play_billing.h1_2) nestedEvent.g();
            com.google.android.gms.internal.play_billing.v0_2 flagBuilder = (com.google.android.gms.internal.play_billing.v1_2) nestedEvent.n().g();
            flagBuilder.c();
            com.google.android.gms.internal.play_billing.x1_2.n((com.google.android.gms.internal.play_billing.x1_2) flagBuilder.Y, enabled);
            nestedBuilderObj.c();
            com.google.android.gms.internal.play_billing.i1_2.q((com.google.android.gms.internal.play_billing.i1_2) nestedBuilderObj.Y, (com.google.android.gms.internal.play_billing.x1_2) flagBuilder.a());
            com.google.android.gms.internal.play_billing.i1_2 nestedBuilder = (com.google.android.gms.internal.play_billing.i1_2) nestedBuilderObj.a();
            com.google.android.gms.internal.play_billing.q1_2 clientInfo = (com.google.android.gms.internal.play_billing.q1_2) target;
            // Zero means no start time, so the stored client info is sent unchanged.
            if (startTime != 0) {
                com.google.android.gms.internal.play_billing.v0_2 timedBuilder = (com.google.android.gms.internal.play_billing.p1_2) ((com.google.android.gms.internal.play_billing.q1_2) clientInfo).g();
                timedBuilder.c();
                com.google.android.gms.internal.play_billing.q1_2.r((com.google.android.gms.internal.play_billing.q1_2) timedBuilder.Y, startTime);
                clientInfo = (com.google.android.gms.internal.play_billing.q1_2) timedBuilder.a();
            }
            logNestedEventWithData(nestedBuilder, clientInfo);
        } catch (Throwable e) {
            v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logNestedEventWithData(com.google.android.gms.internal.play_billing.i1_2 nestedEvent, com.google.android.gms.internal.play_billing.q1_2 clientInfo) {
        // Same send path as logEvent for the nested record type, and a null nested event is
        // likewise ignored.
        if (nestedEvent == null) {
            return;
        }
        try {
            com.google.android.gms.internal.play_billing.y1_2 builder = com.google.android.gms.internal.play_billing.z1_2.t();
            builder.d(clientInfo);
            builder.c();
            com.google.android.gms.internal.play_billing.z1_2.o((com.google.android.gms.internal.play_billing.z1_2) builder.Y, nestedEvent);
            com.google.android.gms.internal.play_billing.z1_2 logBuilder = (com.google.android.gms.internal.play_billing.z1_2) builder.a();
            TransportHolder store = (TransportHolder) this.extra;
            store.send(logBuilder);
        } catch (Throwable e) {
            v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logPurchaseError(com.google.android.gms.internal.play_billing.m1 errorDetails) {
        // Sends the error details together with the client info currently in target; failures are
        // caught the same way as in logEvent.
        try {
            com.google.android.gms.internal.play_billing.y1_2 builder = com.google.android.gms.internal.play_billing.z1_2.t();
            builder.d((com.google.android.gms.internal.play_billing.q1_2) target);
            builder.c();
            com.google.android.gms.internal.play_billing.z1_2.p((com.google.android.gms.internal.play_billing.z1_2) builder.Y, errorDetails);
            com.google.android.gms.internal.play_billing.z1_2 logBuilder = (com.google.android.gms.internal.play_billing.z1_2) builder.a();
            TransportHolder store = (TransportHolder) this.extra;
            store.send(logBuilder);
        } catch (Throwable e) {
            v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logDetail(com.google.android.gms.internal.play_billing.C1_2 detail) {
        // Sends the detail record with the client info currently in target, catching any failure
        // like the other logging methods.
        try {
            TransportHolder store = (TransportHolder) this.extra;
            com.google.android.gms.internal.play_billing.y1_2 builder = com.google.android.gms.internal.play_billing.z1_2.t();
            builder.d((com.google.android.gms.internal.play_billing.q1_2) target);
            builder.c();
            com.google.android.gms.internal.play_billing.z1_2.r((com.google.android.gms.internal.play_billing.z1_2) builder.Y, detail);
            com.google.android.gms.internal.play_billing.z1_2 logBuilder = (com.google.android.gms.internal.play_billing.z1_2) builder.a();
            store.send(logBuilder);
        } catch (Throwable e) {
            v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logOptionalDetail(com.google.android.gms.internal.play_billing.D1_2 detail) {
        // Null details are ignored before any record is built.
        if (detail == null) {
            return;
        }
        try {
            com.google.android.gms.internal.play_billing.y1_2 builder = com.google.android.gms.internal.play_billing.z1_2.t();
            builder.d((com.google.android.gms.internal.play_billing.q1_2) target);
            builder.c();
            com.google.android.gms.internal.play_billing.z1_2.s((com.google.android.gms.internal.play_billing.z1_2) builder.Y, detail);
            TransportHolder store = (TransportHolder) this.extra;
            store.send((com.google.android.gms.internal.play_billing.z1_2) builder.a());
        } catch (Throwable e) {
            v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logQuietly(com.google.android.gms.internal.play_billing.g1 event) {
        try {
            // Uses the client info stored in target; the outer catch matters only when reading
            // target fails, because logEvent already catches its own errors.
            logEvent(event, (com.google.android.gms.internal.play_billing.q1_2) target);
        } catch (Throwable e) {
            v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logEventWithInt(com.google.android.gms.internal.play_billing.g1 event, int value) {
        try {
            // Writes value into the client info and stores the result back in target before
            // logging, so the value persists for every later log call on this instance, not only
            // for this event.
            com.google.android.gms.internal.play_billing.v0_2 infoBuilder = (com.google.android.gms.internal.play_billing.p1_2) ((com.google.android.gms.internal.play_billing.q1_2) target).g();
            infoBuilder.c();
            com.google.android.gms.internal.play_billing.q1_2.p((com.google.android.gms.internal.play_billing.q1_2) infoBuilder.Y, value);
            com.google.android.gms.internal.play_billing.q1_2 clientInfo = (com.google.android.gms.internal.play_billing.q1_2) infoBuilder.a();
            this.target = clientInfo;
            logQuietly(event);
        } catch (Throwable e) {
            v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logEventWithFlag(com.google.android.gms.internal.play_billing.g1 event, long startTime, boolean enabled) {
        try {
            // The enabled flag goes into a sub-record of the event, which is rebuilt around it; a
            // non-zero startTime changes only this call's client info, never target.
            com.google.android.gms.internal.play_billing.v0_2 eventBuilderObj = (com.google.android.gms.internal.play_billing.f1_2) event.g();
            com.google.android.gms.internal.play_billing.v0_2 flagBuilder = (com.google.android.gms.internal.play_billing.v1_2) event.o().g();
            flagBuilder.c();
            com.google.android.gms.internal.play_billing.x1_2.n((com.google.android.gms.internal.play_billing.x1_2) flagBuilder.Y, enabled);
            eventBuilderObj.c();
            com.google.android.gms.internal.play_billing.g1.s((com.google.android.gms.internal.play_billing.g1) eventBuilderObj.Y, (com.google.android.gms.internal.play_billing.x1_2) flagBuilder.a());
            com.google.android.gms.internal.play_billing.g1 eventBuilder = (com.google.android.gms.internal.play_billing.g1) eventBuilderObj.a();
            com.google.android.gms.internal.play_billing.q1_2 clientInfo = (com.google.android.gms.internal.play_billing.q1_2) target;
            if (startTime != 0) {
                com.google.android.gms.internal.play_billing.v0_2 timedBuilder = (com.google.android.gms.internal.play_billing.p1_2) ((com.google.android.gms.internal.play_billing.q1_2) clientInfo).g();
                timedBuilder.c();
                com.google.android.gms.internal.play_billing.q1_2.r((com.google.android.gms.internal.play_billing.q1_2) timedBuilder.Y, startTime);
                clientInfo = (com.google.android.gms.internal.play_billing.q1_2) timedBuilder.a();
            }
            logEvent(eventBuilder, clientInfo);
        } catch (Throwable e) {
            v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logEventWithLong(com.google.android.gms.internal.play_billing.g1 event, int value, long secondary) {
        try {
            // Combines logEventWithInt with the start-time step: value is persisted in target,
            // while secondary, when non-zero, is added only to the info sent with this event; for
            // example value 3 with secondary 0 stores and sends info holding 3 and no time.
            com.google.android.gms.internal.play_billing.v0_2 infoBuilder = (com.google.android.gms.internal.play_billing.p1_2) ((com.google.android.gms.internal.play_billing.q1_2) target).g();
            infoBuilder.c();
            com.google.android.gms.internal.play_billing.q1_2.p((com.google.android.gms.internal.play_billing.q1_2) infoBuilder.Y, value);
            com.google.android.gms.internal.play_billing.q1_2 clientInfo = (com.google.android.gms.internal.play_billing.q1_2) infoBuilder.a();
            this.target = clientInfo;
            // target was already updated above, so the time written here stays out of later calls.
            if (secondary != 0) {
                com.google.android.gms.internal.play_billing.v0_2 timedBuilder = (com.google.android.gms.internal.play_billing.p1_2) clientInfo.g();
                timedBuilder.c();
                com.google.android.gms.internal.play_billing.q1_2.r((com.google.android.gms.internal.play_billing.q1_2) timedBuilder.Y, secondary);
                clientInfo = (com.google.android.gms.internal.play_billing.q1_2) timedBuilder.a();
            }
            logEvent(event, clientInfo);
        } catch (Throwable e) {
            v_2.i("BillingLogger", "Unable to log.", e);
        }
    }

    public void logEventFull(com.google.android.gms.internal.play_billing.g1 event, int value, long startTime, boolean enabled) {
        try {
            // Applies all three steps in order: value persisted into target, the enabled flag set
            // inside the event, and a non-zero startTime added to this call's client info only.
            com.google.android.gms.internal.play_billing.v0_2 infoBuilder = (com.google.android.gms.internal.play_billing.p1_2) ((com.google.android.gms.internal.play_billing.q1_2) target).g();
            infoBuilder.c();
            com.google.android.gms.internal.play_billing.q1_2.p((com.google.android.gms.internal.play_billing.q1_2) infoBuilder.Y, value);
            this.target = (com.google.android.gms.internal.play_billing.q1_2) infoBuilder.a();
            com.google.android.gms.internal.play_billing.v0_2 eventBuilderObj = (com.google.android.gms.internal.play_billing.f1_2) event.g();
            com.google.android.gms.internal.play_billing.v0_2 flagBuilder = (com.google.android.gms.internal.play_billing.v1_2) event.o().g();
            flagBuilder.c();
            com.google.android.gms.internal.play_billing.x1_2.n((com.google.android.gms.internal.play_billing.x1_2) flagBuilder.Y, enabled);
            eventBuilderObj.c();
            com.google.android.gms.internal.play_billing.g1.s((com.google.android.gms.internal.play_billing.g1) eventBuilderObj.Y, (com.google.android.gms.internal.play_billing.x1_2) flagBuilder.a());
            com.google.android.gms.internal.play_billing.g1 eventBuilder2 = (com.google.android.gms.internal.play_billing.g1) eventBuilderObj.a();
            // Reads target after it was replaced above, so the record carries the new value.
            com.google.android.gms.internal.play_billing.q1_2 clientInfo = (com.google.android.gms.internal.play_billing.q1_2) target;
            if (startTime != 0) {
                com.google.android.gms.internal.play_billing.v0_2 timedBuilder = (com.google.android.gms.internal.play_billing.p1_2) ((com.google.android.gms.internal.play_billing.q1_2) clientInfo).g();
                timedBuilder.c();
                com.google.android.gms.internal.play_billing.q1_2.r((com.google.android.gms.internal.play_billing.q1_2) timedBuilder.Y, startTime);
                clientInfo = (com.google.android.gms.internal.play_billing.q1_2) timedBuilder.a();
            }
            logEvent(eventBuilder2, clientInfo);
        } catch (Throwable e) {
            v_2.i("BillingLogger", "Unable to log.", e);
        }
    }
}
