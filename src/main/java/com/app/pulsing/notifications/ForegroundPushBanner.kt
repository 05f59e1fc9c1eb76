/*
 * Draws the in-app card for a push that arrives while the app is in the foreground: a title over a
 * body on a rounded surfaceVariant background. A tap anywhere on the card runs onClick.
 */
package com.app.pulsing.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingText

/**
 * The in-app banner for a push received while the app is visible: its title and body. A tap on
 * the banner runs onClick.
 */
@Composable
fun ForegroundPushBanner(
    title: String,
    body: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The outer padding comes before the background, so the 12dp and 8dp form a margin outside the
    // rounded card. clickable comes after the background but before the inner padding, so the
    // whole card is the touch target and the text keeps its 16dp by 12dp inset.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(18.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        PulsingText(text = title, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleSmall)
        PulsingText(text = body, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
}
