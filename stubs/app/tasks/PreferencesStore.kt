// Stands in for the DataStore preferences delegate behind Context.db(): one in-memory
// preferences store for the process, whose data flow holds the current Preferences.
package app.tasks

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

internal object PreferencesStore : DataStore<Preferences> {
    val state = MutableStateFlow(Preferences(emptyMap()))

    override fun getData(): Flow<Preferences> = state
}

internal fun Context.db(): DataStore<Preferences> = PreferencesStore
