/*
 * Hosts the Flutter UI and connects it to native VPN and install-referrer code.
 * configureFlutterEngine gives each of the four method channels a VpnChannelHandler, with its list
 * index as the kind, and adds the activation plugin. A VPN connect request kept in
 * pendingVpnRequest is settled when the permission activity returns: a denial sends an error to
 * Dart, and an approval starts the VPN service with the request's fields. A referrer callback kept
 * in pendingReferrerCallback is answered the next time the window gains focus, with a validated
 * clipboard key or null. Each pending field is cleared before its reply is sent.
 */
package cc.calveza.calveza

import io.flutter.embedding.android.FlutterActivity
import activation.ActivationChannelPlugin
import activation.PendingConnect
import activation.VpnChannelHandler
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.util.Log
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

class MainActivity : FlutterActivity() {
    var pendingVpnRequest: PendingConnect? = null
    var pendingReferrerCallback: MethodChannel.Result? = null

    /**
     * Returns the clip only if it is one plain-text item with no URI, intent or HTML, at most 128
     * characters, and fully matching the key pattern; every other case returns null.
     */
    fun readClipboardKey(): String? {
        val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (!manager.hasPrimaryClip()) return null
        val description: ClipDescription = manager.primaryClipDescription ?: return null
        if (!description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) return null
        val clip = manager.primaryClip ?: return null
        if (clip.itemCount != 1) return null
        val item = clip.getItemAt(0)
        if (item.uri != null || item.intent != null || item.htmlText != null) return null
        val raw = item.text ?: return null
        // A matching key is 12 + 43 = 55 characters long, so this cap turns away long clips before
        // the regex runs.
        if (raw.length > 128) return null
        val text = raw.toString()
        // matches() needs the whole text to fit the pattern, so any extra text or whitespace
        // around the key rejects it.
        if (!Pattern.compile("CALVEZA-APK:[A-Za-z0-9_-]{43}").matcher(text).matches()) return null
        return text
    }

    // Registers the channels the Dart side calls: kinds 0 runtime, 1 app routing, 2 install
    // referrer and 3 VPN, and the activation plugin.
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // The index from forEachIndexed becomes the handler kind, so reordering this list changes
        // which kind each channel gets.
        listOf("runtime_v1", "app_routing_v1", "install_referrer_v1", "vpn_v1").forEachIndexed { kind, name ->
            MethodChannel(messenger, "cc.calveza/$name").setMethodCallHandler(VpnChannelHandler(this, kind))
        }
        flutterEngine.plugins.add(ActivationChannelPlugin())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the VPN permission request.
        if (requestCode != 42021) return
        // With no stored request there is nothing to answer, and the activity result is dropped.
        val request = pendingVpnRequest ?: return
        val result = request.result
        // Cleared before replying so a repeated result cannot answer the same Dart call twice.
        pendingVpnRequest = null

        // Any code other than RESULT_OK, including a user cancel, is reported as a denial.
        if (resultCode != RESULT_OK) {
            result.error(
                "vpn_permission_denied",
                "VPN permission was denied",
                null,
            )
            return
        }

        startVpnService(
            configPath = request.configPath,
            configHash = request.configHash,
            serverName = request.serverName,
            killSwitch = request.killSwitch,
            inPlace = request.inPlace,
        )
        // Success means the start intent was sent, not that the tunnel is up.
        result.success(null)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) return
        val pending = pendingReferrerCallback ?: return
        // Cleared first so later focus gains send no second reply.
        pendingReferrerCallback = null
        pending.success(readClipboardKey())
    }

    fun startVpnService(
        configPath: String,
        configHash: String,
        serverName: String,
        killSwitch: Boolean,
        inPlace: Boolean,
    ) {
        val intent = Intent(this, CalvezaVpnService::class.java).apply {
            action = "cc.calveza.calveza.action.CONNECT"
            putExtra("configPath", configPath)
            putExtra("configHash", configHash)
            putExtra("configVersion", 1)
            putExtra("serverName", serverName)
            putExtra("killSwitch", killSwitch)
            putExtra("inPlace", inPlace)
        }
        // From API 26, starting a service while the app may be in the background needs
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }

    companion object {
        private const val NO_RESULT = 0

        // Answers a pending referrer request once and closes the referrer connection.
        @JvmStatic
        fun disconnectReferrerService(
            finished: Ref.BooleanRef,
            handler: Handler,
            result: MethodChannel.Result,
            referrerClient: referrer.ReferrerClient,
            referrer: String?,
            unavailable: Boolean,
        ) {
            // The first call sets the shared flag and answers; any later call with the same flag
            // returns here.
            if (finished.element) return
            finished.element = true
            // Passing null removes every pending callback and message on this handler, not only
            // those from this request.
            handler.removeCallbacksAndMessages(null)
            // Failures while closing the connection are ignored.
            runCatching {
                referrerClient.state = 3
                if (referrerClient.connection != null) {
                    Log.v("InstallReferrerClient", "Unbinding from service.")
                    referrerClient.context.unbindService(referrerClient.connection)
                    referrerClient.connection = null
                }
                referrerClient.service = null
            }
            // unavailable takes precedence over referrer; on success referrer may still be null.
            if (unavailable) {
                result.error("referrer_unavailable", null, null)
            } else {
                result.success(referrer)
            }
        }
    }
}
