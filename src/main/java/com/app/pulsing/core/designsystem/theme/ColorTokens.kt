/*
 * Holds a fixed set of color constants visible only inside this module, because the object is
 * internal; entries with a dark prefix form a parallel group.
 */
package com.app.pulsing.core.designsystem.theme

import androidx.compose.ui.graphics.Color

internal object ColorTokens {
    val greenContent = Color(0xFF00210E)
    val greenContainer = Color(0xFFB5F4CA)
    val greenContainerContent = Color(0xFF00210E)
    val goldContent = Color(0xFF2A2100)
    val goldContainerContent = Color(0xFF2A2100)

    val darkGreen = Color(0xFF72DC99)
    val darkGreenContainer = Color(0xFF005229)
    val darkGreenContainerContent = Color(0xFFA7F4C1)
    val darkGold = Color(0xFFFFD95E)
    val darkGoldContainer = Color(0xFF5D4700)
    val darkGoldContainerContent = Color(0xFFFFE58F)

    /**
     * Color.Transparent has zero alpha, while every other entry here starts with 0xFF, which makes
     * it fully opaque.
     */
    val transparent = Color.Transparent
}
