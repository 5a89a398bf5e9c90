// Stand-in for flutter_secure_storage's merged collection factory (d_2): by kind it creates an
// empty collection or map of the implementation that fits the requested interface.
package com.it_nomads.fluttersecurestorage.ciphers;

import app.construction.InstanceFactory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public final class d_2 implements InstanceFactory {
    private final int kind;

    public d_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object create() {
        switch (kind) {
            case 9:
            case 10:
                return new LinkedHashMap<>();
            case 11:
                return new TreeSet<>();
            case 12:
                return new LinkedHashSet<>();
            case 13:
                return new ArrayDeque<>();
            case 14:
                return new ArrayList<>();
            case 15:
                return new ConcurrentSkipListMap<>();
            case 16:
                return new ConcurrentHashMap<>();
            case 17:
                return new TreeMap<>();
            default:
                throw new IllegalStateException("Unknown factory kind " + kind);
        }
    }
}
