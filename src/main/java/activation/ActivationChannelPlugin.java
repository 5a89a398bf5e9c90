/*
 * Bridges a Flutter method channel to the activation key code and the encrypted storage.
 * onAttachedToEngine builds one ActivationStorage and registers this handler on a channel whose
 * calls run on a background task queue, which keeps keystore and cipher work off the platform
 * thread. onMethodCall checks the shape of each call's arguments and dispatches to
 * ActivationStorage or to the static ActivationKeys methods. It turns every Exception into one of
 * four error codes, sent with no message or details.
 */
package activation;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Map;

import org.json.JSONException;

public final class ActivationChannelPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler
{
    public MethodChannel channel;
    public ActivationStorage storage;

    @Override
    public final void onAttachedToEngine( FlutterPlugin.FlutterPluginBinding a_binding )
    {
        this.storage = new ActivationStorage( a_binding.getApplicationContext() );
        this.channel = new MethodChannel( a_binding.getBinaryMessenger(), "cc.calveza/activation_key_v1",
                StandardMethodCodec.INSTANCE, a_binding.getBinaryMessenger().makeBackgroundTaskQueue() );
        this.channel.setMethodCallHandler( this );
    }

    @Override
    public final void onDetachedFromEngine( FlutterPlugin.FlutterPluginBinding a_binding )
    {
        // The handler is cleared before the channel reference is dropped, so the messenger stops
        // delivering calls to this instance.
        this.channel.setMethodCallHandler( null );
        this.channel = null;
    }

    @Override
    public final void onMethodCall( MethodCall a_call, MethodChannel.Result a_result )
    {
        try
        {
            switch( a_call.method )
            {
                case "readActivationState":
                    // The map must hold exactly as many entries as the names read below, so an
                    // extra key is rejected even when the required ones are present.
                    // requireStringArgument then checks that each name exists and is a String, so
                    // {"key": 5} passes the size check but fails there.
                    if( !( a_call.arguments instanceof Map ) || ( (Map<?, ?>)a_call.arguments ).size() != 1 )
                        throw new IllegalArgumentException();
                    a_result.success( this.storage.readEncrypted( requireStringArgument( a_call, "key" ) ) );
                    break;
                case "writeActivationState":
                    if( !( a_call.arguments instanceof Map ) || ( (Map<?, ?>)a_call.arguments ).size() != 2 )
                        throw new IllegalArgumentException();
                    this.storage.writeEncrypted(
                            requireStringArgument( a_call, "key" ),
                            requireStringArgument( a_call, "value" )
                    );
                    a_result.success( null );
                    break;
                case "createForEnrollment":
                    // Calls that take no arguments reject any payload, including an empty map.
                    if( a_call.arguments != null )
                        throw new IllegalArgumentException();
                    // Creates the P-256 device key only when its alias is absent and returns the
                    // public key PEM, so repeated calls return the same key.
                    a_result.success( ActivationKeys.getOrCreatePublicKeyPem() );
                    break;
                case "readExisting":
                    if( a_call.arguments != null )
                        throw new IllegalArgumentException();
                    String t_pem;
                    // Locks the same monitor as the static synchronized methods of ActivationKeys,
                    // so this read cannot interleave with key creation or signing. Unlike
                    // createForEnrollment it never creates a key: a missing private key yields
                    // device_key_missing.
                    synchronized( ActivationKeys.class )
                    {
                        KeyStore t_store;

                        t_store = KeyStore.getInstance( "AndroidKeyStore" );
                        t_store.load( null );
                        if( !( t_store.getKey( "calveza.subscription.activation.p256.v1", null )
                                instanceof PrivateKey ) )
                            throw new IllegalStateException( "device_key_missing" );
                        t_pem = ActivationKeys.toPem( t_store );
                    }
                    a_result.success( t_pem );
                    break;
                case "signActivation":
                    if( !( a_call.arguments instanceof Map ) || ( (Map<?, ?>)a_call.arguments ).size() != 3 )
                        throw new IllegalArgumentException();
                    // The two ids must also appear inside the message JSON as request_id and
                    // nonce, and signActivationChallenge compares them.
                    a_result.success( ActivationKeys.signActivationChallenge(
                            requireStringArgument( a_call, "message" ),
                            requireStringArgument( a_call, "request_id" ),
                            requireStringArgument( a_call, "challenge_id" )
                    ) );
                    break;
                default:
                    // Unknown methods report not-implemented rather than one of the error codes.
                    a_result.notImplemented();
                    break;
            }
        }
        catch( Exception t_exception )
        {
            // Every IllegalArgumentException maps to invalid_activation_challenge, including
            // storage key and value checks, and so does a JSONException from a challenge that is not
            // JSON or lacks a field. Other errors map by message. Anything else, such as storage
            // recovery errors, becomes device_key_unavailable.
            String t_error = "device_key_unavailable";

            if( t_exception instanceof IllegalArgumentException || t_exception instanceof JSONException )
                t_error = "invalid_activation_challenge";
            else if( "device_key_missing".equals( t_exception.getMessage() ) )
                t_error = "device_key_missing";
            else if( "device_key_unsupported".equals( t_exception.getMessage() ) )
                t_error = "device_key_unsupported";
            a_result.error( t_error, null, null );
        }
    }

    /**
     * Assumes arguments is a Map, which every caller checks first. A missing name or a non-String
     * value throws IllegalArgumentException and so surfaces as invalid_activation_challenge.
     */
    public static String requireStringArgument( MethodCall a_call, String a_name )
    {
        Object t_value = ( (Map<?, ?>)a_call.arguments ).get( a_name );
        if( !( t_value instanceof String ) )
            throw new IllegalArgumentException();
        return (String)t_value;
    }
}
