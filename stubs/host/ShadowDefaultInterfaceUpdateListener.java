package host;

import calveza.DefaultInterfaceUpdateListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the VPN core's side of calveza.DefaultInterfaceUpdateListener: the listener the
 * core stand-in ({@link ShadowCalveza}) gives to startDefaultInterfaceMonitor; updates reach it.
 */
@Implements(value = DefaultInterfaceUpdateListener.class, isInAndroidSdk = false)
public class ShadowDefaultInterfaceUpdateListener {
    @Implementation
    protected static int __New() {
        return ShadowCalveza.nextRefnum();
    }

    @Implementation
    protected void updateDefaultInterface(String interfaceName, int interfaceIndex, boolean isExpensive,
            boolean isConstrained) {
        ShadowCalveza.defaultInterfaceChanged(interfaceName, interfaceIndex, isExpensive, isConstrained);
    }
}
