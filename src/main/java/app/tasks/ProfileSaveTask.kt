package app.tasks

import androidx.datastore.preferences.core.booleanPreferencesKey
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

// Reads the value stored under [key] from the preferences store into [result].
internal suspend fun ProfileRepository.saveProfile(
    key: String,
    result: Ref.ObjectRef<Any?>,
) {
    val query = booleanPreferencesKey(key)
    // Only the first emission is taken, so this reads the value current at call time; an absent
    // key gives null.
    result.element = context.db().data.map { preferences ->
        preferences[query]
    }.first()
}
