/*
 * Connects the home screen to navigation by turning each PulseHomeAction into the matching
 * callback. It also provides language-specific strings and examples to everything below it.
 */
@file:JvmName("PulseHomeRouteKt")

package com.app.pulsing.feature.pulse.presentation.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.app.pulsing.core.common.AppLanguage

@Composable
fun PulseHomeRoute(
    language: AppLanguage,
    onCreatePulse: () -> Unit,
    onUpgradeSubscription: () -> Unit,
    isSubscribed: Boolean,
    onOpenNotifications: () -> Unit,
) {
    // The provider must wrap the screen, because LocalPulseHomeStrings throws when read without
    // one.
    PulseHomeStringsProvider(language = language) {
        // The examples follow the language, so changing the language changes the list.
        val examples = rememberPulseHomeExamples(language)
        val uiState = PulseHomeUiState(examples = examples)
        // The lambda is keyed on the three callbacks. It is rebuilt only when one of them changes,
        // so the screen gets the same reference across recompositions.
        val onAction = remember<(PulseHomeAction) -> Unit>(
            onCreatePulse,
            onUpgradeSubscription,
            onOpenNotifications,
        ) {
            { action ->
                when (action) {
                    // The when has no else branch. A new action will not compile until it is
                    // mapped here.
                    PulseHomeAction.CreatePulse -> onCreatePulse()
                    PulseHomeAction.UpgradeSubscription -> onUpgradeSubscription()
                    PulseHomeAction.OpenNotifications -> onOpenNotifications()
                }
            }
        }
        PulseHomeScreen(
            state = uiState,
            onAction = onAction,
        )
    }
}
