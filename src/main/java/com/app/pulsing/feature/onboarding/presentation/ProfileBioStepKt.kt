/*
 * Renders the bio step of profile onboarding: a header, a multiline field and a length counter.
 * The field shows state.bio and reports each edit as a BioChanged action, so the text on screen
 * follows whatever the state holder stores. Every visible string is looked up in
 * LocalOnboardingStrings by an OnboardingText key. The two previews render the step in Persian
 * with the light theme and in English with the dark theme.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingText

@Composable
fun ProfileBioStep(
    state: OnboardingUiState,
    onAction: (OnboardingAction) -> Unit,
) {
    val strings = LocalOnboardingStrings.current
    ProfileStepHeader(
        eyebrow = strings[OnboardingText.BioEyebrow],
        title = strings[OnboardingText.BioTitle],
        description = strings[OnboardingText.BioBody],
    )
    // The value passed in is always state.bio, so an edit shows only after the state holder
    // applies BioChanged.
    ProfileOnboardingField(
        label = strings[OnboardingText.BioLabel],
        description = strings[OnboardingText.BioFieldBody],
        value = state.bio,
        placeholder = strings[OnboardingText.BioPlaceholder],
        language = state.language,
        multiline = true,
        onValueChange = { onAction(OnboardingAction.BioChanged(it)) },
    )
    // Shows the current length against a fixed 150, e.g. 42/150; String.length counts UTF-16
    // units, so some emoji count as two.
    PulsingText(text = "${state.bio.length}/150", modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium, textAlign = TextAlign.End)
}

/**
 * Both previews start from a default OnboardingUiState at the Profile stage with a no-op onAction,
 * so typing in them changes nothing.
 */
@Preview(showBackground = true)
@Composable
private fun ProfileBioPersianLightPreview() { OnboardingPreview(AppLanguage.Persian, ThemeMode.Light) { ProfileBioStep(OnboardingUiState(stage = OnboardingStage.Profile), {}) } }

@Preview(showBackground = true)
@Composable
private fun ProfileBioEnglishDarkPreview() { OnboardingPreview(AppLanguage.English, ThemeMode.Dark) { ProfileBioStep(OnboardingUiState(stage = OnboardingStage.Profile), {}) } }
