/*
 * Gathers discovery trend data into one value: segments, access, recommendations, overall and
 * daily popularity, and a popularity policy.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryTrends(
    val segments: List<DiscoverySegment>,
    val access: DiscoveryAccess,
    val recommendations: List<DiscoveryRecommendation>,
    val popularOverall: List<DiscoveryTrend>,
    val popularToday: DiscoveryPopularToday,
    val popularityPolicy: DiscoveryPopularityPolicy,
)
