/*
 * Renders the reach step as one row per PulseReach value, marking the row whose value equals
 * answers.reach, then a titled preview card fed the same form and answers. A tap reports a copy of
 * PulseCreationAnswers with only reach replaced. The caller stores those answers and recomposes
 * this page with them.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseCreationForm
import com.app.pulsing.feature.pulse.domain.model.PulseReach

/**
 * Reach step: who may see the pulse, then a preview of it. Without canChooseReach the choices are
 * shown but taps leave the answer unchanged.
 */
@Composable
fun PulseReachPage(
    form: PulseCreationForm,
    answers: PulseCreationAnswers,
    profileName: String,
    profileDetail: String?,
    canChooseReach: Boolean,
    onAnswersChanged: (PulseCreationAnswers) -> Unit,
    modifier: Modifier = Modifier,
) {
    val copy = LocalPulseCreationCopy.current
    Column(modifier = modifier) {
        // The heading and section title come from LocalPulseCreationCopy, as does every row's
        // title, description and note.
        PulseCreationHeading(copy.reachTitle, copy.reachSubtitle)
        PulseSectionTitle(title = copy.reachSectionTitle)
        PulseChoiceList {
            // Rows follow the declaration order of PulseReach, so reordering the enum reorders the
            // choices.
            PulseReach.entries.forEach { reach ->
                val reachCopy = copy.reach(reach)
                // Exactly one row is marked whenever answers.reach holds a PulseReach value, since
                // the entries are distinct.
                val selected = answers.reach == reach
                PulseChoiceRow(
                    // Everyone is the recommended reach, so its title carries that label.
                    title = if (reach == PulseReach.Everyone) {
                        "${reachCopy.title} · ${copy.recommended}"
                    } else {
                        reachCopy.title
                    },
                    subtitle = "${reachCopy.description}\n${reachCopy.note}",
                    selected = selected,
                    onClick = {
                        if (canChooseReach) onAnswersChanged(answers.copy(reach = reach))
                    },
                    leadingIcon = { PulseSelectionLeadingIcon(reach.selectionIcon(), selected) },
                )
            }
        }
        PulsingText(
            text = copy.reachPreviewTitle,
            modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
        )
        PulsingText(
            text = copy.reachPreviewSubtitle,
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 12.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // The preview receives the current answers, so a reach change that is passed up and
        // returned redraws the preview along with the rows.
        PulseGoldPreviewCard(form, answers, profileName, profileDetail)
    }
}
