/*
 * Holds a category's id, title, description, icon, type and an integer display order.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryCategory(
    val id: String,
    val title: String,
    val description: String,
    val icon: DiscoveryCategoryIcon,
    val categoryType: DiscoveryCategoryType,
    val displayOrder: Int,
)
