/*
 * Draws a rounded row of tab-like segments, one per item, and highlights the one whose key equals
 * selectedKey. Selection is controlled by the caller: a tap only reports that segment's key
 * through onSelect, and the highlight moves only once the caller passes that key back. Each
 * segment's key picks both its interaction source from a map built before layout and its selected
 * styling.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun PulsingSegmentedControl(
    items: List<PulsingSegmentedItem>,
    selectedKey: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty list throws IllegalArgumentException during composition instead of drawing an empty
    // bar.
    require(items.isNotEmpty()) { "Segmented control requires at least one item." }
    // Keys a, b, a give 2 distinct of 3 and throw; without this, associateBy would keep one entry
    // per key and two segments would share a source.
    require(items.map(PulsingSegmentedItem::key).distinct().size == items.size) {
        "Segmented control keys must be unique."
    }
    // One interaction source per item, kept across recompositions by item key.
    val interactionSources = items.associateBy(
        keySelector = PulsingSegmentedItem::key,
        valueTransform = { remember(it.key) { MutableInteractionSource() } },
    )

    Row(
        modifier = modifier
            .clip(RoundedCornerShape(18.dp))
            .background(MaterialTheme.colorScheme.surface)
            .height(48.dp)
            .padding(horizontal = 4.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        items.forEach { item ->
            val isSelected = item.key == selectedKey
            // Cannot miss, because the map was built from these same items with keys checked
            // unique.
            val interactionSource = interactionSources.getValue(item.key)
            // The full 48dp box is the touch target; with indication null there is no ripple, so
            // the pill background is the only visual feedback.
            Box(
                modifier = Modifier
                    .height(48.dp)
                    .selectable(
                        selected = isSelected,
                        interactionSource = interactionSource,
                        indication = null,
                        role = Role.Tab,
                        onClick = { onSelect(item.key) },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // A 40dp pill centred in the 48dp box leaves 4dp above and below, matching the
                // row's 4dp side padding.
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(
                            if (isSelected) {
                                MaterialTheme.colorScheme.surfaceVariant
                            } else {
                                // If selectedKey matches no item, every segment takes this branch
                                // and none looks selected.
                                Color.Transparent
                            },
                        )
                        .padding(horizontal = 14.dp, vertical = 0.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Colour and weight switch together with selection, so the chosen label reads
                    // as both darker and bolder.
                    PulsingText(
                        text = item.label,
                        color = if (isSelected) {
                            MaterialTheme.colorScheme.onSurface
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        },
                        style = PulsingListTypography.primary().copy(
                            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                        ),
                    )
                }
            }
        }
    }
}
