/*
 * Feedback the map screen can show: an error, possibly without a message, or Capacity.
 */
package com.app.pulsing.feature.discover.presentation.map

sealed interface DiscoveryMapFeedback {
    data class Error(
        val message: String?,
        val showsNetworkDialog: Boolean
    ) : DiscoveryMapFeedback

    data object Capacity : DiscoveryMapFeedback
}
