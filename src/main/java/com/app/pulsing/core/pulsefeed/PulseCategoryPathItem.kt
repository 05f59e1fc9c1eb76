/*
 * One step in a category path: an optional id and a required title.
 */
package com.app.pulsing.core.pulsefeed

data class PulseCategoryPathItem(
    val id: String?,
    val title: String,
)
