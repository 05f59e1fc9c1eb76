/*
 * Couples a discovery category with its global pulse count and most-popular flag.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoverySubgoal(
    val category: DiscoveryCategory,
    val globalPulseCount: Int,
    val isMostPopular: Boolean,
)
