/*
 * A category with an optional id and type, plus its path of titled items.
 */
package com.app.pulsing.core.pulsefeed

data class PulseCategory(
    val id: String?,
    val type: PulseCategoryType?,
    val path: List<PulseCategoryPathItem>,
)
