/*
 * Carries the encoded query pairs together with the canonical filters they were built from.
 */
package com.app.pulsing.feature.discover.data.remote

import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters

data class EncodedDiscoveryQuery(
    val pairs: List<Pair<String, String>>,
    val filters: DiscoveryFilters,
)
