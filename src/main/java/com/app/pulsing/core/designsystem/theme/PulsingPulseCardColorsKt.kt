/*
 * Builds pulse card colors from a subscription tone and the current light or dark theme.
 * pulsingPulseCardColors sends Gold to its own builder and every other tone to a shared one. Both
 * builders read the theme from MaterialTheme, take a three-color base from pulsingPulseTierColors
 * and spread it over the card's nine slots. pulsingPulseTierColors holds the raw tier values and,
 * not being composable, needs the dark flag passed in.
 */
@file:JvmName("PulsingPulseCardColorsKt")

package com.app.pulsing.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

@Composable
fun pulsingPulseCardColors(tone: PulsingSubscriptionTone): PulsingPulseCardColors {
    // The else branch gives any tone added to the enum later the standard card colors until it
    // gets its own branch here.
    return when (tone) {
        PulsingSubscriptionTone.Gold -> goldPulseCardColors()
        else -> standardPulseCardColors(tone)
    }
}

@Composable
private fun standardPulseCardColors(tone: PulsingSubscriptionTone): PulsingPulseCardColors {
    // The theme counts as dark when the background's relative luminance is under half, so a
    // background of luminance 0.05 reads as dark and one of 0.95 as light.
    val isDarkTheme = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val colors = pulsingPulseTierColors(tone, isDarkTheme)
    return PulsingPulseCardColors(
        sectionSurface = colors.surface,
        contentSurface = if (isDarkTheme) {
            // In dark mode the content panel is the strong tier color at 52% opacity, while light
            // mode uses translucent white for every tone.
            colors.strongSurface.copy(alpha = 0.52f)
        } else {
            Color.White.copy(alpha = 0.58f)
        },
        tagSurface = colors.strongSurface,
        iconSurface = colors.strongSurface,
        avatarSurface = colors.strongSurface,
        content = colors.content,
        heading = colors.content,
        tierBadgeSurface = colors.strongSurface,
        tierBadgeContent = colors.content,
    )
}

@Composable
private fun goldPulseCardColors(): PulsingPulseCardColors {
    val isDarkTheme = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val colors = pulsingPulseTierColors(PulsingSubscriptionTone.Gold, isDarkTheme)
    // Differs from the standard builder only in the dark panel alpha and the tier badge, which is
    // a fixed fill with white text in both themes.
    return PulsingPulseCardColors(
        sectionSurface = colors.surface,
        contentSurface = if (isDarkTheme) {
            // Gold's dark panel is more opaque than the standard 0.52, so more of the strong tier
            // color shows through.
            colors.strongSurface.copy(alpha = 0.72f)
        } else {
            Color.White.copy(alpha = 0.58f)
        },
        tagSurface = colors.strongSurface,
        iconSurface = colors.strongSurface,
        avatarSurface = colors.strongSurface,
        content = colors.content,
        heading = colors.content,
        tierBadgeSurface = Color(0xFFE7B20A),
        tierBadgeContent = Color.White,
    )
}

fun pulsingPulseTierColors(
    tone: PulsingSubscriptionTone,
    dark: Boolean,
): PulsingPulseTierColors {
    // This when has no else, so a new tone fails to compile until it gets a branch here.
    return when (tone) {
        PulsingSubscriptionTone.Gold -> {
            if (dark) {
                PulsingPulseTierColors(
                    surface = Color(0xFF362F19),
                    strongSurface = Color(0xFF4A3C16),
                    content = Color(0xFFFFD769),
                )
            } else {
                PulsingPulseTierColors(
                    surface = Color(0xFFFFF9E8),
                    strongSurface = Color(0xFFFFF2C7),
                    content = Color(0xFFA97800),
                )
            }
        }
        PulsingSubscriptionTone.Default -> {
            if (dark) {
                PulsingPulseTierColors(
                    surface = Color(0xFF2C2C2E),
                    strongSurface = Color(0xFF3A3A3D),
                    content = Color(0xFFEBE8E2),
                )
            } else {
                PulsingPulseTierColors(
                    surface = Color(0xFFF6F6F6),
                    strongSurface = Color(0xFFE9E9E9),
                    content = Color(0xFF4A4741),
                )
            }
        }
        PulsingSubscriptionTone.Featured -> {
            if (dark) {
                PulsingPulseTierColors(
                    surface = Color(0xFF162A38),
                    strongSurface = Color(0xFF1D3A4E),
                    content = Color(0xFF8CCCF2),
                )
            } else {
                PulsingPulseTierColors(
                    surface = Color(0xFFE8F4FF),
                    strongSurface = Color(0xFFD9EEFF),
                    content = Color(0xFF2874A6),
                )
            }
        }
    }
}
