/*
 * Centres a catalog icon, passing the optional url to PulsingCatalogImageIcon, on a rounded
 * surface-variant tile whose size the caller sets.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Rounded tile that centres a catalog icon; the caller sizes the tile through modifier.
 */
@Composable
fun PulsingCatalogIconSlot(
    modifier: Modifier = Modifier,
    url: String? = null,
    iconContentDescription: String,
) {
    // The caller's modifier comes before the background, so its size and padding shape the tile.
    Box(
        modifier = modifier.background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(18.dp)),
        contentAlignment = Alignment.Center,
    ) {
        PulsingCatalogImageIcon(url = url, contentDescription = iconContentDescription)
    }
}
