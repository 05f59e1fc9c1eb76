/*
 * Picks light or dark colors and a layout direction for the Compose UI from a language and a theme
 * mode, then applies them to everything inside content. The single dark-or-light decision drives
 * both the Material color scheme and three app-specific color sets supplied through composition
 * locals, so all four always match. Layout direction comes only from the language's right-to-left
 * flag, independent of the theme mode.
 */
package com.app.pulsing.core.designsystem.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode

/**
 * Light Material scheme that mixes brand colors with token colors. Outline is a transparent token,
 * so anything drawn in the outline color cannot be seen.
 */
private val LightColorScheme = lightColorScheme(
    primary = PulsingColors.brandGreen,
    onPrimary = Color.White,
    primaryContainer = ColorTokens.greenContainer,
    onPrimaryContainer = ColorTokens.greenContainerContent,
    secondary = PulsingColors.brandGold,
    onSecondary = ColorTokens.goldContent,
    secondaryContainer = PulsingColors.goldContainer,
    onSecondaryContainer = ColorTokens.goldContainerContent,
    background = PulsingColors.lightBackground,
    onBackground = PulsingColors.lightText,
    surface = PulsingColors.lightSurface,
    onSurface = PulsingColors.lightText,
    surfaceVariant = PulsingColors.lightSurfaceStrong,
    onSurfaceVariant = PulsingColors.lightTextMuted,
    outline = ColorTokens.transparent,
)

/**
 * Dark counterpart. Primary and onPrimary are the same as in the light scheme, so the brand green
 * stays fixed while the containers, secondary colors and surfaces switch.
 */
private val DarkColorScheme = darkColorScheme(
    primary = PulsingColors.brandGreen,
    onPrimary = Color.White,
    primaryContainer = ColorTokens.darkGreenContainer,
    onPrimaryContainer = ColorTokens.darkGreenContainerContent,
    secondary = ColorTokens.darkGold,
    onSecondary = ColorTokens.goldContent,
    secondaryContainer = ColorTokens.darkGoldContainer,
    onSecondaryContainer = ColorTokens.darkGoldContainerContent,
    background = PulsingColors.darkBackground,
    onBackground = PulsingColors.darkText,
    surface = PulsingColors.darkSurface,
    onSurface = PulsingColors.darkText,
    surfaceVariant = PulsingColors.darkSurfaceStrong,
    onSurfaceVariant = PulsingColors.darkTextMuted,
    outline = ColorTokens.transparent,
)

@Composable
fun PulsingTheme(
    language: AppLanguage,
    themeMode: ThemeMode,
    content: @Composable () -> Unit,
) {
    // System follows the device's dark setting as read during composition. Light and Dark force
    // the result whatever the device says.
    val darkTheme = when (themeMode) {
        ThemeMode.System -> isSystemInDarkTheme()
        ThemeMode.Light -> false
        ThemeMode.Dark -> true
    }
    // A right-to-left language yields Rtl, which mirrors start/end padding and row order for the
    // whole subtree.
    val direction = if (language.isRightToLeft) LayoutDirection.Rtl else LayoutDirection.Ltr
    // These locals wrap MaterialTheme, so both the Material components and the content they host
    // see the same direction and the same color sets.
    CompositionLocalProvider(
        LocalPulsingActivityProfileColors provides if (darkTheme) DarkActivityProfileColors else LightActivityProfileColors,
        LocalPulsingChatColors provides if (darkTheme) DarkPulsingChatColors else LightPulsingChatColors,
        LocalPulsingDiscoveryColors provides if (darkTheme) DarkPulsingDiscoveryColors else LightPulsingDiscoveryColors,
        LocalLayoutDirection provides direction,
    ) {
        MaterialTheme(
            colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
            typography = PulsingTypography,
            content = content,
        )
    }
}
