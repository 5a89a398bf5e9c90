/*
 * Holds the arguments of a connect call together with the Flutter MethodChannel Result that
 * answers it. Equality, hash and text cover all six fields. The constructor rejects a null
 * configPath, configHash or serverName; result is not checked.
 */
package activation;

import io.flutter.plugin.common.MethodChannel.Result;

import kotlin.jvm.internal.Intrinsics;

/**
 * Отложенные параметры connect вместе с результатом вызова.
 */
public final class PendingConnect {
    public final String configPath;
    public final String configHash;
    public final String serverName;
    public final boolean killSwitch;
    public final boolean inPlace;
    /**
     * equals and hashCode call methods on result directly, so both need a non-null result.
     */
    public final Result result;

    public PendingConnect(String configPath, String configHash, String serverName,
                          boolean killSwitch, boolean inPlace, Result result) {
        Intrinsics.checkNotNullParameter(configPath, "configPath");
        Intrinsics.checkNotNullParameter(configHash, "configHash");
        Intrinsics.checkNotNullParameter(serverName, "serverName");
        this.configPath = configPath;
        this.configHash = configHash;
        this.serverName = serverName;
        this.killSwitch = killSwitch;
        this.inPlace = inPlace;
        this.result = result;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference returns true at once. Otherwise the strings are compared with
        // areEqual and result with its own equals.
        if (this != other) {
            if (other instanceof PendingConnect) {
                PendingConnect that = (PendingConnect) other;
                if (Intrinsics.areEqual(configPath, that.configPath) && Intrinsics.areEqual(configHash, that.configHash)
                        && Intrinsics.areEqual(serverName, that.serverName) && killSwitch == that.killSwitch
                        && inPlace == that.inPlace && result.equals(that.result)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field's hash to the running value and multiplies by 31; the
        // result hash is added last. Example: two instances that differ only in inPlace get 1231
        // and 1237 at that step, so their hashes differ by 6 × 31 = 186.
        int h = configPath.hashCode() * 31;
        h = (configHash.hashCode() + h) * 31;
        h = (serverName.hashCode() + h) * 31;
        h = (Boolean.hashCode(killSwitch) + h) * 31;
        h = (Boolean.hashCode(inPlace) + h) * 31;
        return result.hashCode() + h;
    }

    @Override
    public final String toString() {
        return "PendingConnect(configPath=" + configPath + ", configHash=" + configHash + ", serverName=" + serverName
                + ", killSwitch=" + killSwitch + ", inPlace=" + inPlace + ", result=" + result + ")";
    }
}
