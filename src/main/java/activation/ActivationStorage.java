/*
 * Keeps short string values in private SharedPreferences. Each value is AES-256-GCM encrypted with
 * a keystore key and stored as Base64 of the 12-byte IV followed by the ciphertext and tag. The
 * preference key is fed in as additional authenticated data, so an envelope moved under another
 * key fails to decrypt. readEncrypted and writeEncrypted validate the key name, then work inside
 * the static lock. Reads never create the AES key, and writes create it only while the preferences
 * file is empty.
 */
package activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class ActivationStorage
{
    private static final String KEY_ALIAS = "calveza.activation.storage.aes.v1";
    private static final String PREFERENCES = "calveza_activation_v1";
    private static final int MAX_TOKEN_BYTES = 1024;
    /**
     * Static, so all instances in the process serialize their reads and writes against each other.
     */
    public static final Object lock = new Object();
    public final SharedPreferences prefs;

    public ActivationStorage( Context a_context )
    {
        this.prefs = a_context.getSharedPreferences( PREFERENCES, Context.MODE_PRIVATE );
    }

    public final SecretKey getOrCreateStorageKey( boolean a_allowRecovery )
            throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
                   NoSuchAlgorithmException, NoSuchProviderException,
                   UnrecoverableKeyException, CertificateException
    {
        KeyStore t_store;
        Key t_key;

        t_store = KeyStore.getInstance( "AndroidKeyStore" );
        t_store.load( null );
        // Only writes ask for recovery; reads pass false. If the alias is gone while one encrypted
        // entry remains, both a read and a write throw activation_storage_recovery_required.
        if( !t_store.containsAlias( KEY_ALIAS ) )
        {
            // A new key is only created while nothing encrypted with an older key is stored.
            if( !a_allowRecovery || !this.prefs.getAll().isEmpty() )
                throw new IllegalStateException( "activation_storage_recovery_required" );

            KeyGenerator t_generator;
            t_generator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore"
            );
            // Randomized encryption is required, so the keystore picks the IV itself.
            // writeEncrypted therefore initializes without an IV and reads it back with getIV.
            t_generator.init(
                    new KeyGenParameterSpec.Builder(
                            KEY_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
                    )
                            .setKeySize( 256 )
                            .setBlockModes( KeyProperties.BLOCK_MODE_GCM )
                            .setEncryptionPaddings( KeyProperties.ENCRYPTION_PADDING_NONE )
                            .setRandomizedEncryptionRequired( true )
                            .build()
            );
            t_generator.generateKey();
        }
        t_key = t_store.getKey( KEY_ALIAS, null );
        if( !( t_key instanceof SecretKey ) )
            throw new IllegalStateException( "activation_storage_unavailable" );
        return (SecretKey)t_key;
    }

    public final String readEncrypted( String a_key )
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
                   NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
                   CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        String t_value;
        Cipher t_cipher;
        byte[] t_envelope;

        // Keys are a fixed prefix plus exactly 64 lowercase hex characters; anything else,
        // including uppercase hex, is rejected before the lock is taken.
        if( a_key == null || !a_key.matches( "balalaika\\.activation\\.v1\\.[a-f0-9]{64}" ) )
            throw new IllegalArgumentException( "invalid_activation_storage_key" );

        synchronized( lock )
        {
            t_value = this.prefs.getString( a_key, null );
            // An absent entry comes back as null, and the plugin passes that null to Flutter.
            if( t_value == null )
                return null;
            // writeEncrypted stores at most 12 + 1024 + 16 = 1052 bytes, which is 1404 Base64
            // characters, so longer text cannot be a valid envelope.
            if( t_value.length() > 2048 )
                throw new IllegalStateException( "activation_storage_invalid" );

            // Stored as the 12-byte IV followed by the GCM ciphertext and tag.
            t_envelope = Base64.decode( t_value, Base64.NO_WRAP );
            // 28 bytes is the 12-byte IV plus the 16-byte tag, the envelope of an empty value.
            if( t_envelope.length < 28 )
                throw new IllegalStateException( "activation_storage_invalid" );
            t_cipher = Cipher.getInstance( "AES/GCM/NoPadding" );
            // The first 12 bytes are the IV. The 128-bit tag length matches the 16 tag bytes
            // counted in the minimum above.
            t_cipher.init(
                    Cipher.DECRYPT_MODE,
                    this.getOrCreateStorageKey( false ),
                    new GCMParameterSpec( 128, Arrays.copyOf( t_envelope, 12 ) )
            );
            // Uses the same AAD as the write. A different key name, altered bytes or a different
            // AES key make doFinal throw, which the plugin reports as device_key_unavailable.
            t_cipher.updateAAD( a_key.getBytes( StandardCharsets.UTF_8 ) );
            return new String(
                    t_cipher.doFinal( Arrays.copyOfRange( t_envelope, 12, t_envelope.length ) ),
                    StandardCharsets.UTF_8
            );
        }
    }

    public final void writeEncrypted( String a_key, String a_value )
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException,
                   NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
                   CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        Cipher t_cipher;
        byte[] t_ciphertext;
        byte[] t_envelope;
        byte[] t_iv;

        if( a_key == null
                || !a_key.matches( "balalaika\\.activation\\.v1\\.[a-f0-9]{64}" ) )
            throw new IllegalArgumentException( "invalid_activation_storage_key" );
        // Values are capped at 1024 UTF-8 bytes, which keeps the stored envelope under the read
        // limit.
        if( a_value == null
                || a_value.getBytes( StandardCharsets.UTF_8 ).length > MAX_TOKEN_BYTES )
            throw new IllegalArgumentException( "invalid_activation_storage_value" );

        synchronized( lock )
        {
            t_cipher = Cipher.getInstance( "AES/GCM/NoPadding" );
            // Passing true lets a write create the AES key, but only while no entries exist.
            t_cipher.init( Cipher.ENCRYPT_MODE, this.getOrCreateStorageKey( true ) );
            t_cipher.updateAAD( a_key.getBytes( StandardCharsets.UTF_8 ) );
            t_ciphertext = t_cipher.doFinal( a_value.getBytes( StandardCharsets.UTF_8 ) );
            t_iv = t_cipher.getIV();
            // Readers split the envelope at byte 12, so any other IV length is refused rather than
            // stored.
            if( t_iv.length != 12 )
                throw new IllegalStateException( "activation_storage_unavailable" );
            t_envelope = Arrays.copyOf( t_iv, t_iv.length + t_ciphertext.length );
            System.arraycopy( t_ciphertext, 0, t_envelope, t_iv.length, t_ciphertext.length );

            // Commit synchronously so that a failed write is reported to the caller.
            if( !this.prefs.edit().putString( a_key, Base64.encodeToString( t_envelope, Base64.NO_WRAP ) ).commit() )
                throw new IllegalStateException( "activation_storage_write_failed" );
        }
    }
}
