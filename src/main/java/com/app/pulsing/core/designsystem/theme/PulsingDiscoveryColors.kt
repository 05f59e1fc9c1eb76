package com.app.pulsing.core.designsystem.theme

import androidx.compose.ui.graphics.Color

/**
 * Plain class, not a data class: equality is by reference and there is no copy(). No parameter has
 * a default, so every palette must pass all 25 colors.
 */
class PulsingDiscoveryColors(
    val primaryText: Color,
    val secondaryText: Color,
    val surface: Color,
    val strongSurface: Color,
    val greenSurface: Color,
    val goldSurface: Color,
    val goldSoftSurface: Color,
    val goldIconSurface: Color,
    val goldText: Color,
    val subscriptionSurface: Color,
    val subscriptionStrongSurface: Color,
    val dialogScrim: Color,
    val featuredSurface: Color,
    val featuredStrongSurface: Color,
    val featuredText: Color,
    val searchSurface: Color,
    val searchPlaceholder: Color,
    val markerGreen: Color,
    val markerGold: Color,
    val markerGoldGlyph: Color,
    val danger: Color,
    val dangerSurface: Color,
    val locationGroupSurface: Color,
    val locationDropdownSurface: Color,
    val goldAvatarRing: Color
)
