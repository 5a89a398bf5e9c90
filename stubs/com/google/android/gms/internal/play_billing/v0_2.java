// Stand-in for play_billing's message builder base (a protobuf-lite builder): Y is the message
// being built, c() copies it before the first write, a() builds it.
package com.google.android.gms.internal.play_billing;

public class v0_2 {
    public Object Y;
    private boolean copied;

    public v0_2(Message message) {
        this.Y = message;
    }

    public final void c() {
        if (!copied) {
            Y = ((Message) Y).copy();
            copied = true;
        }
    }

    public final Object a() {
        copied = false;
        return Y;
    }

    /** The messages a builder copies, so that a built message never changes afterwards. */
    public abstract static class Message implements Cloneable {
        final Message copy() {
            try {
                return (Message) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
