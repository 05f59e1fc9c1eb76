/*
 * Search and choice widgets for picking a pulse goal category. The search field, feedback and
 * results are stateless: the caller owns the query, the loading flags and the selecting id, and
 * gets callbacks back. The choice list reads its rows, its selection and its per-row loading from
 * PulseCreateUiState. Search results and choice rows both render through PulseChoiceRow, and each
 * swaps its leading icon for a spinner while work for that row is pending. The private small icon
 * button serves both the clear control and the business hint.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategory
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategorySearchResult
import com.app.pulsing.feature.pulse.domain.model.PulseGoalCategoryType

/**
 * The clear button shows only while the query is not empty.
 */
@Composable
fun PulseGoalCategorySearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    onClear: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Labels are looked up through LocalPulseCreateStrings, read once here and reused for the
    // placeholder and both content descriptions.
    val strings = LocalPulseCreateStrings.current
    // The 52dp minimum matches the text field's own height: 15dp of vertical padding on each side
    // plus a 22sp line gives 52 at the default font scale. Larger font scales grow the row instead
    // of clipping it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 52.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.60f))
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The magnifier is decorative; the text field itself carries the spoken description.
        Icon(
            imageVector = PulseCreateIcons.Search,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Resolved before the field so the semantics lambda below only assigns a ready string.
        val searchContentDescription = strings.get(PulseCreateText.SearchContentDescription)
        // weight(1f) gives the field all the width left after the icon and the optional clear
        // button. When the button appears, the field narrows instead of the row overflowing.
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            singleLine = true,
            textStyle = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                lineHeight = 22.sp,
            ),
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { innerTextField ->
                Box {
                    // The placeholder sits in the same Box as innerTextField and is drawn first,
                    // so the cursor shows over it. It disappears as soon as query holds any
                    // character, spaces included.
                    if (query.isEmpty()) {
                        PulsingText(
                            text = strings.get(PulseCreateText.SearchPlaceholder),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp),
                        )
                    }
                    // innerTextField must be called exactly once inside decorationBox, since it
                    // draws the editable text and the cursor.
                    innerTextField()
                }
            },
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 15.dp)
                .semantics { contentDescription = searchContentDescription },
        )
        // onClear is a separate callback from onQueryChange, so clearing reaches the caller as its
        // own event, apart from ordinary edits.
        if (query.isNotEmpty()) {
            PulseSmallIconButton(
                icon = PulseCreateIcons.Close,
                contentDescription = strings.get(PulseCreateText.ClearSearchContentDescription),
                onClick = onClear,
            )
        }
    }
}

/**
 * A message under the search field, with a spinner while loading and an action only when both its
 * label and its callback are given.
 */
@Composable
fun PulseGoalSearchFeedback(
    message: String,
    isLoading: Boolean,
    actionLabel: String?,
    onAction: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The spinner is added above the message rather than replacing it, so a loading state
        // still shows text.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 2.dp,
            )
        }
        PulsingText(
            text = message,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp, lineHeight = 23.sp),
            textAlign = TextAlign.Center,
        )
        if (actionLabel != null && onAction != null) {
            PulseTextAction(label = actionLabel, onClick = onAction)
        }
    }
}

/**
 * Each result shows its category and the path leading to it. A Business result is locked: tapping
 * it calls onSelectLockedResult instead of selecting it. While a result's selection loads, it
 * shows a spinner and no result reacts to taps.
 */
