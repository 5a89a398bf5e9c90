/*
 * Owns one P-256 ECDSA signing key in the Android keystore under a fixed alias.
 * getOrCreatePublicKeyPem creates the key on demand, and toPem and getPublicKeyBytes read its
 * public half from the certificate stored for the alias. signActivationChallenge checks a
 * challenge JSON against the caller's ids, the clock and this key's hash, then signs the exact
 * message bytes. Key creation and signing are static synchronized on the class object, the same
 * monitor the plugin takes for readExisting.
 */
package activation;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ActivationKeys
{
    private static final String KEY_ALIAS = "calveza.subscription.activation.p256.v1";
    private static final int MAX_MESSAGE_BYTES = 1024;

    public static synchronized String getOrCreatePublicKeyPem()
            throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException,
                   NoSuchProviderException, CertificateException
    {
        KeyStore t_store;
        t_store = KeyStore.getInstance( "AndroidKeyStore" );
        t_store.load( null );

        if( !t_store.containsAlias( KEY_ALIAS ) )
        {
            KeyPairGenerator t_generator;
            t_generator = KeyPairGenerator.getInstance( KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore" );
            // The key may only sign, with SHA-256 as its only digest, which is why signing uses
            // SHA256withECDSA; using it needs no user authentication.
            t_generator.initialize(
                    new KeyGenParameterSpec.Builder( KEY_ALIAS, KeyProperties.PURPOSE_SIGN )
                            .setAlgorithmParameterSpec( new ECGenParameterSpec( "secp256r1" ) )
                            .setDigests( KeyProperties.DIGEST_SHA256 )
                            .setUserAuthenticationRequired( false )
                            .build()
            );
            t_generator.generateKeyPair();
        }

        return toPem( t_store );
    }

    public static byte[] getPublicKeyBytes( KeyStore a_store ) throws KeyStoreException
    {
        // getEncoded yields the DER SubjectPublicKeyInfo, and both the PEM and the key_sha256
        // check are built from it.
        if( !a_store.containsAlias( KEY_ALIAS ) || a_store.getCertificate( KEY_ALIAS ) == null )
            throw new IllegalStateException( "device_key_missing" );

        return a_store.getCertificate( KEY_ALIAS ).getPublicKey().getEncoded();
    }

    public static String toPem( KeyStore a_store ) throws KeyStoreException
    {
        int t_offset;
        String t_base64;
        StringBuilder t_builder;

        t_base64 = Base64.encodeToString( getPublicKeyBytes( a_store ), Base64.NO_WRAP );
        t_builder = new StringBuilder( "-----BEGIN PUBLIC KEY-----\n" );

        // Wraps the Base64 text at 64 characters per line. A 91-byte P-256 key encodes to 124
        // characters, giving one line of 64 characters and one of 60.
        for( t_offset = 0; t_offset < t_base64.length(); t_offset += 64 )
            t_builder.append( t_base64, t_offset, Math.min( t_offset + 64, t_base64.length() ) ).append( '\n' );

        t_builder.append( "-----END PUBLIC KEY-----\n" );
        return t_builder.toString();
    }

    public static synchronized String signActivationChallenge(
            String a_message,
            String a_request_id,
            String a_challenge_id
    )
            throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
                   SignatureException, UnrecoverableKeyException, CertificateException, JSONException
    {
        JSONObject t_message;
        Object t_version;
        Object t_expires;
        KeyStore t_store;
        byte[] t_digest;
        Signature t_signature;
        long t_current;
        long t_expires_value;
        Key t_private_key;
        StringBuilder t_builder;

        // The request id must be 1 to 64 characters and the challenge id exactly 43, both limited
        // to letters, digits, underscore and hyphen.
        if( a_message == null
                || a_message.getBytes( StandardCharsets.UTF_8 ).length > MAX_MESSAGE_BYTES
                || a_request_id == null
                || !a_request_id.matches( "[A-Za-z0-9_-]{1,64}" )
                || a_challenge_id == null
                || !a_challenge_id.matches( "[A-Za-z0-9_-]{43}" ) )
            throw new IllegalArgumentException( "invalid_activation_challenge" );

        // JSONObject.get throws JSONException for a missing field, so an absent v or expires fails
        // here.
        t_message = new JSONObject( a_message );
        t_version = t_message.get( "v" );
        t_expires = t_message.get( "expires" );
        // The message must have exactly eight fields: the seven read here plus key_sha256, so
        // extra fields are rejected. org.json parses 1 as Integer but 1.0 as Double, so v must be
        // the integer 1 and expires must be integral.
        if( !( t_version instanceof Integer ) || (Integer)t_version != 1
                || !( t_expires instanceof Long || t_expires instanceof Integer )
                || t_message.length() != 8
                || !getStringField( t_message, "aud" ).equals( "calveza-subscription-activation" )
                || !getStringField( t_message, "action" ).equals( "activate" )
                || !getStringField( t_message, "subscription_id" ).matches( "[a-f0-9]{32}" )
                || !getStringField( t_message, "request_id" ).equals( a_request_id )
                || !getStringField( t_message, "nonce" ).equals( a_challenge_id ) )
            throw new IllegalArgumentException( "invalid_activation_challenge" );

        // expires is in seconds and must lie from 30 seconds in the past to 180 seconds ahead. At
        // a current time of 1000, values from 970 through 1180 pass.
        t_current = System.currentTimeMillis() / 1000L;
        t_expires_value = ( (Number)t_expires ).longValue();
        if( t_expires_value < t_current - 30L || t_expires_value > t_current + 180L )
            throw new IllegalArgumentException( "activation_clock_or_expiry_invalid" );

        t_store = KeyStore.getInstance( "AndroidKeyStore" );
        t_store.load( null );
        // key_sha256 must be the lowercase hex SHA-256 of this device's public key encoding, which
        // ties the challenge to this key. Masking with 0xff makes each byte unsigned, so it prints
        // as exactly two hex digits and the hash is 64 characters.
        t_digest = MessageDigest.getInstance( "SHA-256" ).digest( getPublicKeyBytes( t_store ) );
        t_builder = new StringBuilder();
        for( byte t_byte : t_digest )
            t_builder.append( String.format( Locale.ROOT, "%02x", t_byte & 0xff ) );
        if( !t_builder.toString().equals( getStringField( t_message, "key_sha256" ) ) )
            throw new IllegalArgumentException( "activation_key_mismatch" );

        t_signature = Signature.getInstance( "SHA256withECDSA" );
        t_private_key = t_store.getKey( KEY_ALIAS, null );
        if( !( t_private_key instanceof PrivateKey ) )
            throw new IllegalStateException( "device_key_missing" );
        t_signature.initSign( (PrivateKey)t_private_key );
        // The original message bytes are signed, not a re-serialized JSONObject, so a verifier
        // sees exactly the bytes it sent.
        t_signature.update( a_message.getBytes( StandardCharsets.UTF_8 ) );
        return Base64.encodeToString( t_signature.sign(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP );
    }

    /**
     * A missing field throws JSONException and a non-String one throws IllegalArgumentException;
     * the plugin maps both to invalid_activation_challenge.
     */
    public static String getStringField( JSONObject a_message, String a_name ) throws JSONException
    {
        Object t_value = a_message.get( a_name );
        if( !( t_value instanceof String ) )
            throw new IllegalArgumentException( "invalid_activation_challenge" );
        return (String)t_value;
    }
}
