package app.tasks

import androidx.lifecycle.a0_2
import app.routing.H_2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first

// Reads the value stored under [key], transformed by this repository, into [result].
internal suspend fun ProfileRepository.loadProfileWithLifecycle(
    key: String,
    result: Ref.ObjectRef<Any?>,
) {
    val query = H_2.c(
        key,
    )
    // Only the first emission is taken, so later changes to the store are not seen.
    result.element = a0_2(context.db().data, query, this, 2).first()
}
