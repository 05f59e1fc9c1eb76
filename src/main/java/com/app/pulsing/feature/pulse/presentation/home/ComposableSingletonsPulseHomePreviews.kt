/*
 * Holds two preview composables that render PulseHomeScreen with sample pulses, one under the
 * Persian strings provider and one under English. Both disable pulse creation and ignore every
 * action.
 */
package com.app.pulsing.feature.pulse.presentation.home

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage

object ComposableSingletonsPulseHomePreviews {
  internal val `lambda-2006356443`: @Composable () -> Unit = {
    PulseHomeStringsProvider(language = AppLanguage.Persian) {
      // Only pulses is set here, so any other fields keep their defaults.
      val state = PulseHomeUiState(
        pulses = previewPulseExamplesPersian(),
      )
      PulseHomeScreen(
        state = state,
        canCreatePulse = false,
        onAction = {},
      )
    }
  }

  internal val `lambda-1468095565`: @Composable () -> Unit = {
    PulseHomeStringsProvider(language = AppLanguage.English) {
      val state = PulseHomeUiState(
        pulses = previewPulseExamplesEnglish(),
      )
      PulseHomeScreen(
        state = state,
        canCreatePulse = false,
        onAction = {},
      )
    }
  }
}
