// Stands in for AndroidX DataStore's DataStore: only the data flow its callers read.
package androidx.datastore.core;

import kotlinx.coroutines.flow.Flow;

public interface DataStore<T> {
    Flow<T> getData();
}
