package com.app.pulsing.feature.discover.presentation.filter

/**
 * One chip or menu entry: id is the value reported on selection, title the text shown.
 */
data class DiscoveryFilterOption(
    val id: String,
    val title: String,
)
