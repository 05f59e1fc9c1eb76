/*
 * Groups fixed dp sizes for an owner column's width and gap, plus tag spacing and padding.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.ui.unit.dp

object PulsingFriendPulseLayout {
    val OwnerWidth = 140.dp
    val OwnerGap = 12.dp
    val TagHorizontalSpacing = 4.dp
    val TagHorizontalPadding = 5.dp
}
