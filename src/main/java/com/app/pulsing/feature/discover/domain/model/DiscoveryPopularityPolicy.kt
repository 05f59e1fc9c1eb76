/*
 * Popularity settings kept as plain strings, plus a staleness limit counted in seconds.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryPopularityPolicy(
    val unit: String,
    val requestedAt: String,
    val tieBreakers: List<String>,
    val aggregation: String,
    val maximumStalenessSeconds: Int
)
