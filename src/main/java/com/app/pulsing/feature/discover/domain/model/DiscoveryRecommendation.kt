/*
 * One recommended discovery entry with its categories, ordering position and endpoint string.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryRecommendation(
    val id: String,
    val title: String,
    val reason: String,
    val root: DiscoveryCategory,
    val goalPath: DiscoveryCategory,
    val displayOrder: Int,
    val endpoint: String,
)
