/*
 * Pairs a segment identifier with the endpoint string it uses.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoverySegment(
    val id: DiscoverySegmentId,
    val endpoint: String,
)
