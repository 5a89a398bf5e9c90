/*
 * Applied to one RoutePrefix at a time, it adds the prefix to a VpnService.Builder: an excluded
 * route for kind 0, a regular route otherwise. Each route the builder accepts increments the
 * shared IntRef, so a caller applying it over a list learns how many were added. A prefix that
 * throws is logged and skipped instead of stopping the caller, and every call returns Unit.
 */
package activation;

import android.net.IpPrefix;
import android.net.VpnService;

import kotlin.ResultKt;
import app.routing.LogBuffer;

import cc.calveza.calveza.CalvezaVpnService;

import kotlin.jvm.functions.Function1;

import java.net.InetAddress;

import runtime.Results;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;

// Добавляет в Builder маршрут (kind 0 — исключаемый) и считает успешно добавленные.
public final class RouteAdder implements Function1 {
    /**
     * Kind 0 adds excluded routes through builder.excludeRoute. Every other kind uses builder.addRoute.
     */
    public final int kind;
    public final VpnService.Builder builder;
    /**
     * Shared with the caller. It is incremented only after the builder call returns without
     * throwing.
     */
    public final IntRef addedRouteCount;

    public RouteAdder(CalvezaVpnService service, VpnService.Builder builder, IntRef addedRouteCount, int kind) {
        this.kind = kind;
        this.builder = builder;
        this.addedRouteCount = addedRouteCount;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                VpnService.Builder builder = this.builder;
                IntRef counter = this.addedRouteCount;
                RoutePrefix prefix = (RoutePrefix) value;
                Unit unit = Unit.INSTANCE;
                Intrinsics.checkNotNullParameter(prefix, "prefix");
                int prefixLength = prefix.prefix;
                String address = prefix.address;
                Object result;
                try {
                    builder.excludeRoute(new IpPrefix(InetAddress.getByName(address), prefixLength));
                    counter.element++;
                    result = unit;
                } catch (Throwable t) {
                    result = ResultKt.createFailure(t);
                }
                Throwable failure = Results.exceptionOrNull(result);
                if (failure != null) {
                    // getMessage may be null; the log line then shows "null".
                    LogBuffer.appendLog("skip ipv4 excluded route " + address + "/" + prefixLength + ": " + failure.getMessage());
                }
                return unit;
            }
            default: {
                VpnService.Builder builder = this.builder;
                IntRef counter = this.addedRouteCount;
                RoutePrefix prefix = (RoutePrefix) value;
                Unit unit = Unit.INSTANCE;
                Intrinsics.checkNotNullParameter(prefix, "prefix");
                int prefixLength = prefix.prefix;
                String address = prefix.address;
                Object result;
                try {
                    // Uses the String overload of addRoute, with the same skip-and-log handling on
                    // failure.
                    builder.addRoute(address, prefixLength);
                    counter.element++;
                    result = unit;
                } catch (Throwable t) {
                    result = ResultKt.createFailure(t);
                }
                Throwable failure = Results.exceptionOrNull(result);
                if (failure != null) {
                    LogBuffer.appendLog("skip ipv4 route " + address + "/" + prefixLength + ": " + failure.getMessage());
                }
                return unit;
            }
        }
    }
}
