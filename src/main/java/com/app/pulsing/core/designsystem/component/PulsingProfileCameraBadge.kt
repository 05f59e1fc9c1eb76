/*
 * Draws a 30dp circular badge with a camera icon centered on the theme's surface-variant fill; the
 * caller gives the accessibility label and any placement.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.R

/**
 * The caller's modifier comes first in the chain, so padding it adds sits outside the circle.
 */
@Composable
fun PulsingProfileCameraBadge(
    contentDescription: String,
    modifier: Modifier = Modifier
) {
    // Clip precedes background, so the fill is drawn as a circle.
    Box(
        modifier = modifier
            .size(30.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.Center
    ) {
        // The 17dp icon leaves 6.5dp of fill on each side of the 30dp circle.
        Icon(
            painter = painterResource(R.drawable.ic_profile_camera),
            contentDescription = contentDescription,
            modifier = Modifier.size(17.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
