/*
 * Renders the gender step of onboarding: a header and two choice cards, one male and one female,
 * with texts taken from the strings supplied through composition. The step only reads state.gender
 * to mark the matching card, and it sends a GenderSelected action on a tap. It never changes state
 * itself, so a card shows as selected only once the caller passes back an updated state. Two
 * previews render it, one in Persian with a light theme and one in English with a dark theme.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.feature.onboarding.R

@Composable
internal fun ProfileGenderStep(
    state: OnboardingUiState,
    onAction: (OnboardingAction) -> Unit
) {
    // Texts come from a composition local, so the step shows whatever strings the surrounding
    // provider supplies for the current language.
    val strings = LocalOnboardingStrings.current
    ProfileStepHeader(
        eyebrow = strings.get(OnboardingText.GenderEyebrow),
        title = strings.get(OnboardingText.GenderTitle),
        description = strings.get(OnboardingText.GenderBody)
    )
    ProfileChoiceCard(
        title = strings.get(OnboardingText.Male),
        description = strings.get(OnboardingText.MaleBody),
        selected = state.gender == Gender.Male,
        icon = R.drawable.ic_person
    ) {
        onAction(OnboardingAction.GenderSelected(Gender.Male))
    }
    Spacer(Modifier.height(8.dp))
    ProfileChoiceCard(
        title = strings.get(OnboardingText.Female),
        description = strings.get(OnboardingText.FemaleBody),
        selected = state.gender == Gender.Female,
        icon = R.drawable.ic_person_female
    ) {
        onAction(OnboardingAction.GenderSelected(Gender.Female))
    }
}

/**
 * Previews pass a no-op action handler, so tapping a card leaves the shown selection unchanged.
 */
@Composable
private fun ProfileGenderPersianLightPreview() {
    OnboardingPreview(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        ProfileGenderStep(state = onboardingPreviewState(), onAction = {})
    }
}

@Composable
private fun ProfileGenderEnglishDarkPreview() {
    OnboardingPreview(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        ProfileGenderStep(state = onboardingPreviewState(), onAction = {})
    }
}
