/*
 * Dispatches Flutter method-channel calls from the host activity to Android services. The integer
 * kind given at construction picks one of four handler groups: a share sheet, app-routing
 * policies, an install-referrer lookup, and a VPN group that covers connection control, network
 * and device queries, diagnostics and preferences. Branches answer the Result themselves or pass
 * it on to be answered later, either to the activity, a background thread or a delayed callback.
 * Shared state lives on the activity, in its pending VPN request and pending referrer callback,
 * and in static fields of the VPN service such as its state, event list and traffic counters.
 */
package activation

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

import androidx.core.content.edit

import calveza.Calveza

import cc.calveza.calveza.CalvezaVpnService
import cc.calveza.calveza.MainActivity

import callbacks.ConfigCheckTask
import callbacks.SetupParams
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlin.jvm.internal.Ref.BooleanRef
import referrer.ReferrerClient

import app.routing.BypassSupport
import app.routing.LogBuffer
import app.routing.RoutingPolicies

import org.json.JSONObject

import java.io.File
import java.io.RandomAccessFile

/**
 * The kind never changes for an instance, so one handler serves exactly one handler group for its
 * whole life.
 */
class VpnChannelHandler(
    private val activity: MainActivity,
    private val kind: Int,
) : MethodCallHandler {
    /**
     * 0, 1 and 2 select their own groups, and every other value, such as 3 or -1, falls through to
     * the VPN group.
     */
    override fun onMethodCall(call: MethodCall, result: Result) =
        when (kind) {
        0 -> onRuntimeMethodCall(call, result)
        1 -> onAppRoutingMethodCall(call, result)
        2 -> onInstallReferrerCall(call, result)
        else -> onVpnMethodCall(call, result)
        }

    private fun onRuntimeMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "share" -> {
                // Only a plain string argument is shared; a map or a missing argument is answered
                // as notImplemented rather than as an error.
                val text = call.arguments as? String
                if (text == null) {
                    result.notImplemented()
                } else {
                    val intent =
                        Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, text)
                    // The chooser gets a null title, and success is reported as soon as it
                    // launches, not after the user picks a target.
                    activity.startActivity(Intent.createChooser(intent, null))
                    result.success(null)
                }
            }
            else -> result.notImplemented()
        }
    }

    private fun onAppRoutingMethodCall(call: MethodCall, result: Result) {
        // Any exception from loading, saving or listing becomes the same app_routing_invalid error
        // with no details, so the caller cannot tell which step failed.
        try {
            when (call.method) {
                "load" -> result.success(RoutingPolicies.policyToMap(RoutingPolicies.loadPolicy(activity)))
                "save" -> RoutingPolicies.savePolicy(activity, call.arguments).let { result.success(null) }
                "apps" -> result.success(RoutingPolicies.getLauncherApps(activity))
                else -> result.notImplemented()
            }
        } catch (e: Exception) {
            result.error(
                "app_routing_invalid",
                "Не удалось применить список приложений",
                null,
            )
        }
    }

    private fun onInstallReferrerCall(call: MethodCall, result: Result) {
        when (call.method) {
            "installReferrer" -> {
                // With no application context this throws out of the handler before the Result is
                // answered.
                val installReferrerClient = activity.applicationContext?.let { appContext ->
                    ReferrerClient(appContext)
                } ?: throw IllegalArgumentException("Please provide a valid Context.")
                // The timeout and the connect setup share this main-looper handler and the
                // finished flag below.
                val handler = Handler(activity.mainLooper)
                // A mutable flag shared by reference between the delayed timeout call and the
                // connect parameters.
                val finished = BooleanRef()

                // After 2500 ms this call runs whether or not connect has already produced an
                // answer, which is why it is given the shared flag.
                handler.postDelayed(
                    {
                        MainActivity.disconnectReferrerService(finished, handler, result, installReferrerClient, null, true)
                    },
                    2500,
                )

                try {
                    installReferrerClient.connect(
                        SetupParams(
                            handler = handler,
                            client = installReferrerClient,
                            finished = finished,
                            activity = activity,
                            result = result,
                        ),
                    )
                } catch (e: Exception) {
                    // If connect throws synchronously, the same disconnect call runs at once; the
                    // delayed one stays posted and runs later with the same flag.
                    MainActivity.disconnectReferrerService(finished, handler, result, installReferrerClient, null, true)
                }
            }
            "apkInviteMarker" -> {
                // Android only lets the focused app read the clipboard. Without focus the Result
                // is stored on the activity for later, and this overwrites any earlier stored
                // Result.
                if (activity.hasWindowFocus()) {
                    result.success(activity.readClipboardKey())
                } else {
                    activity.pendingReferrerCallback = result
                }
            }
            else -> result.notImplemented()
        }
    }

    // Telephony and connectivity queries may be refused; such failures read as null.
    private inline fun <T> queryOrNull(block: () -> T?): T? =
        try {
            block()
        } catch (e: SecurityException) {
            // Only these two exception types become null; any other exception propagates to the
            // caller.
            null
        } catch (e: UnsupportedOperationException) {
            null
        }

    @Suppress("NestedBlockDepth")
    private fun onVpnMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "vpnConnect" -> {
                val configPath = call.argument("configPath") as String?
                val configHash = call.argument("configHash") as String?
                val serverName = call.argument("serverName") as String?
                val killSwitch = call.argument("killSwitch") as Boolean? ?: true
                // When absent, killSwitch defaults to true and inPlace defaults to false.
                val inPlace = call.argument("inPlace") as Boolean? ?: false
                // configVersion must be exactly 1. A missing version reads as null, and null != 1
                // yields invalid_arguments.
                if (
                    configPath.isNullOrBlank() ||
                    configHash.isNullOrBlank() ||
                    (call.argument("configVersion") as Int?) != 1 ||
                    serverName.isNullOrBlank()
                ) {
                    result.error(
                        "invalid_arguments",
                        "vpnConnect requires a versioned config file and serverName",
                        null,
                    )
                } else {
                    // prepare returns null when VPN consent is already granted; a non-null intent
                    // means the system consent dialog must be shown first.
                    val prepareIntent = VpnService.prepare(activity)
                    if (prepareIntent != null) {
                        // Only one consent request may be open at a time. A second request gets an
                        // error while the first keeps its stored Result.
                        if (activity.pendingVpnRequest != null) {
                            result.error(
                                "vpn_permission_pending",
                                "VPN permission request is already pending",
                                null,
                            )
                        } else {
                            // The arguments and the Result are kept on the activity so its
                            // activity-result callback can finish the connect once the user
                            // answers the dialog.
                            activity.pendingVpnRequest = PendingConnect(
                                configPath,
                                configHash,
                                serverName,
                                killSwitch,
                                inPlace,
                                result,
                            )
                            // Request code 42021 identifies this consent in the activity's result
                            // callback.
                            activity.startActivityForResult(prepareIntent, 42021)
                        }
                    } else {
                        // Success means the service start was requested, not that the tunnel is
                        // up; vpnStatus reports the actual state.
                        activity.startVpnService(configPath, configHash, serverName, killSwitch, inPlace)
                        result.success(null)
                    }
                }
            }
            "vpnDisconnect" -> {
                // Disconnect is an intent action handled by the service, sent with a plain
                // startService.
                activity.startService(
                    Intent(activity, CalvezaVpnService::class.java)
                        .setAction("cc.calveza.calveza.action.DISCONNECT"),
                )
                result.success(null)
            }
            "vpnStatus" -> result.success(CalvezaVpnService.vpnState)
            "operatorInfo" -> {
                val telManager = activity.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                // A negative default data subscription id, such as -1 for none, is skipped,
                // leaving dataTelManager null.
                val dataTelManager = queryOrNull {
                    SubscriptionManager.getDefaultDataSubscriptionId()
                        .takeIf { it >= 0 }
                        ?.let { telManager?.createForSubscriptionId(it) }
                }
                // The network fields prefer the data subscription. sim_operator always reads the
                // default manager, and data_sim reads only the data manager, so it is null when
                // there is no data subscription.
                val tel = dataTelManager ?: telManager
                val conman = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val caps = queryOrNull { conman?.getNetworkCapabilities(conman.activeNetwork) }
                // Wi-Fi wins when both transports are reported, and no active network gives
                // "none".
                val netType = when {
                    caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> "wifi"
                    caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> "cellular"
                    else -> "none"
                }
                // Blank strings are turned into null, so the caller sees null rather than an empty
                // value.
                result.success(
                    mapOf(
                        "network_operator" to queryOrNull { tel?.networkOperator?.takeIf { it.isNotBlank() } },
                        "network_operator_name" to queryOrNull { tel?.networkOperatorName?.takeIf { it.isNotBlank() } },
                        "sim_operator" to queryOrNull { telManager?.simOperator?.takeIf { it.isNotBlank() } },
                        "data_sim" to queryOrNull { dataTelManager?.simOperator?.takeIf { it.isNotBlank() } },
                        "net_type" to netType,
                    ),
                )
            }
            "isTelevision" -> result.success(
                (activity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType ==
                    Configuration.UI_MODE_TYPE_TELEVISION,
            )
            "feedbackNetworkType" -> {
                // Unlike operatorInfo, these lookups are not guarded, and missing capabilities
                // give "unknown" rather than "none".
                val conman = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val caps = conman.getNetworkCapabilities(conman.activeNetwork)
                result.success(
                    when {
                        caps == null -> "unknown"
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                        else -> "unknown"
                    },
                )
            }
            "appInfo" -> {
                try {
                    val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                    // On API 28 and above, longVersionCode also carries the major version in its
                    // upper 32 bits; older devices use the int versionCode.
                    val buildNumber = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        packageInfo.longVersionCode
                    } else {
                        @Suppress("DEPRECATION")
                        packageInfo.versionCode.toLong()
                    }
                    // A missing versionName becomes an empty string, and buildNumber is sent as a
                    // string.
                    result.success(
                        mapOf(
                            "version" to (packageInfo.versionName ?: ""),
                            "buildNumber" to buildNumber.toString(),
                        ),
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    result.error("app_info_unavailable", "Installed app metadata is unavailable", null)
                }
            }
            "vpnValidateConfig" -> {
                val arguments = call.arguments as? Map<*, *>
                val configText = arguments?.get("singboxConfig") as? String
                // Blank text, or text longer than 1,048,576 UTF-16 chars (not bytes), is rejected
                // at once without starting a check.
                if (configText.isNullOrBlank() || configText.length > 1_048_576) {
                    result.success(mapOf("version" to 1, "status" to "rejected"))
                } else {
                    // The check runs on a new named thread so the main thread is not blocked; the
                    // task receives the Result and answers it there.
                    Thread(
                        ConfigCheckTask(configText, activity, result),
                        "calveza-config-check",
                    ).start()
                }
            }
            "vpnStats" -> {
                // If the stats call throws, null is sent.
                var stats = runCatching { Calveza.stats() }.getOrNull()
                if (stats != null) {
                    try {
                        // If parsing or merging fails, the empty catch leaves stats as the
                        // original unparsed string.
                        val obj = JSONObject(stats)
                        // The service counters are merged only into stats reporting state 2.
                        if (obj.optInt("state") == 2) {
                            // Null counter values are written as JSONObject.NULL, because
                            // org.json's put with a null value removes the key instead of storing
                            // it.
                            CalvezaVpnService.trafficCounters.snapshot().forEach { (key, value) ->
                                obj.put(key as String, value ?: JSONObject.NULL)
                            }
                        }
                        stats = obj.toString()
                    } catch (e: Exception) {
                    }
                }
                result.success(stats)
            }
            "vpnDebugLog" -> {
                // The list itself is the lock, the same one vpnClearE2ELog takes; only the last 16
                // events are kept.
                val events = synchronized(CalvezaVpnService.pendingEvents) {
                    CalvezaVpnService.pendingEvents.toList().takeLast(16).joinToString("\n") { it.toString() }
                }
                val coreLogPath = File(activity.cacheDir, "calveza-core/sing-box.log")
                val log = runCatching {
                    // A missing log file gives an empty section rather than an error message.
                    if (!coreLogPath.exists()) return@runCatching ""
                    RandomAccessFile(coreLogPath, "r").use { file ->
                        val size = file.length()
                        // At most the last 16,384 bytes are read. For a 50,000-byte file, the read
                        // seeks to 33,616 and reads 16,384 bytes; for a 1,000-byte file it seeks
                        // to 0 and reads everything. A cut through a multi-byte character decodes
                        // to a replacement character.
                        val limit = minOf(size, 16_384L).toInt()
                        val buffer = ByteArray(limit)
                        file.seek(size - limit)
                        file.readFully(buffer)
                        "Log bytes=$size; showing last $limit bytes\n${String(buffer, Charsets.UTF_8)}"
                    }
                }.getOrElse { error ->
                    "Unable to read core log: ${error.javaClass.simpleName}"
                }
                // The sections are joined by newlines, and trim drops trailing whitespace, for
                // example when the log is empty.
                result.success(listOf("ANDROID", events, "SING_BOX", log).joinToString("\n").trim())
            }
            "openVpnSettings" -> {
                var opened = false
                try {
                    // If no activity can open VPN settings, the exception is swallowed and false
                    // is returned.
                    activity.startActivity(Intent(Settings.ACTION_VPN_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    opened = true
                } catch (e: Exception) {
                }
                result.success(opened)
            }
            "telemetryPreferences" -> {
                // The core-ktx edit applies asynchronously by default. Disabling telemetry also
                // deletes the stored events.
                activity.getSharedPreferences("vpn_quality_heartbeat", Context.MODE_PRIVATE).edit {
                    (call.argument("enabled") as Boolean?)?.let { enabled ->
                        putBoolean("enabled", enabled)
                        if (!enabled) remove("events")
                    }
                    // Only these four modes are stored; any other value leaves the saved mode
                    // unchanged.
                    val mode = (call.argument("mode") as String?)
                        ?.takeIf { it in listOf("auto", "whitelist", "fast", "manual") }
                    if (mode != null) putString("mode", mode)
                }
                result.success(null)
            }
            "vpnWriteE2ELog" -> {
                // A missing message is logged as an empty string.
                LogBuffer.appendLog(call.argument("message") as String? ?: "")
                result.success(null)
            }
            "vpnConfigDirectory" -> {
                // noBackupFilesDir is excluded from automatic backup, and mkdirs is harmless when
                // the directory already exists.
                val dir = File(activity.noBackupFilesDir, "vpn-config")
                dir.mkdirs()
                result.success(dir.absolutePath)
            }
            "androidHeartbeatJournal" -> {
                // Returns the stored JSON text, or "[]" when nothing has been recorded.
                result.success(
                    activity.getSharedPreferences("vpn_quality_heartbeat", Context.MODE_PRIVATE)
                        .getString("events", "[]"),
                )
            }
            "vpnClearE2ELog" -> {
                // The events are cleared under the same lock the readers use; the result of the
                // file delete is ignored.
                synchronized(CalvezaVpnService.pendingEvents) {
                    CalvezaVpnService.pendingEvents.clear()
                }
                File(activity.cacheDir, "calveza-core/sing-box.log").delete()
                result.success(null)
            }
            "vpnLabProfileSupport" -> {
                // Support is reported as the integer 1 or 0, not as a boolean.
                result.success(if (BypassSupport.isSupported()) 1 else 0)
            }
            "vpnEnterBlackhole" -> {
                val intent = Intent(activity, CalvezaVpnService::class.java)
                    .setAction("cc.calveza.calveza.action.BLACKHOLE")
                // From Android O on, a service started from the background must be started as a
                // foreground service, and it must then call startForeground within the system time
                // limit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(intent)
                } else {
                    activity.startService(intent)
                }
                result.success(null)
            }
            "vpnIsBlackholed" -> result.success(CalvezaVpnService.blackholeActive)
            "hasVpnPermission" -> result.success(VpnService.prepare(activity) == null)
            else -> result.notImplemented()
        }
    }
}
