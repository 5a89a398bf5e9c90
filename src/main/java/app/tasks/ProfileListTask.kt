/*
 * Returns the repository's snapshot of the given profiles, passed through unchanged.
 */
package app.tasks

internal suspend fun ProfileRepository.listProfiles(profiles: List<String>): Any? {
    return snapshot(profiles)
}
