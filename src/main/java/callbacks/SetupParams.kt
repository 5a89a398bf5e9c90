/*
 * Moves the referrer client's callbacks onto the handler's looper, so the follow-up work runs
 * there whatever thread reports the event. Both tasks receive the same finished flag, client,
 * activity and result, so the work they post shares that state.
 */
package callbacks

import activation.InstallReferrerTask
import activation.MainActivityTask
import android.os.Handler
import cc.calveza.calveza.MainActivity
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref
import referrer.ReferrerClient
import referrer.ReferrerStateListener

/**
 * The install-referrer state listener. Both events are posted to the handler, whose tasks end in
 * MainActivity.disconnectReferrerService: a finished setup posts InstallReferrerTask with the
 * response code as its kind (0 reads the referrer), a lost connection posts MainActivityTask.
 */
class SetupParams(
    val handler: Handler,
    val client: ReferrerClient,
    val finished: Ref.BooleanRef,
    val activity: MainActivity,
    val result: MethodChannel.Result,
) : ReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // The listener passes itself into the task along with the client and the response code.
        handler.post(InstallReferrerTask(responseCode, this, client, finished, handler, activity, result))
    }

    override fun onInstallReferrerServiceDisconnected() {
        handler.post(MainActivityTask(finished, handler, activity, result, client, 0))
    }
}
