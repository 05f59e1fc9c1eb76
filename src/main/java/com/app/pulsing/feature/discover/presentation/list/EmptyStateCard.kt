/*
 * Stacks a 120dp illustration 12dp above a centred message, inside a rounded surface card with the
 * pulse card radius; the caller picks the drawable and the text.
 */
package com.app.pulsing.feature.discover.presentation.list

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingEmptyStateTextWidth
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.presentation.common.DiscoveryLayout

/**
 * Decorative illustration above a centred message, on the discovery surface card.
 */
@Composable
internal fun EmptyStateCard(
    message: String,
    @DrawableRes illustrationResId: Int,
    modifier: Modifier = Modifier,
) {
    val colors = pulsingDiscoveryColors
    // background comes before padding in the chain, so the surface fills the 16dp side insets and
    // the 24dp top and bottom insets as well as the content.
    Column(
        modifier = modifier
            .background(colors.surface, RoundedCornerShape(DiscoveryLayout.pulseCardRadius))
            .padding(horizontal = 16.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With a null contentDescription, accessibility services skip the image, which leaves the
        // message as the card's only announced text.
        Image(
            painter = painterResource(illustrationResId),
            contentDescription = null,
            modifier = Modifier.size(120.dp),
        )
        // The column centres the text block, and TextAlign.Center also centres each wrapped line
        // within it.
        PulsingText(
            text = message,
            modifier = Modifier.pulsingEmptyStateTextWidth(),
            color = colors.secondaryText,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
    }
}
