/*
 * Holds two composable lambdas that render ProfileBirthdayStep at the Profile stage with a no-op
 * second argument. Only the language varies between them.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage

internal object `ComposableSingletons$ProfileBirthdayStepKt`
{
    // Omits language, so the OnboardingUiState default applies.
    val `lambda$-1139800679`: @Composable () -> Unit = {
        ProfileBirthdayStep(
            OnboardingUiState(
                stage = OnboardingStage.Profile
            ),
            {}
        )
    }
    
    // Sets English explicitly and keeps the rest of the state unchanged.
    val `lambda$-1730327719`: @Composable () -> Unit = {
        ProfileBirthdayStep(
            OnboardingUiState(
                language = AppLanguage.English,
                stage = OnboardingStage.Profile
            ),
            {}
        )
    }
}
