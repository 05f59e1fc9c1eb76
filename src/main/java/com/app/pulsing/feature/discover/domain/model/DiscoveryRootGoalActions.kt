/*
 * Holds a single map endpoint string as its own value type.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryRootGoalActions(
    val mapEndpoint: String,
)
