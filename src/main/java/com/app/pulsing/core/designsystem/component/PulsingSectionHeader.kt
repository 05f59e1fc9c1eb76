package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Screen title at the top of a feed list, inset like the list's rows.
 */
@Composable
fun PulsingSectionHeader(
    title: String,
    modifier: Modifier = Modifier,
) {
    PulsingText(
        text = title,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp),
        style = MaterialTheme.typography.headlineSmall,
        color = MaterialTheme.colorScheme.onSurface,
    )
}
