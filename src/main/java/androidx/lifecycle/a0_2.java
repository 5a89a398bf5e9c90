package androidx.lifecycle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.VpnService;

import androidx.datastore.preferences.core.Preferences;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import app.handlers.ChannelHandler;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Two roles, chosen by the constructor. The app routing policy keeps its mode in Y and the
 * excluded and included packages in Z and b0. Kind 2 is a flow that maps each preferences value
 * of the flow in Y to the value stored under the key in Z; b0 keeps the repository it was made
 * for.
 */
public final class a0_2 implements Flow<Object> {
    public final int kind;
    public final Object Y;
    public final Object Z;
    public final Object b0;

    /**
     * Mode is "all", "excluded" (every app but the excluded ones) or "included" (only the
     * included ones). The lists are kept as sets in their given order.
     */
    public a0_2(String mode, Collection<String> excluded, Collection<String> included) {
        this.kind = 0;
        this.Y = mode;
        this.Z = new LinkedHashSet<String>(excluded);
        this.b0 = new LinkedHashSet<String>(included);
    }

    public a0_2(Flow<? extends Preferences> data, Preferences.Key<?> key, Object repository, int kind) {
        this.kind = kind;
        this.Y = data;
        this.Z = key;
        this.b0 = repository;
    }

    /**
     * Applies the policy through a kind 3 handler: target is the Context, extra the
     * VpnService.Builder. With no builder each listed package is only checked to be installed. The
     * own package never goes on a list.
     */
    @SuppressWarnings("unchecked")
    public final void E(ChannelHandler handler, String ownPackage) throws PackageManager.NameNotFoundException {
        Context context = (Context) handler.target;
        VpnService.Builder builder = (VpnService.Builder) handler.extra;
        String mode = (String) this.Y;
        Set<String> packages;
        if ("all".equals(mode)) {
            packages = Collections.<String>emptySet();
        } else if ("excluded".equals(mode)) {
            packages = (Set<String>) this.Z;
        } else if ("included".equals(mode)) {
            packages = (Set<String>) this.b0;
        } else {
            throw new IllegalArgumentException("Unknown app routing mode: " + mode);
        }
        if (builder == null) {
            packages = new LinkedHashSet<String>((Set<String>) this.Z);
            packages.addAll((Set<String>) this.b0);
        }
        for (String pkg : packages) {
            if (pkg.equals(ownPackage)) {
                continue;
            }
            if (builder == null) {
                context.getPackageManager().getPackageInfo(pkg, 0);
            } else if ("excluded".equals(mode)) {
                builder.addDisallowedApplication(pkg);
            } else {
                builder.addAllowedApplication(pkg);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object collect(final FlowCollector<? super Object> collector, Continuation<? super Unit> continuation) {
        final Preferences.Key<Object> key = (Preferences.Key<Object>) this.Z;
        return ((Flow<Preferences>) this.Y).collect(new FlowCollector<Preferences>() {
            @Override
            public Object emit(Preferences preferences, Continuation<? super Unit> next) {
                return collector.emit(preferences.get(key), next);
            }
        }, continuation);
    }
}
