/*
 * Offers each lookup both by Class and by DependencyKey; the provider and set variants let callers
 * obtain instances on request rather than at once.
 */
package components;

import inject.Provider;

import java.util.Set;

/**
 * Resolves dependencies by class or key: single instances, providers and sets.
 */
public interface DependencyContainer {
    Object get(Class clazz);

    Object getByKey(DependencyKey key);

    Provider getProvider(DependencyKey key);

    Provider getProviderOf(Class clazz);

    Set setOf(DependencyKey key);

    Provider setOfProvider(DependencyKey key);
}
