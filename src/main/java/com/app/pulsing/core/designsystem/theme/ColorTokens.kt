package com.app.pulsing.core.designsystem.theme

import androidx.compose.ui.graphics.Color

/**
 * Module-internal ARGB constants: the top byte is alpha, so 0xFF is opaque. Content and
 * ContainerContent pairs currently share values.
 */
internal object ColorTokens {
    val GreenContent = Color(0xFF00210E)
    val GreenContainer = Color(0xFFB5F4CA)
    val GreenContainerContent = Color(0xFF00210E)
    val GoldContent = Color(0xFF2A2100)
    val GoldContainerContent = Color(0xFF2A2100)

    val DarkGreen = Color(0xFF72DC99)
    val DarkGreenContainer = Color(0xFF005229)
    val DarkGreenContainerContent = Color(0xFFA7F4C1)
    val DarkGold = Color(0xFFFFD95E)
    val DarkGoldContainer = Color(0xFF5D4700)
    val DarkGoldContainerContent = Color(0xFFFFE58F)

    val Transparent = Color.Transparent
}
