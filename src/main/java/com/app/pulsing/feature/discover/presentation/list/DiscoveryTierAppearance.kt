/*
 * Holds the three tier colors used to paint a discovery card.
 */
package com.app.pulsing.feature.discover.presentation.list

import androidx.compose.ui.graphics.Color

internal data class DiscoveryTierAppearance(
    val cardSurface: Color,
    val strongSurface: Color,
    val content: Color,
)
