/*
 * Holds two composable lambdas that render ProfileBioStep at the Profile stage with an empty
 * lambda as the second argument. The two differ only in language.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage

internal object `ComposableSingletons$ProfileBioStepKt`
{
    // Language is left at the OnboardingUiState default, unlike the English variant below.
    val `lambda$662151341`: @Composable () -> Unit = {
        ProfileBioStep(
            OnboardingUiState(
                stage = OnboardingStage.Profile
            ),
            {}
        )
    }
    
    val `lambda$460803683`: @Composable () -> Unit = {
        ProfileBioStep(
            OnboardingUiState(
                language = AppLanguage.English,
                stage = OnboardingStage.Profile
            ),
            {}
        )
    }
}
