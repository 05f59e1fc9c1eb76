/*
 * Defines one set of discovery-screen colors, two fixed instances of it for light and dark themes,
 * and a Compose composition local that carries the chosen instance down the UI tree. A provider
 * binds one instance to LocalPulsingDiscoveryColors, and composables read whichever instance is
 * nearest through the pulsingDiscoveryColors getter. With no provider above a reader, the read
 * returns the light set.
 */
package com.app.pulsing.core.designsystem.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * A plain class, not a data class, so it has no copy or value-based equals; all 25 constructor
 * parameters are required, so any variant palette must supply every color.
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

/**
 * Most entries are literals; goldText, for example, repeats pulseGoldText's 0xFFA97800 instead of
 * referencing it, so it won't follow edits there, while markerGreen, markerGold and danger do
 * reference PulsingColors. The 0x99 alpha on secondaryText is 153 of 255, about 60 percent
 * opacity.
 */
val LightPulsingDiscoveryColors: PulsingDiscoveryColors =
    PulsingDiscoveryColors(
        primaryText = Color(0xFF4A4741),
        secondaryText = Color(0x993C3C43),
        surface = Color(0xFFF6F6F6),
        strongSurface = Color(0xFFE9E9E9),
        greenSurface = Color(0xFFE5F5EC),
        goldSurface = Color(0xFFFFF9E8),
        goldSoftSurface = Color(0xFFFFF2C7),
        goldIconSurface = Color(0xFFF9E8A5),
        goldText = Color(0xFFA97800),
        subscriptionSurface = Color(0xFFFFF8E5),
        subscriptionStrongSurface = Color(0xFFFFF2C7),
        dialogScrim = Color.Black.copy(alpha = 0.26f),
        featuredSurface = Color(0xFFE8F4FF),
        featuredStrongSurface = Color(0xFFD9EEFF),
        featuredText = Color(0xFF2874A6),
        searchSurface = Color(0xFFF8F8F8),
        searchPlaceholder = Color(0xFFAAAAAA),
        markerGreen = PulsingColors.brandGreen,
        markerGold = PulsingColors.brandGold,
        markerGoldGlyph = Color(0xFFFFFAE8),
        danger = PulsingColors.destructiveRed,
        dangerSurface = Color(0xFFFCEEEE),
        locationGroupSurface = Color(0xFFF8F8F8),
        locationDropdownSurface = Color.White,
        goldAvatarRing = Color(0xFFFFF2C7),
    )

/**
 * markerGreen, markerGold, markerGoldGlyph and danger match the light set exactly, so markers and
 * danger stay fixed across themes; the scrim is darker here, with alpha 0.48 against 0.26 in the
 * light set, and searchPlaceholder reuses secondaryText's value.
 */
val DarkPulsingDiscoveryColors: PulsingDiscoveryColors =
    PulsingDiscoveryColors(
        primaryText = Color(0xFFEBE8E2),
        secondaryText = Color(0x99EBEBF5),
        surface = Color(0xFF2C2C2E),
        strongSurface = Color(0xFF3A3A3D),
        greenSurface = Color(0xFF19372A),
        goldSurface = Color(0xFF362F19),
        goldSoftSurface = Color(0xFF4A3C16),
        goldIconSurface = Color(0xFF4D3F18),
        goldText = Color(0xFFFFD769),
        subscriptionSurface = Color(0xFF362F19),
        subscriptionStrongSurface = Color(0xFF42391D),
        dialogScrim = Color.Black.copy(alpha = 0.48f),
        featuredSurface = Color(0xFF162A38),
        featuredStrongSurface = Color(0xFF1D3A4E),
        featuredText = Color(0xFF8CCCF2),
        searchSurface = Color(0xFF2C2C2E),
        searchPlaceholder = Color(0x99EBEBF5),
        markerGreen = PulsingColors.brandGreen,
        markerGold = PulsingColors.brandGold,
        markerGoldGlyph = Color(0xFFFFFAE8),
        danger = PulsingColors.destructiveRed,
        dangerSurface = Color(0xFF482220),
        locationGroupSurface = Color(0xFF1E1E20),
        locationDropdownSurface = Color(0xFF303033),
        goldAvatarRing = Color(0xFF553E0E),
    )

val LocalPulsingDiscoveryColors: ProvidableCompositionLocal<PulsingDiscoveryColors> =
    staticCompositionLocalOf { LightPulsingDiscoveryColors }

/**
 * Discovery colors provided by [LocalPulsingDiscoveryColors].
 */
@get:Composable
val pulsingDiscoveryColors: PulsingDiscoveryColors
    get() = LocalPulsingDiscoveryColors.current
