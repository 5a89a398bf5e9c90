// Stands in for play_billing's internal read-only iterator base (merged into the app as
// IndexedListIterator's superclass): remove is not supported.
package com.google.android.gms.internal.play_billing;

import java.util.Iterator;

public abstract class C_2 implements Iterator {
    public final int kind;

    public C_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
