/*
 * Holds the display-ready text for one discovery pulse card; nullable fields are omitted when no
 * value exists.
 */
package com.app.pulsing.feature.discover.presentation.list

internal data class DiscoveryPulsePresentation(
    val title: String,
    val listTitle: String,
    val tags: List<String>,
    val timeDetail: String?,
    val locationDetail: String?,
    val ownerUsername: String?,
    val visibilityTitle: String,
    val subscriptionTitle: String?,
)
