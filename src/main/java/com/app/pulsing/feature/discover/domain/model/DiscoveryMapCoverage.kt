/*
 * Carries coverage details for a map response: the candidate limit, whether candidates were
 * truncated, and how far counts can be relied on.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryMapCoverage(
    val pulseCandidateLimit: Int,
    val candidateSetTruncated: Boolean,
    val clusterCountsAreLowerBounds: Boolean,
    val clientCountPresentation: String,
    val clientAction: DiscoveryClientAction?,
)
