/*
 * Defines an eleven-color chat palette with light and dark instances. A static composition local
 * and a composable getter return whichever instance an ancestor provides, and they default to the
 * light one.
 */
package com.app.pulsing.core.designsystem.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * This is a plain class, not a data class, so instances compare by reference and have no copy().
 */
class PulsingChatColors(
    val incomingSurface: Color,
    val strongSurface: Color,
    val outgoingSurface: Color,
    val outgoingText: Color,
    val replySurface: Color,
    val referencedMessageHighlight: Color,
    val sendButtonBorder: Color,
    val seen: Color,
    val separator: Color,
    val unblockActionSurface: Color,
    val unblockActionContent: Color,
)

/**
 * copy(alpha = 0.16f) keeps the opaque base color's channels and sets its alpha to 16%.
 * separator's leading 0x4A byte is alpha 74/255, about 29%.
 */
val LightPulsingChatColors = PulsingChatColors(
    incomingSurface = Color(0xFFF8F8F8),
    strongSurface = Color(0xFFE9E9E9),
    outgoingSurface = Color(0xFFE6F5EC),
    outgoingText = Color(0xFF276245),
    replySurface = Color(0xFFE9E9E9),
    referencedMessageHighlight = Color(0xFF4A4741).copy(alpha = 0.16f),
    sendButtonBorder = Color(0xFF2BB36C),
    seen = Color(0xFF1877F2),
    separator = Color(0x4A3C3C43),
    unblockActionSurface = Color(0xFFE5F5EC),
    unblockActionContent = Color(0xFF08743D),
)

/**
 * replySurface and referencedMessageHighlight are white at 8% and 18% alpha, so they lighten
 * whatever surface sits behind them. seen matches the light value.
 */
val DarkPulsingChatColors = PulsingChatColors(
    incomingSurface = Color(0xFF2C2C2E),
    strongSurface = Color(0xFF3A3A3D),
    outgoingSurface = Color(0xFF193F2B),
    outgoingText = Color(0xFFB2E8C9),
    replySurface = Color.White.copy(alpha = 0.08f),
    referencedMessageHighlight = Color.White.copy(alpha = 0.18f),
    sendButtonBorder = Color(0xFF21B065),
    seen = Color(0xFF1877F2),
    separator = Color(0x99545458),
    unblockActionSurface = Color(0xFF19372A),
    unblockActionContent = Color(0xFF8ADFB0),
)

val LocalPulsingChatColors = staticCompositionLocalOf {
    /**
     * This fallback applies only without a provider, so an unprovided dark screen still reads the
     * light chat colors.
     */
    LightPulsingChatColors
}

val pulsingChatColors: PulsingChatColors
    /**
     * The getter reads the current provided palette, so it works only from composable code.
     */
    @Composable get() = LocalPulsingChatColors.current
