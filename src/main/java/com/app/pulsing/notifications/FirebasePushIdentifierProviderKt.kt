/*
 * Turns a Play services Task into a suspending call, so Firebase lookups can be awaited from
 * coroutines.
 */
package com.app.pulsing.notifications

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { continuation ->
    addOnCompleteListener { task ->
        if (!continuation.isActive) return@addOnCompleteListener
        if (task.isSuccessful) {
            continuation.resume(task.result)
        } else {
            // A failed task that carries no exception still fails the caller, with a generic
            // IllegalStateException.
            continuation.resumeWithException(
                task.exception ?: IllegalStateException("Firebase task failed."),
            )
        }
    }
}
