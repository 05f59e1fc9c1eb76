/*
 * Pairs a nullable icon URL with the mode for rendering it.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryCategoryIcon(
    val url: String?,
    val renderingMode: DiscoveryIconRenderingMode,
)
