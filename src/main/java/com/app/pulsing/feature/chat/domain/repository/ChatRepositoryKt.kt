/*
 * Holds the default list and history limits and the four failure kinds treated as retryable.
 */
@file:JvmName("ChatRepositoryKt")

package com.app.pulsing.feature.chat.domain.repository

const val DEFAULT_LIST_LIMIT: Int = 20

const val DEFAULT_HISTORY_LIMIT: Int = 100

internal val RETRYABLE_FAILURES = setOf(
    ChatFailureKind.NoConnection,
    ChatFailureKind.Timeout,
    ChatFailureKind.RateLimited,
    ChatFailureKind.ServerUnavailable,
)
