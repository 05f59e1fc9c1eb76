/*
 * Pairs a category title with an option title as one immutable, value-compared entry.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryInterest(
    val categoryTitle: String,
    val optionTitle: String,
)
