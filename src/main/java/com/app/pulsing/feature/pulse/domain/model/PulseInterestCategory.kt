/*
 * Immutable category bundling an id, title, description, icon, an integer display order and its
 * selectable options.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseInterestCategory(
    val id: String,
    val title: String,
    val description: String,
    val icon: PulseCatalogIcon,
    val displayOrder: Int,
    val options: List<PulseInterestOption>
)
