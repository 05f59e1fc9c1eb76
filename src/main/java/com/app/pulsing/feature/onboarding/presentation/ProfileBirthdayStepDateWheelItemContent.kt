/*
 * Draws one row of the date wheel inside a lazy list: it shows the string at the given index,
 * tints it when it equals the current selection, and reports taps through the callback. The row
 * keeps no state of its own. The selection lives with the caller, which must pass a new selected
 * value for the highlight to move.
 */
package com.app.pulsing.feature.onboarding.presentation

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

import com.app.pulsing.core.designsystem.component.PulsingText

private class ProfileBirthdayStepDateWheelItemContent(
    private val items: List<String>,
    private val selected: String,
    private val onSelect: (String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val item = items[index]
        // Compared by string equality, so if the list holds the same string twice, every matching
        // row is highlighted.
        val isSelected = item == selected
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(
                    if (isSelected) MaterialTheme.colorScheme.primary.copy(alpha = 0.08f) else Color.Transparent
                )
                .clickable { onSelect(item) },
            contentAlignment = Alignment.Center
        ) {
            PulsingText(
                text = item,
                style = if (isSelected) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyMedium,
                color = if (isSelected) {
                    MaterialTheme.colorScheme.onPrimaryContainer
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                }
            )
        }
    }
}
