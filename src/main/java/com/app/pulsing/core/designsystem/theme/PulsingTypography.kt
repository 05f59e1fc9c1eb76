/*
 * Builds the one Typography that PulsingTheme installs, with the persian font family on every
 * Material text role. The display roles and the two larger headline roles keep Material's default
 * sizes and weights and only swap the font. headlineSmall through labelSmall are rebuilt by hand
 * with explicit weight, size and line height.
 */
package com.app.pulsing.core.designsystem.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Material's default typography, used only as the source for the display and larger headline
 * styles that are copied with a new font family.
 */
private val MaterialTypography = Typography()

/**
 * The hand-set roles start from an empty TextStyle, so any property not named here, such as letter
 * spacing, takes TextStyle defaults instead of Material's values. Line heights run well above font
 * size: bodyLarge is 16sp on 28sp (1.75×), and headlineSmall is 24sp on 36sp (1.5×). Titles and
 * labelLarge are SemiBold, the smaller labels are Medium, and body text is Normal.
 */
val PulsingTypography = Typography(
    displayLarge = MaterialTypography.displayLarge.copy(fontFamily = PulsingFontFamilies.persian),
    displayMedium = MaterialTypography.displayMedium.copy(fontFamily = PulsingFontFamilies.persian),
    displaySmall = MaterialTypography.displaySmall.copy(fontFamily = PulsingFontFamilies.persian),
    headlineLarge = MaterialTypography.headlineLarge.copy(fontFamily = PulsingFontFamilies.persian),
    headlineMedium = MaterialTypography.headlineMedium.copy(fontFamily = PulsingFontFamilies.persian),
    headlineSmall = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 24.sp,
        lineHeight = 36.sp,
        fontFamily = PulsingFontFamilies.persian,
    ),
    titleLarge = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 18.sp,
        lineHeight = 28.sp,
        fontFamily = PulsingFontFamilies.persian,
    ),
    titleMedium = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp,
        lineHeight = 26.sp,
        fontFamily = PulsingFontFamilies.persian,
    ),
    titleSmall = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp,
        lineHeight = 22.sp,
        fontFamily = PulsingFontFamilies.persian,
    ),
    bodyLarge = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 28.sp,
        fontFamily = PulsingFontFamilies.persian,
    ),
    bodyMedium = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 24.sp,
        fontFamily = PulsingFontFamilies.persian,
    ),
    bodySmall = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 20.sp,
        fontFamily = PulsingFontFamilies.persian,
    ),
    labelLarge = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp,
        lineHeight = 22.sp,
        fontFamily = PulsingFontFamilies.persian,
    ),
    labelMedium = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp,
        lineHeight = 20.sp,
        fontFamily = PulsingFontFamilies.persian,
    ),
    labelSmall = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 11.sp,
        lineHeight = 18.sp,
        fontFamily = PulsingFontFamilies.persian,
    ),
)
