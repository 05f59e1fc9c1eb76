/*
 * Renders the interest-picking part of verification: a category group with a heading (icon, title,
 * optional description) and a wrapping row of toggle chips, plus loading and empty placeholders.
 * Selection state is owned by the caller. The group works out each chip's selected flag from the
 * passed list and reports taps upward through onToggle, so chips hold no selection of their own.
 * Each chip keeps only its press state, which drives a small scale animation. When a chip is
 * selected, a check mark animates in beside its label. A custom layout wraps the chips onto as
 * many rows as the width needs.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingCatalogImageIcon
import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingEmptyStateTextWidth
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.feature.verification.R
import com.app.pulsing.feature.verification.domain.model.VerificationInterestCategory
import com.app.pulsing.feature.verification.domain.model.VerificationInterestSelection

/**
 * Stateless: a chip changes look only after the caller updates selected. onToggle receives just
 * option.id, so the caller must already know the category if option ids repeat across categories.
 */
@Composable
internal fun VerificationInterestGroup(
    category: VerificationInterestCategory,
    selected: List<VerificationInterestSelection>,
    onToggle: (String) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        VerificationInterestGroupHeading(category)
        Spacer(modifier = Modifier.height(10.dp))
        VerificationInterestFlowLayout {
            category.options.forEach { option ->
                val isSelected = selected.any {
                    // A selection counts only when both ids match, so the same option id chosen
                    // under another category does not light this chip. The whole list is scanned
                    // once per option.
                    it.categoryId == category.id && it.optionId == option.id
                }
                VerificationInterestChip(
                    text = option.title,
                    selected = isSelected,
                    onClick = { onToggle(option.id) },
                )
            }
        }
    }
}

// Places children left to right, wrapping onto a new row when the next child would exceed the max width.
@Composable
private fun VerificationInterestFlowLayout(content: @Composable () -> Unit) {
    val spacing = 8.dp
    Layout(
        content = content,
        modifier = Modifier.fillMaxWidth(),
    ) { measurables, constraints ->
        val horizontalSpacingPx = spacing.roundToPx()
        // The same 8dp gap is used between chips in a row and between rows.
        val verticalSpacingPx = spacing.roundToPx()
        // Minimum width and height are zeroed so a parent's minimum cannot force every chip to
        // fill the row, while maxWidth still caps each chip.
        val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
        val placeables = measurables.map { measurable ->
            measurable.measure(looseConstraints)
        }
        // Despite its name, this holds one (x, y) offset per placeable in measurement order, and
        // the placement loop reads it by the same index.
        val rows = mutableListOf<Pair<Int, Int>>()
        var x = 0
        var y = 0
        var rowHeight = 0
        var gridWidth = 0

        placeables.forEach { placeable ->
            if (x > 0 && x + placeable.width > constraints.maxWidth) {
                x = 0
                y += rowHeight + verticalSpacingPx
                rowHeight = 0
            }
            rows += x to y
            // x already includes the gap after this child. The next line subtracts that gap, so
            // the width ignores the trailing space. In the example gridWidth = max(120, 248, 120)
            // = 248.
            x += placeable.width + horizontalSpacingPx
            rowHeight = maxOf(rowHeight, placeable.height)
            gridWidth = maxOf(gridWidth, x - horizontalSpacingPx)
        }

        // Height is the top of the last row plus that row's tallest child.
        val layoutHeight = if (placeables.isEmpty()) {
            0
        } else {
            y + rowHeight
        }

        // Both sizes are clamped into the incoming constraints. Because of fillMaxWidth, a bounded
        // parent makes minWidth equal maxWidth, so the layout then takes the full width whatever
        // gridWidth is.
        layout(
            width = gridWidth.coerceIn(constraints.minWidth, constraints.maxWidth),
            height = layoutHeight.coerceIn(constraints.minHeight, constraints.maxHeight),
        ) {
            placeables.forEachIndexed { index, placeable ->
                val position = rows[index]
                // placeRelative mirrors x under right-to-left layout direction, so rows start from
                // the right there.
                placeable.placeRelative(
                    x = position.first,
                    y = position.second,
                )
            }
        }
    }
}

