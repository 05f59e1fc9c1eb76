package com.app.pulsing.feature.discover.presentation.map

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseCard
import com.app.pulsing.feature.discover.presentation.common.DiscoveryLayout
import com.app.pulsing.feature.discover.presentation.list.DiscoveryPulseCard

/**
 * The selected pulse above its marker: a 292dp pulse card that a tap expands to show the owner
 * row, which opens the owner's profile. The width matches what popupTopLeft assumes.
 */
@Composable
fun DiscoveryMapPopup(
    card: DiscoveryPulseCard,
    language: AppLanguage,
    expanded: Boolean,
    onClick: () -> Unit,
    onProfile: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    DiscoveryPulseCard(
        item = card,
        language = language,
        expanded = expanded,
        onToggle = onClick,
        onOpenProfile = onProfile,
        onOpenImmediateHelp = {},
        modifier = modifier
            .width(292.dp)
            .shadow(8.dp, RoundedCornerShape(DiscoveryLayout.pulseCardRadius)),
    )
}
