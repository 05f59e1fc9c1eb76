/*
 * Lays out a full-width bottom bar that centers the action content it receives, with a minimum
 * height and fixed padding around it.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun PulsingBottomActionSurface(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Padding comes after heightIn, so the 76dp minimum includes the 12dp top and 16dp bottom
    // padding, which leaves the content at least 48dp tall.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 76.dp)
            .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}
