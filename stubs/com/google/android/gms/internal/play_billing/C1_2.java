// Stand-in for play_billing's log detail message.
package com.google.android.gms.internal.play_billing;

public final class C1_2 extends v0_2.Message {
}
