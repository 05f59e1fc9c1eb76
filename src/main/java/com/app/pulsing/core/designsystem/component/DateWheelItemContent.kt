/*
 * Renders the rows of a date wheel from a list of integer values. The owner passes the items, the
 * current selected value, a selection callback and a label formatter. It then uses content as the
 * per-index item lambda of a lazy list, so every index passed in must fall within items.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Rows are matched by value, not by index, so duplicate values in items would all be highlighted
 * together.
 */
class DateWheelItemContent(
    private val items: List<Int>,
    private val selected: Int,
    private val onSelect: (Int) -> Unit,
    private val display: (Int) -> String,
) {
    // One row of the wheel: the selected value is highlighted, a tap selects the row's value.
    val content: @Composable LazyItemScope.(index: Int) -> Unit = { index ->
        val item = items[index]
        val isSelected = item == selected
        val bg = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(if (isSelected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent)
            .clickable {
                // Reports only the tapped value. The highlight moves only when a new instance is
                // built with that value as selected.
                onSelect(item)
            }
        Box(contentAlignment = Alignment.Center, modifier = bg) {
            PulsingText(
                text = display(item),
                color = if (isSelected) {
                    // The text colour follows the same isSelected check as the background, so text
                    // and container colours stay paired.
                    MaterialTheme.colorScheme.onPrimaryContainer
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
            )
        }
    }
}
