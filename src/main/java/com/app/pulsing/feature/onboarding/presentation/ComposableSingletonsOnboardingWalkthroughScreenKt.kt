/*
 * Holds two composable lambdas that render OnboardingWalkthroughScreen with a state set to the
 * Walkthrough stage and every other field at its default.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$OnboardingWalkthroughScreenKt`
{
    // The second argument is an empty lambda, so nothing happens when the screen invokes it.
    val `lambda$-998953080`: @Composable () -> Unit = {
        OnboardingWalkthroughScreen(
            OnboardingUiState(
                stage = OnboardingStage.Walkthrough
            ),
            {}
        )
    }
    
    // Identical to the lambda above: it builds the same state and the same no-op callback.
    val `lambda$-1643747404`: @Composable () -> Unit = {
        OnboardingWalkthroughScreen(
            OnboardingUiState(
                stage = OnboardingStage.Walkthrough
            ),
            {}
        )
    }
}
