/*
 * Pairs a region identifier with a display name that may be null.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryRegion(
    val id: String,
    val name: String?,
)
