/*
 * Renders the interests step of pulse creation as two panels that swap visibility: a searchable
 * multi-select list of catalog categories, and the option list for one selected interest. The page
 * keeps no state of its own. Each tap builds a new PulseCreationAnswers copy and hands it to
 * onUpdate, so the caller must pass the updated answers, query and selectedIndex back in. Which
 * panel shows depends only on whether selectedIndex resolves to an existing interest.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseInterestCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseInterestSelection
import com.app.pulsing.feature.pulse.domain.model.PulseInterestsAnswer

/**
 * Upper bound on chosen categories. Taps past it leave the list unchanged rather than replacing an
 * entry.
 */
private const val MAX_INTERESTS = 8

@Composable
internal fun PulseInterestsPage(
    answers: PulseCreationAnswers,
    catalog: PulseInterestCatalog?,
    query: String,
    onQueryChange: (String) -> Unit,
    onUpdate: (PulseCreationAnswers) -> Unit,
    selectedIndex: Int? = null,
    onSelectedIndexChange: (Int?) -> Unit = {},
    onClear: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val copy = LocalPulseCreationCopy.current
    val interests = answers.interests
    // An out-of-range index, or answers with no interests, yields null. Null hides the options
    // panel and shows the category list.
    val selectedInterest = selectedIndex?.let { interests?.items?.getOrNull(it) }
    Column(modifier = modifier) {
        PulseCreationHeading(
            title = copy.featureTitle(PulseFeatureKey.Interests),
            subtitle = copy.featureSubtitle(PulseFeatureKey.Interests),
        )
        // This condition and the one on the second reveal are opposites, so only one panel is
        // visible at a time.
        PulseReveal(visible = selectedInterest == null) {
            Column {
                PulseSectionTitle(copy.chooseInterests)
                PulseSearchField(
                    query = query,
                    placeholder = copy.text(R.string.pulse_creation_interests_search),
                    onQueryChange = onQueryChange,
                )
                Spacer(Modifier.height(12.dp))
                PulseChoiceList {
                    // Rows come from catalog.items exactly as given, since query is not applied
                    // here. A null catalog renders no rows.
                    catalog?.items.orEmpty().forEach { category ->
                        val selectedCategory = answers.interests?.items?.firstOrNull { it.category.id == category.id }
                        PulseChoiceRow(
                            title = category.title,
                            subtitle = category.description,
                            selected = selectedCategory != null,
                            selectionMode = PulseChoiceSelectionMode.Multiple,
                            leadingIcon = {
                                PulseGoalPngIcon(
                                    url = category.icon.url,
                                    renderingMode = category.icon.renderingMode,
                                    contentDescription = null,
                                    tint = if (selectedCategory != null) {
                                        MaterialTheme.colorScheme.primary
                                    } else {
                                        MaterialTheme.colorScheme.onSurfaceVariant
                                    },
                                )
                            },
                            onClick = remember(answers.interests, selectedCategory, category, onUpdate, answers, catalog) {
                                {
                                    val current = answers.interests?.items.orEmpty()
                                    // Tapping a selected category removes it, along with any
                                    // option chosen for it. An unselected one is appended only
                                    // while fewer than MAX_INTERESTS are chosen. For example, with
                                    // 8 selected, a ninth tap keeps the same list, but onUpdate
                                    // still fires.
                                    val next = when {
                                        selectedCategory != null -> current.filterNot { it.category.id == category.id }
                                        current.size < MAX_INTERESTS -> current + PulseInterestSelection(category)
                                        else -> current
                                    }
                                    // A list that becomes empty is stored as null rather than as
                                    // an empty answer. Otherwise the answer records the catalog
                                    // revision, or 0 when no catalog is loaded.
                                    onUpdate(
                                        answers.copy(
                                            interests = if (next.isEmpty()) {
                                                null
                                            } else {
                                                PulseInterestsAnswer(catalog?.revision ?: 0, next)
                                            },
                                        ),
                                    )
                                }
                            },
                        )
                    }
                }
            }
        }
        PulseReveal(visible = selectedInterest != null) {
            Column {
                PulseSectionTitle(
                    title = selectedInterest?.category?.title ?: copy.interestOptions,
                    actionLabel = copy.text(R.string.pulse_creation_change_interests),
                    onAction = remember(onSelectedIndexChange, onClear) {
                        {
                            // The index is reset before onClear runs. Resetting it switches the
                            // page back to the category list once the caller passes the new index
                            // in.
                            onSelectedIndexChange(null)
                            onClear()
                        }
                    },
                )
                selectedInterest?.let { interest ->
                    PulseChoiceList {
                        // Selection is single-choice within the category, because a row is marked
                        // only when its id equals interest.option's id.
                        interest.category.options.forEach { option ->
                            PulseChoiceRow(
                                title = option.title,
                                selected = interest.option?.id == option.id,
                                onClick = remember(answers.interests, interest, option, onUpdate, answers) {
                                    {
                                        // Only the entry whose category id matches gets the new
                                        // option. Order and all other entries stay as they were.
                                        val updatedItems = answers.interests?.items.orEmpty().map {
                                            if (it.category.id == interest.category.id) it.copy(option = option) else it
                                        }
                                        // Copying the existing answer keeps its revision
                                        // unchanged. If interests is null, it stays null and
                                        // nothing is set.
                                        onUpdate(answers.copy(interests = answers.interests?.copy(items = updatedItems)))
                                    }
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
