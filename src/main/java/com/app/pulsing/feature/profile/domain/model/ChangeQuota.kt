/*
 * Immutable value holding a limit, used and remaining counts, plus a reset time kept as a string.
 */
package com.app.pulsing.feature.profile.domain.model

data class ChangeQuota(
    val limit: Int,
    val used: Int,
    val remaining: Int,
    val resetAt: String,
)
