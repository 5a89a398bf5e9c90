/*
 * Checks that starting the main activity through AppHost registers every channel. runtime,
 * app_routing, install_referrer and vpn each answer a first call, activation_key answers with an
 * error, and an unregistered channel gives notImplemented.
 */
package host;

import static org.junit.Assert.assertEquals;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityRegistersItsFourChannelsAndTheActivationPlugin() {
        AppHost host = new AppHost();
        assertEquals("ok", host.call("runtime", "share", "hello").kind);
        assertEquals("ok", host.call("app_routing", "load", null).kind);
        // An error code still shows the channel is registered, since an unregistered one answers
        // notImplemented instead.
        assertEquals("referrer_unavailable", host.call("install_referrer", "installReferrer", null).code);
        assertEquals(1, host.call("vpn", "vpnStatus", null).value);
        // The plugin answers on its own task queue; a call with arguments is refused with its own code.
        DartExecutor.Reply reply = host.call("activation_key", "createForEnrollment", Map.of("x", 1));
        assertEquals("error", reply.kind);
        assertEquals("notImplemented", host.call("cc.calveza/unknown_v1", "x", null).kind);
    }
}