@Composable
fun PulseGoalSearchResults(
    results: List<PulseGoalCategorySearchResult>,
    selectingResultId: String?,
    pathSeparator: String,
    onSelectResult: (PulseGoalCategorySearchResult) -> Unit,
    onSelectLockedResult: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Rows follow the order of results. The subtitle joins each path entry's title with
        // pathSeparator: for example, a path of Sport then Cycling with " › " gives "Sport ›
        // Cycling", and an empty path gives an empty subtitle.
        results.forEach { result ->
            val category = result.category
            val locked = category.categoryType == PulseGoalCategoryType.Business
            // Matched by category id, so the selected highlight marks only the result whose
            // selection is loading, not a previously chosen one.
            val selecting = selectingResultId == category.id
            PulseChoiceRow(
                title = category.title,
                subtitle = result.path.joinToString(separator = pathSeparator) { it.title },
                selected = selecting,
                onClick = {
                    when {
                        // This branch is checked before locked, so even a Business row stays
                        // silent while another result loads, and the loading row cannot be tapped
                        // twice.
                        selectingResultId != null -> Unit
                        locked -> onSelectLockedResult()
                        else -> onSelectResult(result)
                    }
                },
                leadingIcon = {
                    if (selecting) {
                        // The spinner takes precedence over the lock icon, though a locked row's
                        // own onClick never calls onSelectResult.
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = MaterialTheme.colorScheme.primary,
                            strokeWidth = 2.dp,
                        )
                    } else if (locked) {
                        Icon(
                            imageVector = PulseCreateIcons.Lock,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    } else {
                        // Unlocked, idle results show the category's own PNG icon in the neutral
                        // tint.
                        PulseGoalPngIcon(
                            url = category.iconUrl,
                            renderingMode = category.iconRenderingMode,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                },
            )
        }
    }
}

/**
 * The change label shows only when it is given.
 */
@Composable
fun PulseGoalSectionHeading(
    title: String,
    changeLabel: String?,
    onChangeSelection: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title takes the remaining width, which pushes the change label to the end edge.
        PulsingText(
            text = title,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
        )
        if (changeLabel != null) {
            PulseTextAction(label = changeLabel, onClick = onChangeSelection, minHeight = 40.dp)
        }
    }
}

/**
 * The visible categories of the current level. A row shows a spinner while its children load and
 * a chevron when it leads to a deeper level; a Business row also offers the business hint through
 * onChooseOther.
 */
@Composable
fun PulseGoalChoiceList(
    state: PulseCreateUiState,
    onSelectCategory: (PulseGoalCategory) -> Unit,
    onChooseOther: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val strings = LocalPulseCreateStrings.current
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Rows come straight from state.visibleCategories. Selection and per-row loading are both
        // asked of the state, so this list keeps no memory of its own.
        state.visibleCategories.forEach { category ->
            val selected = state.isSelected(category)
            // One tint is shared by the icon and the chevron: primary for the selected row and
            // onSurfaceVariant otherwise. The spinner always uses primary.
            val tint = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
            PulseChoiceRow(
                title = category.title,
                subtitle = category.description,
                selected = selected,
                onClick = { onSelectCategory(category) },
                leadingIcon = {
                    if (state.isLoading(category)) {
                        // isLoading replaces the icon even on a selected row. Unlike the search
                        // results, taps still reach onSelectCategory while a row loads.
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = MaterialTheme.colorScheme.primary,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        PulseGoalPngIcon(
                            url = category.iconUrl,
                            renderingMode = category.iconRenderingMode,
                            contentDescription = null,
                            tint = tint,
                        )
                    }
                },
                trailing = {
                    if (category.categoryType == PulseGoalCategoryType.Business) {
                        // The hint button sits in the row's trailing slot, so a Business row can
                        // show both it and a chevron.
                        PulseSmallIconButton(
                            icon = PulseCreateIcons.Premium,
                            contentDescription = strings.get(PulseCreateText.BusinessHintContentDescription),
                            onClick = onChooseOther,
                        )
                    }
                    if (state.showRowChevron && category.hasChildren) {
                        // The chevron needs both the screen-level showRowChevron flag and a
                        // category with children, so a leaf never shows one.
                        Icon(
                            imageVector = PulseCreateIcons.ChevronRight,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = tint,
                        )
                    }
                },
            )
        }
    }
}

/** A 32dp borderless tap target holding an 18dp icon, as the search clear and business hint use. */
@Composable
private fun PulseSmallIconButton(icon: ImageVector, contentDescription: String, onClick: () -> Unit) {
    // remember gives each button its own interaction source that survives recomposition. With
    // indication set to null, pressing draws no ripple.
    Box(
        modifier = Modifier
            .size(32.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The 18dp icon centred in a 32dp box leaves 7dp of touch area on every side.
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
