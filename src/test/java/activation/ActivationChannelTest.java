/*
 * Drives the activation channel through AppHost and checks each DartExecutor.Reply by kind, code
 * and value. Enrollment makes an EC device key and answers its public key as PEM. signActivation
 * signs a JSON challenge only when its expiry, key digest, request id and challenge id agree with
 * the arguments. Activation state is stored encrypted under each storage key. setUp deletes both
 * keystore aliases before making the host, so each test starts without keys. Failures answer kind
 * "error" with a code.
 */
package activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import io.flutter.embedding.engine.dart.DartExecutor;
import keystore.AndroidKeyStoreProvider;

/**
 * Robolectric supplies the Android classes used here, such as Base64 and SharedPreferences, on the
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationChannelTest {
    private static final String CHANNEL = "cc.calveza/activation_key_v1";
    /**
     * The fixed prefix followed by 64 hex characters, the key shape that writeActivationState
     * accepts, unlike "bad".
     */
    private static final String STORAGE_KEY = "balalaika.activation.v1." + "ab".repeat(32);

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // The provider must be installed before getInstance can find "AndroidKeyStore", and the
        // store must be loaded before deleteEntry.
        AndroidKeyStoreProvider.install();
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        store.deleteEntry("calveza.subscription.activation.p256.v1");
        store.deleteEntry("calveza.activation.storage.aes.v1");
        // Made after the deletes, so the host finds no existing keys.
        host = new AppHost();
    }

    private DartExecutor.Reply call(String method, Object arguments) {
        return host.call(CHANNEL, method, arguments);
    }

    /**
     * Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException, and a
     * repeated key keeps its last value.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static void assertError(String code, DartExecutor.Reply reply) {
        assertEquals("error", reply.kind);
        assertEquals(code, reply.code);
    }

    /**
     * Strips the PEM header and footer; Base64.DEFAULT skips the line breaks, leaving the DER key
     * that X509EncodedKeySpec reads.
     */
    private static byte[] keyBytes(String pem) {
        return Base64.decode(pem.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", ""), Base64.DEFAULT);
    }

    private static String challenge(String pem, long expires) throws Exception {
        StringBuilder hex = new StringBuilder();
        // The digest covers the DER bytes, not the PEM text. b & 0xff turns a byte of -1 into 255,
        // printed "ff", so the hex always has 64 characters.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(keyBytes(pem))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        // The request_id and nonce here match the "req-1" and the 43-character challenge_id the
        // tests pass; expires is in seconds.
        return "{\"v\":1,\"aud\":\"calveza-subscription-activation\",\"action\":\"activate\","
                + "\"subscription_id\":\"" + "0123456789abcdef".repeat(2) + "\",\"request_id\":\"req-1\","
                + "\"nonce\":\"" + "N".repeat(43) + "\",\"expires\":" + expires + ",\"key_sha256\":\"" + hex + "\"}";
    }

    @Test
    public void createForEnrollmentGivesTheSamePemEachTime() throws Exception {
        DartExecutor.Reply first = call("createForEnrollment", null);
        String pem = (String) first.value;
        assertTrue(pem.startsWith("-----BEGIN PUBLIC KEY-----\n") && pem.endsWith("-----END PUBLIC KEY-----\n"));
        // generatePublic throws unless the bytes form a valid EC public key.
        KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(keyBytes(pem)));
        // A second call answers the same PEM, so enrollment reuses the stored key.
        assertEquals(pem, call("createForEnrollment", null).value);
    }

    @Test
    public void readExistingNeedsEnrollment() throws Exception {
        // Reading before enrollment answers an error instead of creating a key.
        assertError("device_key_missing", call("readExisting", null));
        String pem = (String) call("createForEnrollment", null).value;
        assertEquals(pem, call("readExisting", null).value);
    }

    @Test
    public void signActivationSignsTheExactMessage() throws Exception {
        String pem = (String) call("createForEnrollment", null).value;
        // Sixty seconds ahead, inside the allowed window.
        String message = challenge(pem, System.currentTimeMillis() / 1000 + 60);
        DartExecutor.Reply reply = call("signActivation", args("message", message, "request_id", "req-1", "challenge_id", "N".repeat(43)));
        PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(keyBytes(pem)));
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key);
        verifier.update(message.getBytes(StandardCharsets.UTF_8));
        // SHA256withECDSA verifies a DER signature, so the reply is a URL-safe Base64 DER
        // signature over the message's UTF-8 bytes.
        assertTrue(verifier.verify(Base64.decode((String) reply.value, Base64.URL_SAFE)));
    }

    @Test
    public void signActivationRefusesBadChallenges() throws Exception {
        String pem = (String) call("createForEnrollment", null).value;
        long now = System.currentTimeMillis() / 1000;
        String nonce = "N".repeat(43);
        // Expiry beyond the 180 s window, a message for another key, a request id that does not match.
        assertError("invalid_activation_challenge", call("signActivation",
                args("message", challenge(pem, now + 600), "request_id", "req-1", "challenge_id", nonce)));
        // The regex swaps the real digest for 64 zeros, naming a key the device does not hold.
        assertError("invalid_activation_challenge", call("signActivation",
                args("message", challenge(pem, now + 60).replaceAll("key_sha256\":\"\\w+", "key_sha256\":\"" + "0".repeat(64)),
                        "request_id", "req-1", "challenge_id", nonce)));
        assertError("invalid_activation_challenge", call("signActivation",
                args("message", challenge(pem, now + 60), "request_id", "req-2", "challenge_id", nonce)));
        // Wrong argument count, a non-string argument, a challenge id that is too short.
        assertError("invalid_activation_challenge", call("signActivation", args("message", "{}", "request_id", "req-1")));
        assertError("invalid_activation_challenge", call("signActivation",
                args("message", 5, "request_id", "req-1", "challenge_id", nonce)));
        // "short" has 5 characters, against the nonce's 43.
        assertError("invalid_activation_challenge", call("signActivation",
                args("message", challenge(pem, now + 60), "request_id", "req-1", "challenge_id", "short")));
        // The argument checks also guard createForEnrollment: a non-null argument map is refused
        // with the same code.
        assertError("invalid_activation_challenge", call("createForEnrollment", args("x", 1)));
    }

    @Test
    public void activationStateIsWrittenAndReadBack() throws Exception {
        // A storage key with nothing written answers null, not an error.
        assertNull(call("readActivationState", args("key", STORAGE_KEY)).value);
        assertEquals("ok", call("writeActivationState", args("key", STORAGE_KEY, "value", "token-1")).kind);
        assertEquals("token-1", call("readActivationState", args("key", STORAGE_KEY)).value);
        String other = "balalaika.activation.v1." + "cd".repeat(32);
        // Values are kept per key, so another well-formed key still reads null.
        assertNull(call("readActivationState", args("key", other)).value);
    }

    @Test
    public void activationStateRefusesBadKeysAndMovedValues() throws Exception {
        // Argument errors here reuse the invalid_activation_challenge code.
        assertError("invalid_activation_challenge", call("writeActivationState", args("key", "bad", "value", "v")));
        assertError("invalid_activation_challenge", call("writeActivationState", args("key", STORAGE_KEY, "value", 1)));
        assertError("invalid_activation_challenge", call("readActivationState", args("key", STORAGE_KEY, "extra", "x")));
        call("writeActivationState", args("key", STORAGE_KEY, "value", "token-1"));
        // A value copied under another key fails its AAD check.
        String other = "balalaika.activation.v1." + "cd".repeat(32);
        ActivationStorage storage = new ActivationStorage(host.activity);
        // commit writes synchronously, so the copied ciphertext is in place before the read.
        storage.prefs.edit().putString(other, storage.prefs.getString(STORAGE_KEY, null)).commit();
        // A stored value that fails to decrypt answers device_key_unavailable, while an absent one
        // answers null.
        assertError("device_key_unavailable", call("readActivationState", args("key", other)));
    }
}
