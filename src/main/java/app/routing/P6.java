package app.routing;

import android.util.Log;

/**
 * Verbose log lines of the install-referrer connection.
 */
public final class P6
{
    private P6()
    {
    }

    public static void a( String a_message )
    {
        Log.v( "InstallReferrerClient", a_message );
    }
}
