// Stands in for play_billing's internal Throwable with a message (FutureFailure wraps one).
package com.google.android.gms.internal.play_billing;

public class r0_2 extends Throwable {
    public final int kind;

    public r0_2(String message, int kind) {
        super(message);
        this.kind = kind;
    }
}
