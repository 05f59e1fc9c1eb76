/*
 * Pairs a goal identifier with a display title, compared by content.
 */
package com.app.pulsing.feature.discover.presentation.common

data class DiscoveryRootDestination(
    val goalId: String,
    val title: String,
)
