/*
 * Takes one snapshot of a preferences store: its first emitted data is filtered to the requested
 * key names and rekeyed by name.
 */
package app.tasks

import android.content.Context
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

// Reads the preferences store of [context].
internal class ProfileRepository(val context: Context) {
    // The values currently stored under the given names, by name; names with no value are left out.
    suspend fun snapshot(profiles: List<String>): Any? {
        // first() suspends until the store emits once and then stops collecting, so later changes
        // are not seen.
        return context.db().data.map { preferences ->
            preferences.asMap().filterKeys { it.name in profiles }.mapKeys { it.key.name }
        }.first()
    }
}
