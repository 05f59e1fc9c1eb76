package com.app.pulsing.feature.discover.data

import com.app.pulsing.feature.discover.data.remote.InvalidDiscoveryQuery
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulsePage
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureKind
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResultSource

/**
 * Surrounding whitespace is trimmed, and an empty or all-whitespace id becomes null instead of an
 * empty id.
 */
internal fun String.canonicalId(): String? = trim().takeIf { value -> value.isNotEmpty() }

internal fun <T> T.memoryResult(): DiscoveryResult.Success<T> =
    DiscoveryResult.Success(value = this, source = DiscoveryResultSource.Memory)

/**
 * Stores only a successful value and returns the same result, so failures pass through without
 * touching the cache.
 */
private inline fun <T> DiscoveryResult<T>.cacheSuccess(store: (T) -> Unit): DiscoveryResult<T> {
    if (this is DiscoveryResult.Success) {
        store(value)
    }
    return this
}

// A page whose applied filters differ from the requested ones is treated as an invalid payload.
internal fun DiscoveryResult<DiscoveryPulsePage>.ensureAppliedFilters(
    expected: DiscoveryFilters,
): DiscoveryResult<DiscoveryPulsePage> =
    when (this) {
        is DiscoveryResult.Failure -> this
        is DiscoveryResult.Success ->
            if (value.appliedFilters.canonical() == expected) {
                this
            } else {
                DiscoveryResult.Failure(DiscoveryFailureKind.InvalidPayload)
            }
    }

/**
 * With no error the validationError stays null. Otherwise it carries the reason's enum name.
 */
internal fun invalidRequest(
    error: InvalidDiscoveryQuery? = null,
): DiscoveryResult.Failure =
    DiscoveryResult.Failure(
        kind = DiscoveryFailureKind.InvalidRequest,
        validationError = error?.reason?.name,
        userMessageKey = "errors.validation_failed",
    )
