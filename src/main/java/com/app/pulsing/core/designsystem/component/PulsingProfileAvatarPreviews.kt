/*
 * Previews the profile avatar in the PulseFeed context at 56.dp with the WeeklyPlus tier. It
 * passes a null image URL and fallback initials text. The theme follows the preview's night
 * setting: dark night mode gives English and dark, and anything else gives Persian and light.
 */
package com.app.pulsing.core.designsystem.component

import android.content.res.Configuration

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingProfileAvatarContext
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Composable
private fun PulsingProfileAvatarPreview() {
    val inspecting = LocalInspectionMode.current
    // The mask keeps only the night bits of uiMode. Outside inspection mode, dark is always false,
    // so on a device this picks Persian and light whatever the system night mode.
    val dark = inspecting &&
        (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    PulsingTheme(
        language = if (dark) AppLanguage.English else AppLanguage.Persian,
        themeMode = if (dark) ThemeMode.Dark else ThemeMode.Light,
    ) {
        PulseFeedAvatar(tier = PulsingProfileTier.WeeklyPlus)
    }
}

@Composable
private fun PulseFeedAvatar(tier: PulsingProfileTier) {
    PulsingProfileAvatar(
        imageUrl = null,
        fallbackInitials = "Pulse Feed",
        sessionTier = tier,
        avatarSize = 56.dp,
        showWeeklyPlusBadge = tier == PulsingProfileTier.WeeklyPlus,
        profileAvatarContext = PulsingProfileAvatarContext.PulseFeed,
    )
}
