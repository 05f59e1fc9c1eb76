/*
 * Places children left to right and wraps to a new row when the next child would pass the maximum
 * width. Every child is measured first, positions go into a list, and the placement block reads
 * that list by index.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun PulsingFlowLayout(
    modifier: Modifier = Modifier,
    horizontalSpacing: Dp = 7.dp,
    verticalSpacing: Dp = 0.dp,
    content: @Composable () -> Unit,
) {
    // Remembered per spacing pair, so the policy is rebuilt only when a spacing changes.
    val measurePolicy = remember(horizontalSpacing, verticalSpacing) {
        MeasurePolicy { measurables, constraints ->
            val horizontalSpacingPx = horizontalSpacing.roundToPx()
            val verticalSpacingPx = verticalSpacing.roundToPx()
            // Zero minimums let children keep their natural size instead of being stretched to the
            // parent's minimum.
            val childConstraints = constraints.copy(minWidth = 0, minHeight = 0)
            val placeables = measurables.map { it.measure(childConstraints) }
            val placements = mutableListOf<Pair<Int, Int>>()
            var x = 0
            var y = 0
            var rowHeight = 0

            placeables.forEach { placeable ->
                // Wrap to a new row when the child would overflow the available width.
                if (x > 0 && x + placeable.width > constraints.maxWidth) {
                    x = 0
                    // With row heights 20 and 30 and 4px spacing, the third row starts at y = 58.
                    y += rowHeight + verticalSpacingPx
                    rowHeight = 0
                }
                placements += x to y
                // Spacing is added after each child, so the next wrap test includes the gap.
                x += placeable.width + horizontalSpacingPx
                rowHeight = maxOf(rowHeight, placeable.height)
            }

            // The height covers every row with no trailing gap, clamped to the incoming
            // constraints.
            val height = (y + rowHeight).coerceIn(constraints.minHeight, constraints.maxHeight)
            // The width always equals maxWidth, whatever the children's total width.
            layout(constraints.maxWidth, height) {
                placeables.forEachIndexed { index, placeable ->
                    val (x, y) = placements[index]
                    placeable.placeRelative(x = x, y = y)
                }
            }
        }
    }

    Layout(
        modifier = modifier,
        content = content,
        measurePolicy = measurePolicy,
    )
}