@Composable
private fun VerificationInterestGroupHeading(category: VerificationInterestCategory) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        VerificationInterestIcon(category.iconUrl)
        Column(modifier = Modifier.weight(1f)) {
            PulsingText(
                text = category.title,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                textAlign = TextAlign.Start,
            )
            // The description and its 2dp spacer appear only when the description has
            // non-whitespace text.
            if (category.description.isNotBlank()) {
                Spacer(modifier = Modifier.height(2.dp))
                PulsingText(
                    text = category.description,
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Normal),
                    textAlign = TextAlign.Start,
                )
            }
        }
    }
}

@Composable
private fun VerificationInterestIcon(iconUrl: String) {
    // A blank URL falls back to the bundled drawable tinted onSurfaceVariant, inside a 28dp box.
    if (iconUrl.isBlank()) {
        Box(modifier = Modifier.size(28.dp), contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(R.drawable.ic_verification_interest_briefcase),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant),
            )
        }
    } else {
        PulsingCatalogImageIcon(iconUrl, null)
    }
}

@Composable
private fun VerificationInterestChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // One remembered source feeds both toggleable and the pressed-state collector, so the scale
    // follows the same touches that toggle the chip.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // Shrinks to 97% while pressed and eases back to full size, each change taking 110ms.
    val pressScale by animateFloatAsState(
        targetValue = if (pressed) 0.97f else 1f,
        animationSpec = tween(110),
        label = "verificationInterestChipPress",
    )
    // The minimum-touch-size modifier comes first, so the tap area is sized before scaling.
    // graphicsLayer scaling changes only drawing, not layout or hit bounds.
    Box(
        modifier = Modifier
            .minimumInteractiveComponentSize()
            .graphicsLayer {
                scaleX = pressScale
                scaleY = pressScale
            }
            .toggleable(
                value = selected,
                interactionSource = interactionSource,
                indication = null,
                role = Role.Checkbox,
                onValueChange = { onClick() },
            ),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier
                .heightIn(min = 44.dp)
                .clip(RoundedCornerShape(50))
                .background(verificationInterestChipSurface(selected))
                .padding(horizontal = 11.dp, vertical = 7.dp),
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The check expands horizontally, so the label slides over instead of jumping when
            // selection changes.
            AnimatedVisibility(
                visible = selected,
                enter = expandHorizontally() + fadeIn(),
                exit = shrinkHorizontally() + fadeOut(),
            ) {
                VerificationInterestCheck()
            }
            PulsingText(
                text = text,
                color = if (selected) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurface
                },
                style = MaterialTheme.typography.bodySmall.copy(
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                ),
            )
        }
    }
}

@Composable
private fun verificationInterestChipSurface(selected: Boolean): Color {
    if (!selected) return MaterialTheme.colorScheme.surface
    // A background luminance below 0.5 is read as a dark theme and uses primaryContainer. Lighter
    // backgrounds use the fixed colour from PulsingColors.
    return if (MaterialTheme.colorScheme.background.luminance() < 0.5f) {
        MaterialTheme.colorScheme.primaryContainer
    } else {
        PulsingColors.verificationSelectionSurface
    }
}

@Composable
private fun VerificationInterestCheck() {
    // A 20dp primary-coloured circle with a 14dp check icon tinted onPrimary.
    Box(
        modifier = Modifier
            .size(20.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.primary),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_verification_interest_check),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onPrimary),
        )
    }
}

@Composable
internal fun VerificationInterestsLoading() {
    // The fixed 240dp height keeps the area from collapsing while the spinner shows.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(240.dp),
        contentAlignment = Alignment.Center,
    ) {
        PulsingContentLoadingIndicator()
    }
}

@Composable
internal fun VerificationInterestsEmpty(text: String) {
    // The empty message uses onSurfaceVariant text with 20dp vertical padding, and its width comes
    // from the shared empty-state modifier.
    PulsingText(
        text = text,
        modifier = Modifier.padding(vertical = 20.dp).pulsingEmptyStateTextWidth(),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
}
