// Stand-in for flutter_secure_storage's merged collection factory (d_2): the kind names the
// collection or map implementation that fits the requested interface.
package com.it_nomads.fluttersecurestorage.ciphers;

import app.construction.InstanceFactory;

public final class d_2 implements InstanceFactory {
    private final int kind;

    public d_2(int kind) {
        this.kind = kind;
    }
}
