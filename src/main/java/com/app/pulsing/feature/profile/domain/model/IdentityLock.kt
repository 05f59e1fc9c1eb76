/*
 * Lock state as a boolean flag, with a reason and a lock time string that may each be null.
 */
package com.app.pulsing.feature.profile.domain.model

data class IdentityLock(
    val locked: Boolean,
    val reason: String?,
    val lockedAt: String?,
)
