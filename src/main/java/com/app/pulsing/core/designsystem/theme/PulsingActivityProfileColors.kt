/*
 * Defines an eleven-color palette type with one light and one dark instance. A static composition
 * local exposes whichever palette an ancestor provides, and a composable getter reads it. With no
 * provider, reads fall back to the light instance.
 */
package com.app.pulsing.core.designsystem.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * This is a plain class rather than a data class, so two instances compare by reference, not by
 * their colors, and there is no copy().
 */
class PulsingActivityProfileColors(
    val background: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val successSurface: Color,
    val rejectActionSurface: Color,
    val searchFieldSurface: Color,
    val disabledSurface: Color,
    val disabledContent: Color,
    val subscriptionNeutral: Color,
    val subscriptionFeatured: Color,
    val subscriptionGold: Color,
)

/**
 * Color(Long) reads 0xAARRGGBB, so secondaryText's 0x99 alpha is 153/255, about 60% opacity, and
 * it blends with what lies beneath it.
 */
val LightActivityProfileColors = PulsingActivityProfileColors(
    background = Color.White,
    primaryText = Color(0xFF4A4741),
    secondaryText = Color(0x993C3C43),
    successSurface = Color(0xFFE8F7EE),
    rejectActionSurface = Color(0xFF737377),
    searchFieldSurface = Color(0xFFF8F8F8),
    disabledSurface = Color(0xFFE5E5EA),
    disabledContent = Color(0xFF8E8E93),
    subscriptionNeutral = Color(0xFFE9E9E9),
    subscriptionFeatured = Color(0xFF4EA3D5),
    subscriptionGold = Color(0xFFE7B20A),
)

/**
 * This instance has the same eleven fields. disabledContent equals the light value, and
 * searchFieldSurface and disabledSurface share one color here.
 */
val DarkActivityProfileColors = PulsingActivityProfileColors(
    background = Color.Black,
    primaryText = Color(0xFFEBE8E2),
    secondaryText = Color(0x99EBEBF5),
    successSurface = Color(0xFF19372A),
    rejectActionSurface = Color(0xFF55555A),
    searchFieldSurface = Color(0xFF2C2C2E),
    disabledSurface = Color(0xFF2C2C2E),
    disabledContent = Color(0xFF8E8E93),
    subscriptionNeutral = Color(0xFF3A3A3C),
    subscriptionFeatured = Color(0xFF2F79A5),
    subscriptionGold = Color(0xFFC19A3A),
)

/**
 * staticCompositionLocalOf does not track individual reads, so providing a different palette
 * recomposes the whole provided subtree instead of only the readers.
 */
val LocalPulsingActivityProfileColors = staticCompositionLocalOf {
    /**
     * The default is used only when no ancestor provides a value, so an unprovided tree gets the
     * light palette even in a dark theme.
     */
    LightActivityProfileColors
}

val pulsingActivityProfileColors: PulsingActivityProfileColors
    @Composable get() = LocalPulsingActivityProfileColors.current
