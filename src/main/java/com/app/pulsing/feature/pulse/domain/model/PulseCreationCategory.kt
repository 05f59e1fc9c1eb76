/*
 * Holds a category's id, title, type string and list of path items.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseCreationCategory(
    val id: String,
    val title: String,
    val categoryType: String,
    val path: List<PulseCreationPathItem>
)
