package host;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for the system's socket protection behind VpnService.protect(int): a descriptor that is
 * open in this process is protected (recorded in {@link #PROTECTED}); anything else is refused.
 */
@Implements(className = "com.android.internal.net.NetworkUtilsInternal", isInAndroidSdk = false)
public class ShadowNetworkUtilsInternal {
    public static final Set<Integer> PROTECTED = Collections.synchronizedSet(new HashSet<>());

    @Implementation
    protected static boolean protectFromVpn(int fd) {
        if (fd < 0 || !new File("/proc/self/fd/" + fd).exists()) {
            return false;
        }
        PROTECTED.add(fd);
        return true;
    }

    @Resetter
    public static void reset() {
        PROTECTED.clear();
    }
}
