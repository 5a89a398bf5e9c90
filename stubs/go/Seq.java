package go;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for go.Seq, gomobile's Java side of the reference table shared with the Go runtime of
 * the VPN core. Here it keeps, in plain Java, how many holders each tracked Go object has.
 */
public final class Seq {
    private static final Map<Integer, Integer> REFS = new HashMap<>();

    private Seq() {
    }

    /** Loading this class is the whole setup; calling this forces it. */
    public static void touch() {
    }

    public static synchronized void trackGoRef(int refnum, Proxy proxy) {
        REFS.putIfAbsent(refnum, 1);
    }

    public static synchronized void incGoRef(int refnum, Proxy proxy) {
        REFS.merge(refnum, 1, Integer::sum);
    }

    /** A Java object that proxies an object held on the Go side. */
    public interface Proxy {
        int incRefnum();
    }
}
