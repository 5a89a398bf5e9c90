/*
 * Java handle to a native listener object identified by an integer reference number. The
 * no-argument constructor asks native code for a new object through __New, the other adopts a
 * number already issued, and both register the handle with Seq. The update methods pass interface
 * name, index, cost flags and an optional flags value or path on to native code.
 */
package calveza;

import go.Seq;

import java.util.Arrays;

public final class DefaultInterfaceUpdateListener implements Seq.Proxy {
    private final int refnum;

    static {
        // Forces Calveza's static setup to run before any native method here is called.
        Calveza.touch();
    }

    public DefaultInterfaceUpdateListener(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public DefaultInterfaceUpdateListener() {
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    public native void updateDefaultInterface(String interfaceName, int interfaceIndex, boolean isExpensive, boolean isConstrained);

    public native void updateDefaultInterfaceWithFlags(String interfaceName, int interfaceIndex, boolean isExpensive, boolean isConstrained, int flags);

    public native void updateDefaultInterfaceWithPath(String interfaceName, int interfaceIndex, boolean isExpensive, boolean isConstrained, String path);

    @Override
    public boolean equals(Object o) {
        // No field is compared, so any two listeners are equal regardless of refnum; hashCode and
        // toString also use no fields, keeping them consistent with this.
        if (o == null || !(o instanceof DefaultInterfaceUpdateListener)) {
            return false;
        }
        DefaultInterfaceUpdateListener that = (DefaultInterfaceUpdateListener) o;
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[0]);
    }

    @Override
    public String toString() {
        return "DefaultInterfaceUpdateListener{}";
    }

    @Override // go.Seq.Proxy
    public final int incRefnum() {
        Seq.incGoRef(this.refnum, this);
        return this.refnum;
    }
}
