package app.tasks

import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

// Reads the value stored under [key] from the preferences store into [outcome].
internal suspend fun ProfileRepository.deleteProfile(
    key: String,
    outcome: Ref.ObjectRef<Any?>,
) {
    val query = stringSetPreferencesKey(
        key,
    )
    // Only the first emission is taken, so this reads the value current at call time; an absent
    // key gives null.
    outcome.element = context.db().data.map { preferences ->
        preferences[query]
    }.first()
}
