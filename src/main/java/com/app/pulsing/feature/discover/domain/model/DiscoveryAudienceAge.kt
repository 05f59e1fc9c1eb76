/*
 * Audience age filter: no limit, one exact age, or a from-to span.
 */
package com.app.pulsing.feature.discover.domain.model

sealed interface DiscoveryAudienceAge {
    data object Any : DiscoveryAudienceAge
    data class Specific(val value: Int) : DiscoveryAudienceAge
    data class Range(val from: Int, val to: Int) : DiscoveryAudienceAge
}
