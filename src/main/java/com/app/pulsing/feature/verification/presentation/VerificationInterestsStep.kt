/*
 * Renders the interests step of verification: a heading, then either a loading view, an
 * "unavailable" or "empty" message, or one interest group per category. Toggles go out through
 * onAction as ToggleInterest with the category id and option id. The current selection comes back
 * in through state.selectedInterests.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.app.pulsing.feature.verification.R

@Composable
internal fun VerificationInterestsStep(
    state: VerificationUiState,
    onAction: (VerificationAction) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        VerificationHeading(
            title = stringResource(R.string.verification_interests_title),
            body = stringResource(R.string.verification_interests_body)
        )
        Spacer(Modifier.height(24.dp))
        // Branches are checked in order, so the loading flag takes priority even when interests
        // are already present. A null interests value and an empty category list show different
        // messages.
        when {
            state.interestsLoading -> {
                VerificationInterestsLoading()
            }

            state.interests == null -> {
                VerificationInterestsEmpty(stringResource(R.string.verification_interests_unavailable))
            }

            state.interests.categories.isEmpty() -> {
                VerificationInterestsEmpty(stringResource(R.string.verification_interests_empty))
            }

            else -> {
                Column(verticalArrangement = Arrangement.spacedBy(22.dp)) {
                    // Every group receives the same selectedInterests. Each group's onToggle
                    // lambda captures its own category.id, so each action identifies which
                    // category the option belongs to.
                    state.interests.categories.forEach { category ->
                        VerificationInterestGroup(
                            category = category,
                            selected = state.selectedInterests,
                            onToggle = { optionId ->
                                onAction(VerificationAction.ToggleInterest(category.id, optionId))
                            }
                        )
                    }
                }
            }
        }
    }
}
