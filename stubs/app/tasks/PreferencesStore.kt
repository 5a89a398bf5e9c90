// Stands in for the Android DataStore delegate behind Context.db() (androidx.datastore's
// preferencesDataStore, an Android library): one preferences DataStore a process, kept by the real
// DataStore preferences library in the app's files folder.
package app.tasks

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

private var store: DataStore<Preferences>? = null

@Synchronized
internal fun Context.db(): DataStore<Preferences> =
    store ?: PreferenceDataStoreFactory.create {
        File(applicationContext.filesDir, "datastore/settings.preferences_pb")
    }.also { store = it }
