/*
 * Shows up to two metadata entries, one for a clock text and one for a location text, each as a
 * tinted icon beside text, and picks a side-by-side or stacked placement for them.
 * DiscoveryPulseMetadata builds the entry list from the non-null texts and emits each entry as a
 * child of the fit layout. The layout's measure policy reads each child's unwrapped width, passes
 * those widths to discoveryMetadataArrangement for the decision, then measures and places the
 * children to match. The decision function takes plain pixel integers, so it can run apart from
 * composition.
 */
package com.app.pulsing.feature.discover.presentation.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.discover.R

/**
 * Each entry's text wraps to at most this many lines before it ends in an ellipsis.
 */
internal const val DiscoveryMetadataMaxLines = 2

@Composable
fun DiscoveryPulseMetadata(
    clockText: String?,
    locationText: String?,
    color: Color,
    modifier: Modifier = Modifier,
    iconSize: Dp = 13.dp,
    horizontalSpacing: Dp = 10.dp,
    verticalSpacing: Dp = 4.dp,
    itemSpacing: Dp = 4.dp,
    style: TextStyle = discoveryMicroTextStyle(),
) {
    // List order is display order, clock before location; a null text drops its entry, so the list
    // holds zero, one or two items.
    val items = listOfNotNull(
        clockText?.let { R.drawable.ic_discover_clock to it },
        locationText?.let { R.drawable.ic_discover_location to it },
    )
    // With both texts null nothing is emitted, so the component takes no space and the modifier is
    // not used.
    if (items.isEmpty()) return

    // fillMaxWidth makes the layout fill the incoming width when it is bounded, and that same
    // maxWidth is what the fit check compares against.
    DiscoveryMetadataFitLayout(
        horizontalSpacing = horizontalSpacing,
        verticalSpacing = verticalSpacing,
        modifier = modifier.fillMaxWidth(),
    ) {
        items.forEach { (iconRes, text) ->
            DiscoveryMetadataItem(
                iconRes = iconRes,
                text = text,
                color = color,
                iconSize = iconSize,
                spacing = itemSpacing,
                style = style,
            )
        }
    }
}

@Composable
private fun DiscoveryMetadataItem(
    iconRes: Int,
    text: String,
    color: Color,
    iconSize: Dp,
    spacing: Dp,
    style: TextStyle,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.Top,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.padding(top = 2.dp).size(iconSize),
            tint = color,
        )
        PulsingText(
            text = text,
            color = color,
            maxLines = DiscoveryMetadataMaxLines,
            overflow = TextOverflow.Ellipsis,
            style = style,
        )
    }
}

// Places the items in one row when they fit at their preferred widths, otherwise stacks them vertically.
@Composable
private fun DiscoveryMetadataFitLayout(
    horizontalSpacing: Dp,
    verticalSpacing: Dp,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Keyed on both spacings, so the policy object is rebuilt only when one of them changes and
    // measure always converts the current values.
    val measurePolicy = remember(horizontalSpacing, verticalSpacing) {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints,
            ): MeasureResult {
                val horizontalSpacingPx = horizontalSpacing.roundToPx()
                val verticalSpacingPx = verticalSpacing.roundToPx()
                // Max intrinsic width is the width each entry needs without wrapping its text,
                // which is what decides whether the row fits.
                val preferredItemWidths = measurables.map { measurable ->
                    measurable.maxIntrinsicWidth(Constraints.Infinity)
                }
                val arrangement = discoveryMetadataArrangement(
                    availableWidth = constraints.maxWidth,
                    itemWidths = preferredItemWidths,
                    horizontalSpacing = horizontalSpacingPx,
                )
                // Zeroing the minimums stops fillMaxWidth's min width from stretching each child;
                // children still get the full maxWidth and wrap only if wider.
                val itemConstraints = constraints.copy(minWidth = 0, minHeight = 0)
                val placeables = measurables.map { measurable -> measurable.measure(itemConstraints) }

                // Unbounded horizontal width sums children plus gaps, e.g. widths 80 and 60 with
                // 10px spacing give 150.
                val width = when {
                    constraints.hasBoundedWidth -> constraints.maxWidth
                    arrangement == DiscoveryMetadataArrangement.Horizontal ->
                        placeables.sumOf { placeable -> placeable.width } +
                            horizontalSpacingPx * (placeables.size - 1).coerceAtLeast(0)
                    else -> placeables.maxOfOrNull { placeable -> placeable.width } ?: constraints.minWidth
                }
                // Stacked height adds the gaps between children, e.g. two 16px children with a 4px
                // gap give 36.
                val height = when (arrangement) {
                    DiscoveryMetadataArrangement.Horizontal -> placeables.maxOfOrNull { placeable -> placeable.height } ?: 0
                    DiscoveryMetadataArrangement.Stacked -> {
                        placeables.sumOf { placeable -> placeable.height } +
                            verticalSpacingPx * (placeables.size - 1).coerceAtLeast(0)
                    }
                }

                // Coercing keeps the reported size inside the incoming constraints even when the
                // summed content is larger.
                return layout(
                    width = width.coerceIn(constraints.minWidth, constraints.maxWidth),
                    height = height.coerceIn(constraints.minHeight, constraints.maxHeight),
                ) {
                    when (arrangement) {
                        DiscoveryMetadataArrangement.Horizontal -> {
                            // placeRelative mirrors x under right-to-left layout, so the first
                            // entry starts at the leading edge.
                            var x = 0
                            placeables.forEach { placeable ->
                                placeable.placeRelative(x = x, y = 0)
                                x += placeable.width + horizontalSpacingPx
                            }
                        }
                        DiscoveryMetadataArrangement.Stacked -> {
                            var y = 0
                            placeables.forEach { placeable ->
                                placeable.placeRelative(x = 0, y = y)
                                y += placeable.height + verticalSpacingPx
                            }
                        }
                    }
                }
            }
        }
    }
    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = measurePolicy,
    )
}

/**
 * Result of the fit check: Horizontal puts entries on one row in list order, Stacked puts them in
 * a column in list order.
 */
enum class DiscoveryMetadataArrangement {
    Horizontal,
    Stacked,
}

// Fewer than two items or an unbounded width always stay on one row.
fun discoveryMetadataArrangement(
    availableWidth: Int,
    itemWidths: List<Int>,
    horizontalSpacing: Int,
): DiscoveryMetadataArrangement {
    // With zero or one item there is nothing to wrap, and an infinite width can hold any row.
    if (itemWidths.size < 2 || availableWidth == Constraints.Infinity) {
        return DiscoveryMetadataArrangement.Horizontal
    }
    // Summing as Long keeps very large widths from overflowing Int; e.g. widths 120 and 90 with
    // spacing 10 need 220, so 200 available stacks while 220 stays horizontal.
    val requiredWidth = itemWidths.sumOf { width -> width.toLong() } +
        horizontalSpacing.toLong() * (itemWidths.size - 1)
    return if (requiredWidth <= availableWidth) {
        DiscoveryMetadataArrangement.Horizontal
    } else {
        DiscoveryMetadataArrangement.Stacked
    }
}
