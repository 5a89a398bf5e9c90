/*
 * Detects bypass support by reflection over the core class's public methods on every call, with no
 * caching.
 */
package app.routing;

import calveza.Calveza;

import java.lang.reflect.Method;

/**
 * Whether the linked VPN core can run a bypass (lab) profile. The core has it when its API offers
 * a bypass entry point; a config with "calveza.bypass" is refused when it has not.
 */
public final class BypassSupport
{
    private BypassSupport()
    {
    }

    public static boolean isAvailable()
    {
        // Any public method counts, inherited ones included, whose lowercased name contains
        // "bypass"; for example, both enableBypass and Bypass match.
        for( Method t_method : Calveza.class.getMethods() )
            if( t_method.getName().toLowerCase().contains( "bypass" ) )
                return true;
        return false;
    }

    // The lab profile is offered only where its core is available.
    public static boolean isSupported()
    {
        return isAvailable();
    }
}
