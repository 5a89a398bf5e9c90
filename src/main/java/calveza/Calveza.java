/*
 * Static bridge to native code through go.Seq: loading the class runs Seq.touch and then _init,
 * after which the static natives set up and check configuration, connect, disconnect and report
 * state, stats and version. The nested proxy stands for a native-side PlatformInterface by
 * reference number and registers itself with Seq, so calls on it go to the native object behind
 * that number.
 */
package calveza;

import go.Seq;

public abstract class Calveza {
    private Calveza() {
    }

    /**
     * Has no body; calling it only forces this class to load and run its static block, which other
     * classes' static blocks rely on.
     */
    public static void touch() {
    }

    private static native void _init();

    public static native void checkConfig(String content);

    public static native void connect(String socksAddr);

    public static native void disconnect();

    public static native long getState();

    public static native void recoverAfterWake();

    public static native void setPlatformInterface(PlatformInterface platformInterface);

    public static native void setup(String content);

    public static native String stats();

    public static native String statsAfterAutoSequence(long lastAutoSeq);

    public static native int tunnelFileDescriptor();

    public static native String version();

    static {
        // Seq is touched first so it is initialised before the native _init call.
        Seq.touch();
        _init();
    }

    public static final class proxyPlatformInterface implements Seq.Proxy, PlatformInterface {
        private final int refnum;

        @Override
        public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

        public proxyPlatformInterface(int refnum) {
            this.refnum = refnum;
            Seq.trackGoRef(refnum, this);
        }

        @Override // calveza.PlatformInterface
        public native void autoDetectInterfaceControl(int fd);

        @Override // calveza.PlatformInterface
        public native void closeDefaultInterfaceMonitor(DefaultInterfaceUpdateListener listener);

        @Override // calveza.PlatformInterface
        public native int openTun(TunOptions options);

        @Override // calveza.PlatformInterface
        public native void startDefaultInterfaceMonitor(DefaultInterfaceUpdateListener listener);

        @Override // calveza.PlatformInterface
        public native boolean usePlatformAutoDetectInterfaceControl();
    }

}
