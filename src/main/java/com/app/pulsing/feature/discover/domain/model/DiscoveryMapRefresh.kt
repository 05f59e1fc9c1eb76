/*
 * Immutable value pairing a refresh trigger with debounce and stale-cancellation settings.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryMapRefresh(
    val trigger: String,
    val debounceMilliseconds: Int,
    val cancelStaleRequests: Boolean,
)
