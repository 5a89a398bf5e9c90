/*
 * Turns a mode string and two package lists into per-app VPN rules. apply picks the set the mode
 * names and passes each package to the builder as disallowed or allowed. With no builder, it only
 * checks that every listed package is installed. The mode is validated only inside apply.
 */
package app.routing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.VpnService;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import app.handlers.ChannelHandler;

/**
 * The app routing policy: its mode and the excluded and included packages.
 */
public final class RoutingPolicy {
    public final String mode;
    public final Set<String> excluded;
    public final Set<String> included;

    /**
     * Mode is "all", "excluded" (every app but the excluded ones) or "included" (only the
     * included ones). The lists are kept as sets in their given order.
     */
    public RoutingPolicy(String mode, Collection<String> excluded, Collection<String> included) {
        this.mode = mode;
        // Copying into a LinkedHashSet drops duplicates and keeps first-seen order; a null
        // collection throws NullPointerException here.
        this.excluded = new LinkedHashSet<String>(excluded);
        this.included = new LinkedHashSet<String>(included);
    }

    /**
     * Applies the policy through a kind 3 handler: target is the Context, extra the
     * VpnService.Builder. With no builder each listed package is only checked to be installed. The
     * own package never goes on a list.
     */
    public final void apply(ChannelHandler handler, String ownPackage) throws PackageManager.NameNotFoundException {
        Context context = (Context) handler.target;
        VpnService.Builder builder = (VpnService.Builder) handler.extra;
        Set<String> packages;
        if ("all".equals(mode)) {
            packages = Collections.<String>emptySet();
        } else if ("excluded".equals(mode)) {
            packages = excluded;
        } else if ("included".equals(mode)) {
            packages = included;
        } else {
            // Any other mode, null included, throws before anything reaches the builder.
            throw new IllegalArgumentException("Unknown app routing mode: " + mode);
        }
        if (builder == null) {
            // With no builder, the mode is ignored and both lists are checked: excluded [a, b] and
            // included [b, c] give [a, b, c].
            packages = new LinkedHashSet<String>(excluded);
            packages.addAll(included);
        }
        for (String pkg : packages) {
            if (pkg.equals(ownPackage)) {
                continue;
            }
            if (builder == null) {
                // getPackageInfo throws NameNotFoundException for a missing package, which ends
                // apply at that package and leaves the rest unchecked.
                context.getPackageManager().getPackageInfo(pkg, 0);
            } else if ("excluded".equals(mode)) {
                builder.addDisallowedApplication(pkg);
            } else {
                // Only "included" reaches this branch, because "all" yields an empty set and runs
                // no iterations.
                builder.addAllowedApplication(pkg);
            }
        }
    }
}
