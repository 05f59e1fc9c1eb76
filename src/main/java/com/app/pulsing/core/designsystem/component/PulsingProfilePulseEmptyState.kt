/*
 * Shows a title above a description, both centered in a full-width column that starts 4 dp below
 * its top edge. Both texts go through pulsingEmptyStateTextWidth.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Centered empty-state title and description. */
@Composable
fun PulsingProfilePulseEmptyState(
    title: String,
    description: String,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so fillMaxWidth and the 4 dp padding apply inside it.
    // Arrangement.Top keeps the texts at the top of a taller column.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // TextAlign.Center centers wrapped lines within the text box, while the column's alignment
        // centers the box itself.
        PulsingText(
            text = title,
            modifier = Modifier.pulsingEmptyStateTextWidth(),
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            ),
        )
        // The 6 dp gap is applied before the width modifier, so it sits outside the text's width.
        PulsingText(
            text = description,
            modifier = Modifier.padding(top = 6.dp).pulsingEmptyStateTextWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall.copy(
                textAlign = TextAlign.Center,
            ),
        )
    }
}
