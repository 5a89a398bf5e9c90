// Stand-in for play_billing's billing log message: client info plus one event or detail; t() makes
// a builder, the static setters write one field of a message being built.
package com.google.android.gms.internal.play_billing;

public final class z1_2 extends v0_2.Message {
    public q1_2 clientInfo;
    public g1 event;
    public i1_2 nestedEvent;
    public m1 errorDetails;
    public C1_2 detail;
    public D1_2 optionalDetail;

    public static y1_2 t() {
        return new y1_2(new z1_2());
    }

    public static void n(z1_2 message, g1 event) {
        message.event = event;
    }

    public static void o(z1_2 message, i1_2 nestedEvent) {
        message.nestedEvent = nestedEvent;
    }

    public static void p(z1_2 message, m1 errorDetails) {
        message.errorDetails = errorDetails;
    }

    public static void r(z1_2 message, C1_2 detail) {
        message.detail = detail;
    }

    public static void s(z1_2 message, D1_2 detail) {
        message.optionalDetail = detail;
    }
}
