package app.tasks

import androidx.datastore.preferences.core.stringPreferencesKey
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

// Reads the value stored under [key] from the preferences store into [result].
internal suspend fun ProfileRepository.loadProfile(
    key: String,
    result: Ref.ObjectRef<Any?>,
) {
    val query = stringPreferencesKey(key)
    // Only the first emission is taken, so this reads the value current at call time and then
    // stops collecting; an absent key gives null.
    result.element = context.db().data.map { preferences ->
        preferences[query]
    }.first()
}
