/*
 * Shows the profession step of verification as three stages, chosen from state.profession: a
 * searchable profession catalog, then a level list, then experience ranges. Each stage only sends
 * taps as VerificationAction values through onAction, so moving between stages depends on whatever
 * updates VerificationUiState. In the later stages, the summary line sends ChangeProfession or
 * ChangeProfessionLevel to step back a stage.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingCatalogImageIcon
import com.app.pulsing.core.designsystem.component.PulsingReveal
import com.app.pulsing.feature.verification.R
import com.app.pulsing.feature.verification.domain.model.VerificationProfession

@Composable
internal fun VerificationProfessionStep(
    state: VerificationUiState,
    onAction: (VerificationAction) -> Unit,
) {
    val selection = state.profession
    Column(Modifier.fillMaxWidth()) {
        VerificationHeading(
            title = stringResource(R.string.verification_profession_title),
            body = stringResource(R.string.verification_profession_body)
        )
        // The three reveal conditions cover every case with no overlap, so exactly one stage is
        // visible: no selection, a selection with a null or blank level, or a selection with a
        // level set.
        PulsingReveal(selection == null) {
            ProfessionCatalog(state = state, onAction = onAction)
        }
        PulsingReveal(selection != null && selection.level.isNullOrBlank()) {
            ProfessionLevel(state = state, onAction = onAction)
        }
        PulsingReveal(selection != null && !selection.level.isNullOrBlank()) {
            ProfessionExperience(state = state, onAction = onAction)
        }
    }
}

@Composable
private fun ProfessionCatalog(state: VerificationUiState, onAction: (VerificationAction) -> Unit) {
    Column {
        VerificationStagedSectionTitle(title = stringResource(R.string.verification_profession_list))
        VerificationProfessionSearchField(
            value = state.professionQuery,
            placeholder = stringResource(R.string.verification_profession_search),
            clearDescription = stringResource(R.string.verification_clear_profession_search),
            onValueChange = remember(onAction) {{ onAction(VerificationAction.ProfessionQueryChanged(it)) } }
        )
        Spacer(Modifier.height(12.dp))
        // Loading is checked first, so the loading view shows even if earlier items are still in
        // state. A null professions value and an empty item list both lead to the empty view.
        when {
            state.professionsLoading -> VerificationProfessionLoading()
            state.professions?.items.isNullOrEmpty() -> VerificationProfessionEmpty()
            else -> {
                // The local copy is read inside the list lambda, but it keeps a nullable type, so
                // the safe calls are still needed.
                val professions = state.professions; VerificationStagedChoiceList {
                professions?.items?.forEach { profession ->
                    ProfessionRow(
                        profession = profession,
                        onAction = onAction
                    )
                }
            }
            }
        }
    }
}

@Composable
private fun ProfessionRow(
    profession: VerificationProfession,
    onAction: (VerificationAction) -> Unit,
) {
    VerificationChoiceRow(
        title = profession.title,
        selected = false,
        subtitle = profession.description,
        leadingContent = { PulsingCatalogImageIcon(profession.iconUrl, null) },
        onClick = remember(onAction, profession) {{ onAction(VerificationAction.SelectProfession(profession.id)) } }
    )
}

@Composable
private fun ProfessionLevel(state: VerificationUiState, onAction: (VerificationAction) -> Unit) {
    // If this returns null, orEmpty below fills the summary's value with an empty title.
    val selected = state.selectedProfession()
    Column {
        VerificationStagedSectionTitle(
            title = stringResource(R.string.verification_profession_level),
            body = stringResource(R.string.verification_profession_level_body),
            summary = stringResource(R.string.verification_change_value, selected?.title.orEmpty()),
            onSummaryClick = remember(onAction) {{ onAction(VerificationAction.ChangeProfession) } },
        )
        VerificationStagedChoiceList {
            verificationProfessionLevels().forEach { item ->
            VerificationChoiceRow(
                title = stringResource(item.title),
                subtitle = stringResource(item.body),
                selected = false,
                onClick = remember(onAction, item) {{ onAction(VerificationAction.SelectProfessionLevel(item.value)) } }
            )
        }
        }
    }
}

@Composable
private fun ProfessionExperience(
    state: VerificationUiState,
    onAction: (VerificationAction) -> Unit,
) {
    // Returns without drawing anything when no profession is selected, even though the caller only
    // reveals this stage when one is.
    val selection = state.profession ?: return
    // Finds the stored level by value. If no entry matches, the summary below falls back to an
    // empty string.
    val selectedLevel = verificationProfessionLevels().firstOrNull { it.value == selection.level }
    Column {
        VerificationStagedSectionTitle(
            title = stringResource(R.string.verification_profession_experience),
            body = stringResource(R.string.verification_profession_experience_body),
            summary = stringResource(R.string.verification_change_value, selectedLevel?.let { stringResource(it.title) }.orEmpty()),
            onSummaryClick = remember(onAction) {{ onAction(VerificationAction.ChangeProfessionLevel) } },
        )
        VerificationStagedChoiceList {
            verificationExperienceRanges().forEach { item ->
            VerificationChoiceRow(
                title = stringResource(item.title),
                subtitle = stringResource(item.body),
                selected = selection.experience == item.value,onClick = remember(onAction, item) {{ onAction(VerificationAction.SelectExperience(item.value)) } }
            )
        }
        }
    }
}
