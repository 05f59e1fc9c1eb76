/*
 * Plain value that pairs an id with its display title.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryTitlePathItem(
    val id: String,
    val title: String,
)
