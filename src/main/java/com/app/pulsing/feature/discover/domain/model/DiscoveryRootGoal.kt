/*
 * Links a root discovery category to the endpoint string used for it.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryRootGoal(
    val root: DiscoveryCategory,
    val endpoint: String,
)
