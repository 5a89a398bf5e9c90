package app.tasks

import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

// Reads the value stored under [key] from the preferences store into [result].
internal suspend fun ProfileRepository.loadProfileWithLifecycle(
    key: String,
    result: Ref.ObjectRef<Any?>,
) {
    val query = stringSetPreferencesKey(
        key,
    )
    // Only the first emission is taken, so later changes to the store are not seen.
    result.element = context.db().data.map { preferences ->
        preferences[query]
    }.first()
}
