/*
 * Fixed dp sizes for the discovery screens: content width cap, paddings, goal and pulse row
 * heights, and corner radii for pulse and map cards.
 */
package com.app.pulsing.feature.discover.presentation.common

import androidx.compose.ui.unit.dp

object DiscoveryLayout {
    val contentMaxWidth = 560.dp
    val horizontalPadding = 24.dp
    val rootTopPadding = 26.dp
    val destinationTopPadding = 18.dp
    val scrollBottomPadding = 40.dp
    val goalRowHeight = 68.dp
    val pulseRowHeight = 78.dp
    val pulseCardRadius = 20.dp
    val mapCardRadius = 22.dp
}
