/*
 * Holds the provider rather than the storage, so the storage need not exist when this source is
 * built.
 */
package heartbeat;

import inject.Provider;

/**
 * The heartbeat source backed by a HeartBeatStorage, which it takes from its provider when
 * needed.
 */
public final class DefaultHeartBeatSource implements HeartBeatSource {
    public final Provider storageProvider;

    public DefaultHeartBeatSource(Provider storageProvider) {
        this.storageProvider = storageProvider;
    }
}
