/*
 * Renders the profession part of pulse creation as three steps: choose a profession, then a skill
 * level, then an experience range. Which step shows depends only on `answers.profession`: step 1
 * when it is null, step 2 when it has no level, step 3 once a level is set. The page holds no
 * answer state of its own. Each click builds a changed copy of `answers` and hands it to
 * `onUpdate`, so the caller must store it and recompose for the next step to appear. The search
 * text is also owned by the caller through `query` and `onQueryChange`.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseExperienceRange
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseProfessionAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseProfessionCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseSkillLevel

/**
 * The three `PulseReveal` conditions never overlap, so only one step is active at a time. Callers
 * that skip feeding `onUpdate` results back into `answers` will see the page stay on the same
 * step.
 */
@Composable
fun PulseProfessionPage(
    answers: PulseCreationAnswers,
    catalog: PulseProfessionCatalog?,
    query: String,
    onQueryChange: (String) -> Unit,
    onUpdate: (PulseCreationAnswers) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The copy supplies every title, label and description, and the composition must provide it.
    val copy = LocalPulseCreationCopy.current
    // This local value is read by all three reveal conditions and by the click lambdas below.
    val profession = answers.profession

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PulseCreationHeading(
            title = copy.featureTitle(PulseFeatureKey.Profession),
            subtitle = copy.featureSubtitle(PulseFeatureKey.Profession),
        )
        // Step 1: pick a profession from the catalog
        PulseReveal(profession == null) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                PulseSectionTitle(title = copy.chooseProfession)
                PulseSearchField(
                    query = query,
                    placeholder = copy.text(R.string.pulse_creation_profession_search),
                    onQueryChange = onQueryChange,
                )
                Spacer(Modifier.height(12.dp))
                PulseChoiceList {
                    // A null catalog shows an empty list rather than failing. The list is drawn
                    // from whatever `items` the catalog holds; this page never filters it by
                    // `query`.
                    catalog?.items.orEmpty().forEach { item ->
                        val selectProfession = remember(onUpdate, answers, catalog, item) {
                            {
                                // The catalog's `revision` is stored with the chosen item, so the
                                // answer records which catalog version the profession came from.
                                // If the catalog is null when the click fires, nothing is sent.
                                catalog?.also { selectedCatalog ->
                                    onUpdate(
                                        answers.copy(
                                            profession = PulseProfessionAnswer(selectedCatalog.revision, item),
                                        ),
                                    )
                                }
                                // The trailing `Unit` makes the lambda return Unit rather than the
                                // nullable catalog from `also`, so it fits as an `onClick`
                                // handler.
                                Unit
                            }
                        }
                        PulseChoiceRow(
                            title = item.title,
                            subtitle = item.description,
                            selected = false,
                            onClick = selectProfession,
                            leadingIcon = {
                                PulseGoalPngIcon(
                                    item.icon.url,
                                    item.icon.renderingMode,
                                    null,
                                    MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            },
                        )
                    }
                }
            }
        }
        // Step 2: pick a skill level once a profession is chosen
        PulseReveal(profession != null && profession.level == null) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The change action clears the whole profession, which sends the page back to step
                // 1. The action label shows the chosen profession's title, or an empty string if
                // none is set.
                PulseSectionTitle(
                    title = copy.professionLevel,
                    actionLabel = copy.text(R.string.pulse_creation_change_value, profession?.profession?.title.orEmpty()),
                    onAction = remember(onUpdate, answers) {
                        { onUpdate(answers.copy(profession = null)) }
                    },
                    supportingText = copy.text(R.string.pulse_creation_profession_level_supporting),
                )
                PulseChoiceList {
                    // Levels are listed in their enum declaration order.
                    PulseSkillLevel.entries.forEach { level ->
                        val selectLevel = remember(profession, onUpdate, answers, level) {
                            {
                                // The click only updates when a profession is present. Setting a
                                // level keeps the profession and its revision and changes only
                                // `level`.
                                val currentProfession = profession
                                if (currentProfession != null) {
                                    onUpdate(
                                        answers.copy(
                                            profession = currentProfession.copy(level = level),
                                        ),
                                    )
                                }
                                // The explicit `Unit` keeps the lambda's result Unit, since the
                                // `if` has no else branch.
                                Unit
                            }
                        }
                        PulseChoiceRow(
                            title = copy.skill(level),
                            subtitle = copy.skillDescription(level),
                            selected = profession?.level == level,
                            onClick = selectLevel,
                            leadingIcon = {
                                PulseSelectionLeadingIcon(
                                    imageVector = PulseSelectionIcons.skill,
                                    selected = profession?.level == level,
                                )
                            },
                        )
                    }
                }
            }
        }
        // Step 3: pick an experience range once a level is chosen
        PulseReveal(profession?.level != null) {
            // The `let` gives the rest of this block a non-null profession. If it were null, this
            // step would draw nothing even while revealed.
            profession?.let { selectedProfession ->
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Clearing the level also clears the experience. With the profession still set
                    // and the level null, step 2's condition holds again, so this action goes back
                    // one step without keeping a stale experience.
                    val removeLevel = remember(onUpdate, answers, selectedProfession) {
                        {
                            onUpdate(
                                answers.copy(
                                    profession = selectedProfession.copy(
                                        level = null,
                                        experience = null,
                                    ),
                                ),
                            )
                        }
                    }
                    // The action label names the current skill. It falls back to an empty string
                    // if the level is null.
                    PulseSectionTitle(
                        title = copy.professionExperience,
                        actionLabel = copy.text(R.string.pulse_creation_change_value, selectedProfession.level?.let(copy::skill).orEmpty()),
                        onAction = removeLevel,
                        supportingText = copy.text(R.string.pulse_creation_profession_experience_supporting),
                    )
                    PulseChoiceList {
                        // Ranges are listed in enum declaration order. Picking one keeps the level
                        // set, so this step stays visible and the chosen row is marked selected
                        // instead of the page moving on.
                        PulseExperienceRange.entries.forEach { experience ->
                            val selectExperience = remember(onUpdate, answers, selectedProfession, experience) {
                                {
                                    // The copy starts from the captured `selectedProfession`, so
                                    // `remember` lists it as a key. A changed profession then
                                    // gives a fresh lambda and does not write back an outdated
                                    // level.
                                    onUpdate(
                                        answers.copy(
                                            profession = selectedProfession.copy(experience = experience),
                                        ),
                                    )
                                }
                            }
                            // The same equality check drives both the row's selected state and its
                            // icon, so the two stay in step for the chosen range.
                            PulseChoiceRow(
                                title = copy.experience(experience),
                                subtitle = copy.experienceDescription(experience),
                                selected = selectedProfession.experience == experience,
                                onClick = selectExperience,
                                leadingIcon = {
                                    PulseSelectionLeadingIcon(
                                        imageVector = PulseSelectionIcons.professionExperience,
                                        selected = selectedProfession.experience == experience,
                                    )
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
