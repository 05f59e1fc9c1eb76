/*
 * Renders FriendPulsesScreen in two previews: Persian in the light theme with sample friend posts,
 * and English in the dark theme with a state where only isLoading is set.
 */
package com.app.pulsing.feature.pulse.presentation.friends

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedPreviewData
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedStringsProvider

@Preview(name = "Friend Pulses - Light RTL", showBackground = true)
@Composable
private fun FriendPulsesPersianPreview() {
  PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
    // The same language goes to the theme, the strings provider and the screen, so a preview stays
    // consistent only if all three are changed together.
    PulseFeedStringsProvider(language = AppLanguage.Persian) {
      // onAction and onOpenProfile are empty lambdas, so taps in the preview have no effect.
      FriendPulsesScreen(
        language = AppLanguage.Persian,
        state = FriendPulsesUiState(posts = PulseFeedPreviewData.friends, isLoading = false),
        onAction = {},
        onOpenProfile = {}
      )
    }
  }
}

@Preview(name = "Friend Pulses - Dark LTR", showBackground = true)
@Composable
private fun FriendPulsesEnglishDarkPreview() {
  PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
    PulseFeedStringsProvider(language = AppLanguage.English) {
      FriendPulsesScreen(
        language = AppLanguage.English,
        state = FriendPulsesUiState(isLoading = false),
        onAction = {},
        onOpenProfile = {}
      )
    }
  }
}
