/*
 * Tests the install_referrer channel. installReferrer must answer exactly once: with the store's
 * referrer string, or "referrer_unavailable" when none is set, when the store never connects
 * before the time-out, or when its connection is lost. apkInviteMarker answers the clipboard text
 * only when it is a single plain-text item shaped like KEY, and it waits for window focus before
 * reading. host.send returns a reply that may still be open, so the tests advance time with waitMs
 * or settle.
 */
package activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.net.Uri;
import android.os.Binder;

import host.AppHost;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import referrer.StoreReferrerService;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerChannelTest {
    /**
     * The fixed prefix followed by 43 characters drawn from letters, digits, '_' and '-'; with one
     * character more, the marker reads null.
     */
    private static final String KEY = "CALVEZA-APK:" + "abcdefghijklmnopqrstuvwxyzABCDEFGHIJ0123_-q";
    private final AppHost host = new AppHost();

    @Test
    public void installReferrerReadsTheStoreServiceOrAnswersUnavailable() {
        DartExecutor.Reply none = host.call("install_referrer", "installReferrer", null);
        assertEquals("referrer_unavailable", none.code);

        host.referrer("utm_source=invite&utm_campaign=x");
        DartExecutor.Reply reply = host.call("install_referrer", "installReferrer", null);
        assertEquals("utm_source=invite&utm_campaign=x", reply.value);
        // Answered once, and the connection to the store is closed.
        host.waitMs(3000);
        assertEquals(1, reply.answers);
        // The channel's connection to the store shows up as unbound once the answer is given.
        assertFalse(shadowOf(host.activity.getApplication()).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void aStoreThatNeverConnectsIsAnsweredOnceAfterTheTimeOut() {
        StoreReferrerService.register(host.activity, "late", false);
        DartExecutor.Reply reply = host.send("install_referrer", "installReferrer", null);
        // Unanswered at 2400 ms but answered by 2600 ms, so the time-out falls between the two.
        host.waitMs(2400);
        assertFalse(reply.isAnswered());
        host.waitMs(200);
        assertEquals("referrer_unavailable", reply.code);

        // A connection that comes after the time-out answers nothing more.
        shadowOf(host.activity.getApplication()).getUnboundServiceConnections().get(0).onServiceConnected(null, new Binder());
        host.waitMs(3000);
        // The late connection leaves the answer count at one.
        assertEquals(1, reply.answers);
    }

    @Test
    public void aLostStoreConnectionAnswersUnavailableAtOnce() {
        StoreReferrerService.register(host.activity, "lost", false);
        DartExecutor.Reply reply = host.send("install_referrer", "installReferrer", null);
        // The answer follows the disconnect without waiting out the time-out.
        shadowOf(host.activity.getApplication()).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        host.settle();
        assertEquals("referrer_unavailable", reply.code);
    }

    @Test
    public void inviteMarkerReadsOneValidPlainTextKeyWhileFocused() {
        host.clip(ClipData.newPlainText("", KEY));
        assertEquals(KEY, host.call("install_referrer", "apkInviteMarker", null).value);

        host.clip(ClipData.newPlainText("", KEY + "x"));
        assertNull(host.call("install_referrer", "apkInviteMarker", null).value);
        ClipData two = ClipData.newPlainText("", KEY);
        // Two items, each equal to KEY, are refused, so exactly one item is required.
        two.addItem(new ClipData.Item(KEY));
        host.clip(two);
        assertNull(host.call("install_referrer", "apkInviteMarker", null).value);
        // An item that carries a content URI beside its text is refused too.
        host.clip(new ClipData("", new String[] {"text/plain"}, new ClipData.Item(KEY, null, Uri.parse("content://x/1"))));
        assertNull(host.call("install_referrer", "apkInviteMarker", null).value);
    }

    @Test
    public void withoutFocusTheMarkerIsAnsweredWhenFocusComes() {
        host.focus(false);
        host.clip(ClipData.newPlainText("", KEY));
        DartExecutor.Reply reply = host.send("install_referrer", "apkInviteMarker", null);
        // Without focus the clipboard read waits, so the reply stays open until focus returns and
        // then answers once.
        assertFalse(reply.isAnswered());
        host.focus(true);
        assertEquals(KEY, reply.value);
        assertEquals(1, reply.answers);
    }
}
