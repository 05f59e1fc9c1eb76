/*
 * Builds the audience and companion-skill steps of pulse creation as Compose pages that hold no
 * answer state of their own. Each page reads a PulseCreationAnswers value and reports every choice
 * by passing a modified copy to onUpdate, so the caller owns the state and recomposes with the new
 * value. The audience page is a chained flow: its gender, age and participation sections are shown
 * or hidden from the current answer, and each earlier choice clears the later ones. Age entry goes
 * through PulseAgeDetails and PulseAgeSelector dropdowns, which treat UNSELECTED_AGE as unset
 * until a value in the allowed range is picked, and isUiComplete decides when the flow moves on to
 * participation.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAge
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceGender
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseParticipation
import com.app.pulsing.feature.pulse.domain.model.PulseSkillLevel

/**
 * Section visibility is driven only by answers.audience. The gender list shows while gender is
 * null, the age section shows once gender is set and until isUiComplete holds, and then the
 * participation list appears. Picking the Any age mode completes the age at once, so the flow goes
 * straight to participation.
 */
@Composable
fun PulseAudiencePage(
    answers: PulseCreationAnswers,
    onUpdate: (PulseCreationAnswers) -> Unit,
    modifier: Modifier = Modifier
) {
    val copy = LocalPulseCreationCopy.current
    // A missing audience is read as a default-constructed PulseAudienceAnswer, so the visibility
    // checks below can read its fields without a null check on the answer itself.
    val audience = answers.audience ?: PulseAudienceAnswer()
    Column(modifier = modifier) {
        PulseCreationHeading(copy.featureTitle(PulseFeatureKey.Audience), copy.featureSubtitle(PulseFeatureKey.Audience))

        PulseReveal(visible = audience.gender == null) {
            Column {
                PulseSectionTitle(
                    title = copy.audienceGender,
                    supportingText = copy.text(R.string.pulse_creation_audience_gender_supporting)
                )
                PulseChoiceList {
                    PulseAudienceGender.entries.forEach { gender ->
                        val selected = audience.gender == gender
                        // Tapping a gender builds a new PulseAudienceAnswer from that gender
                        // alone, so any age or participation held before is not carried over.
                        PulseChoiceRow(
                            title = copy.gender(gender),
                            subtitle = copy.genderDescription(gender),
                            selected = selected,
                            onClick = { onUpdate(answers.copy(audience = PulseAudienceAnswer(gender = gender))) },
                            leadingIcon = {
                                PulseSelectionLeadingIcon(
                                    imageVector = gender.selectionIcon(),
                                    selected = selected
                                )
                            }
                        )
                    }
                }
            }
        }

        PulseReveal(visible = audience.gender != null && !audience.age.isUiComplete()) {
            Column {
                // The change-gender action replaces the audience with a default-constructed
                // PulseAudienceAnswer, the same value used above when no audience exists.
                PulseSectionTitle(
                    title = copy.audienceAge,
                    actionLabel = copy.text(R.string.pulse_creation_change_gender),
                    onAction = { onUpdate(answers.copy(audience = PulseAudienceAnswer())) },
                    supportingText = copy.text(R.string.pulse_creation_audience_age_supporting)
                )
                PulseChoiceList {
                    AgeMode.entries.forEach { mode ->
                        val selected = audience.age.mode() == mode
                        // Every mode change also clears participation, so it must be picked again
                        // after the new age.
                        PulseChoiceRow(
                            title = mode.title(copy),
                            subtitle = mode.description(copy),
                            selected = selected,
                            onClick = {
                                onUpdate(
                                    answers.copy(
                                        audience = audience.copy(
                                            age = when (mode) {
                                                // Specific and Range start at UNSELECTED_AGE, which
                                                // lies below MINIMUM_AUDIENCE_AGE, so isUiComplete
                                                // stays false and this section stays open until real
                                                // ages are picked.
                                                AgeMode.Specific -> PulseAudienceAge.Specific(UNSELECTED_AGE)
                                                AgeMode.Range -> PulseAudienceAge.Range(UNSELECTED_AGE, UNSELECTED_AGE)
                                                AgeMode.Any -> PulseAudienceAge.Any
                                            },
                                            participation = null
                                        )
                                    )
                                )
                            },
                            leadingIcon = { PulseSelectionLeadingIcon(PulseSelectionIcons.audienceAge, selected) }
                        )
                    }
                }
                // Only Specific and Range have values to pick, so the details panel stays hidden
                // for Any and for no age.
                PulseReveal(
                    visible = audience.age != null && audience.age !is PulseAudienceAge.Any
                ) {
                    // Age edits clear participation as well, so a participation answer always
                    // follows the latest age.
                    PulseAgeDetails(
                        age = audience.age,
                        onAgeChange = {
                            onUpdate(answers.copy(audience = audience.copy(age = it, participation = null)))
                        }
                    )
                }
            }
        }

        // Example: Range(25, 40) is complete, so this section opens and the age section above
        // hides; Range(25, 0) is not complete, so participation stays hidden.
        PulseReveal(visible = audience.age.isUiComplete()) {
            Column {
                // Change-age clears both age and participation, which makes isUiComplete false and
                // reopens the age section while keeping the chosen gender.
                PulseSectionTitle(
                    title = copy.audienceParticipation,
                    actionLabel = copy.text(R.string.pulse_creation_change_age),
                    onAction = {
                        onUpdate(answers.copy(audience = audience.copy(age = null, participation = null)))
                    },
                    supportingText = copy.text(R.string.pulse_creation_audience_participation_supporting)
                )
                PulseChoiceList {
                    PulseParticipation.entries.forEach { participation ->
                        val selected = audience.participation == participation
                        PulseChoiceRow(
                            title = copy.participation(participation),
                            subtitle = copy.participationDescription(participation),
                            selected = selected,
                            onClick = {
                                onUpdate(answers.copy(audience = audience.copy(participation = participation)))
                            },
                            leadingIcon = {
                                PulseSelectionLeadingIcon(
                                    imageVector = if (participation == PulseParticipation.Solo) {
                                        // Solo gets its own icon; every other participation option
                                        // shares the count icon.
                                        PulseSelectionIcons.audienceSolo
                                    } else {
                                        PulseSelectionIcons.audienceCount
                                    },
                                    selected = selected
                                )
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * The when covers all four gender entries as an expression, so adding an entry to
 * PulseAudienceGender will not compile until it gets an icon here.
 */
private fun PulseAudienceGender.selectionIcon(): ImageVector = when (this) {
    PulseAudienceGender.Man -> PulseSelectionIcons.genderMan
    PulseAudienceGender.Woman -> PulseSelectionIcons.genderWoman
    PulseAudienceGender.Couple -> PulseSelectionIcons.genderCouple
    PulseAudienceGender.AnyGender -> PulseSelectionIcons.genderAny
}

/**
 * Single-choice list: a row is selected when its skill equals answers.companionSkill, and tapping
 * it writes that skill into a copied answer without resetting any other field.
 */
@Composable
fun PulseCompanionSkillPage(
    answers: PulseCreationAnswers,
    onUpdate: (PulseCreationAnswers) -> Unit,
    modifier: Modifier = Modifier
) {
    val copy = LocalPulseCreationCopy.current
    Column(modifier = modifier) {
        PulseCreationHeading(copy.featureTitle(PulseFeatureKey.CompanionSkill), copy.featureSubtitle(PulseFeatureKey.CompanionSkill))
        PulseSectionTitle(copy.text(R.string.pulse_creation_skill_section)) {
            // The section icon is always drawn in its selected style, whatever the answer holds.
            PulseSelectionLeadingIcon(imageVector = PulseSelectionIcons.audienceCount, selected = true)
        }
        PulseChoiceList {
            PulseSkillLevel.entries.forEach { skill ->
                PulseChoiceRow(
                    title = copy.skill(skill),
                    subtitle = copy.skillDescription(skill),
                    selected = answers.companionSkill == skill,
                    onClick = { onUpdate(answers.copy(companionSkill = skill)) }
                )
            }
        }
    }
}

/**
 * A Specific age gets one selector and a Range gets two; any other value draws only the range
 * heading above an empty row.
 */
@Composable
private fun PulseAgeDetails(
    age: PulseAudienceAge?,
    onAgeChange: (PulseAudienceAge) -> Unit
) {
    val copy = LocalPulseCreationCopy.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.42f))
            .padding(16.dp)
    ) {
        PulsingText(
            text = when (age) {
                is PulseAudienceAge.Specific -> copy.text(R.string.pulse_creation_age_specific_heading)
                else -> copy.text(R.string.pulse_creation_age_range_heading)
            },
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleSmall
        )
        Row(
            modifier = Modifier.padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            when (age) {
                is PulseAudienceAge.Specific -> PulseAgeSelector(
                    label = copy.text(R.string.pulse_creation_age_label),
                    value = age.value,
                    range = MINIMUM_AUDIENCE_AGE..MAXIMUM_AUDIENCE_AGE,
                    onValueChange = { onAgeChange(PulseAudienceAge.Specific(it)) },
                    modifier = Modifier.weight(1f)
                )
                is PulseAudienceAge.Range -> {
                    // Changing the lower bound resets the upper bound to UNSELECTED_AGE, so an
                    // earlier upper value below the new lower bound cannot remain and must be
                    // picked again.
                    PulseAgeSelector(
                        label = copy.text(R.string.pulse_creation_from),
                        value = age.from,
                        range = MINIMUM_AUDIENCE_AGE..MAXIMUM_AUDIENCE_AGE,
                        onValueChange = { onAgeChange(PulseAudienceAge.Range(from = it, to = UNSELECTED_AGE)) },
                        modifier = Modifier.weight(1f)
                    )
                    // The upper selector offers only ages from the lower bound upward and stays
                    // disabled until a lower bound is chosen. Example: from = 30 gives options
                    // 30..100, while from = UNSELECTED_AGE (0) is lifted by coerceAtLeast to 18
                    // and leaves enabled false.
                    PulseAgeSelector(
                        label = copy.text(R.string.pulse_creation_to),
                        value = age.to,
                        range = age.from.coerceAtLeast(MINIMUM_AUDIENCE_AGE)..MAXIMUM_AUDIENCE_AGE,
                        onValueChange = { onAgeChange(PulseAudienceAge.Range(from = age.from, to = it)) },
                        modifier = Modifier.weight(1f),
                        enabled = age.from >= MINIMUM_AUDIENCE_AGE
                    )
                }
                else -> Unit
            }
        }
    }
}

/**
 * Dropdown picker for one integer: the trigger shows the value when it lies in range and a choose
 * prompt otherwise, and the menu lists every integer in range, closing before it reports the pick.
 */
@Composable
private fun PulseAgeSelector(
    label: String,
    value: Int,
    range: IntRange,
    onValueChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    val copy = LocalPulseCreationCopy.current
    // Open state is local to each selector and survives recomposition through remember, so the two
    // range selectors open independently.
    var expanded by remember { mutableStateOf(false) }
    Column(modifier = modifier) {
        PulsingText(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        Box(contentAlignment = Alignment.TopStart) {
            // UNSELECTED_AGE lies outside every range used here, so it shows as the prompt. With
            // range 18..100, value 0 shows the choose text and value 42 shows "42".
            PulseDropdownTrigger(
                label = if (value in range) value.toString() else copy.text(R.string.pulse_creation_choose),
                onClick = { expanded = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp),
                enabled = enabled
            )
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                containerColor = MaterialTheme.colorScheme.surfaceVariant
            ) {
                // One menu item is built per integer, so 18..100 yields 83 items.
                range.forEach { option ->
                    DropdownMenuItem(
                        text = { PulsingText(text = option.toString()) },
                        onClick = {
                            expanded = false
                            onValueChange(option)
                        }
                    )
                }
            }
        }
    }
}

/**
 * A null age maps to null, so no AgeMode row matches it and none is drawn selected.
 */
private fun PulseAudienceAge?.mode(): AgeMode? = when (this) {
    is PulseAudienceAge.Specific -> AgeMode.Specific
    is PulseAudienceAge.Range -> AgeMode.Range
    PulseAudienceAge.Any -> AgeMode.Any
    null -> null
}

// Ages outside the allowed range (such as UNSELECTED_AGE) count as not yet chosen.
private fun PulseAudienceAge?.isUiComplete(): Boolean = when (this) {
    is PulseAudienceAge.Specific -> value in MINIMUM_AUDIENCE_AGE..MAXIMUM_AUDIENCE_AGE
    is PulseAudienceAge.Range -> from in MINIMUM_AUDIENCE_AGE..MAXIMUM_AUDIENCE_AGE &&
        to in from..MAXIMUM_AUDIENCE_AGE
    // Any carries no values, so it counts as complete at once; null means no age mode has been
    // picked yet.
    PulseAudienceAge.Any -> true
    null -> false
}

private fun AgeMode.title(copy: PulseCreationCopy): String = when (this) {
    AgeMode.Specific -> copy.ageSpecific
    AgeMode.Range -> copy.ageRange
    AgeMode.Any -> copy.ageAny
}

private fun AgeMode.description(copy: PulseCreationCopy): String = copy.text(
    when (this) {
        AgeMode.Specific -> R.string.pulse_creation_age_specific_description
        AgeMode.Range -> R.string.pulse_creation_age_range_description
        AgeMode.Any -> R.string.pulse_creation_age_any_description
    }
)

/**
 * Inclusive bounds for every age selector and for the completeness check.
 */
private const val MINIMUM_AUDIENCE_AGE = 18
private const val MAXIMUM_AUDIENCE_AGE = 100
/**
 * Sits below MINIMUM_AUDIENCE_AGE so that both the trigger label and isUiComplete read it as
 * unset. It must stay outside 18..100 for those checks to work.
 */
private const val UNSELECTED_AGE = 0
