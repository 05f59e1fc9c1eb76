/*
 * Renders the onboarding step where the user picks a public or private profile: a header, two
 * choice cards and an info panel, with all text taken from LocalOnboardingStrings. The step keeps
 * no state of its own. Which card is marked comes from state.visibility, and a tap only sends
 * VisibilitySelected through onAction, so the mark moves only when the caller passes in a new
 * state.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.R
import com.app.pulsing.core.designsystem.component.PulsingText

@Composable
fun ProfileVisibilityStep(
  state: OnboardingUiState,
  onAction: (OnboardingAction) -> Unit,
) {
  // Reads the strings from the nearest CompositionLocal provider, so every label below follows the
  // language that provider supplies.
  val strings = LocalOnboardingStrings.current
  ProfileStepHeader(
    eyebrow = strings.get(OnboardingText.PrivacyEyebrow),
    title = strings.get(OnboardingText.PrivacyTitle),
    description = strings.get(OnboardingText.PrivacyBody),
  )

  // Marked only when state.visibility equals Public. A value matching neither option leaves both
  // cards unmarked.
  ProfileChoiceCard(
    title = strings.get(OnboardingText.PublicProfile),
    description = strings.get(OnboardingText.PublicProfileBody),
    selected = state.visibility == ProfileVisibility.Public,
    icon = R.drawable.ic_profile_lock_open,
    onClick = { onAction(OnboardingAction.VisibilitySelected(ProfileVisibility.Public)) },
  )
  Spacer(Modifier.height(8.dp))
  ProfileChoiceCard(
    title = strings.get(OnboardingText.PrivateProfile),
    description = strings.get(OnboardingText.PrivateProfileBody),
    selected = state.visibility == ProfileVisibility.Private,
    icon = R.drawable.ic_profile_lock,
    onClick = { onAction(OnboardingAction.VisibilitySelected(ProfileVisibility.Private)) },
  )

  Spacer(Modifier.height(18.dp))
  // The step has no root layout of its own, so the caller's container places the header, cards,
  // spacers and this panel. The panel's padding is applied after the background, so it falls
  // inside the rounded surface.
  Column(
    modifier = Modifier
      .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(18.dp))
      .padding(16.dp),
  ) {
    PulsingText(strings.get(OnboardingText.PrivateInfoTitle), style = MaterialTheme.typography.labelLarge)
    PulsingText(
      text = strings.get(OnboardingText.PrivateInfoBody),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.labelMedium,
    )
  }
}

@Preview(showBackground = true, name = "Profile visibility Persian light")
@Composable
private fun ProfileVisibilityPersianLightPreview() {
  // Fixes the language and theme, and passes an empty onAction, so taps in the preview change
  // nothing.
  OnboardingPreview(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
    ProfileVisibilityStep(onboardingPreviewState(), onAction = {})
  }
}

@Preview(showBackground = true, name = "Profile visibility English dark")
@Composable
private fun ProfileVisibilityEnglishDarkPreview() {
  OnboardingPreview(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
    ProfileVisibilityStep(onboardingPreviewState(), onAction = {})
  }
}
