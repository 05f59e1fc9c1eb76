package com.app.pulsing.feature.discover.presentation.common

import androidx.compose.ui.unit.dp

/**
 * Shared dp sizes for discovery screens; a change here applies wherever they're read.
 */
object DiscoveryLayout {
    val ContentMaxWidth = 560.dp
    val HorizontalPadding = 24.dp
    val RootTopPadding = 26.dp
    val DestinationTopPadding = 18.dp
    val ScrollBottomPadding = 40.dp
    val GoalRowHeight = 68.dp
    val PulseRowHeight = 78.dp
    val PulseCardRadius = 20.dp
    val MapCardRadius = 22.dp
}
