// Stand-in for play_billing's purchase error details message.
package com.google.android.gms.internal.play_billing;

public final class m1 extends v0_2.Message {
}
