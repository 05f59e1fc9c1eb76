/*
 * Renders a premium upgrade card in Compose: a round icon badge beside a title and subtitle, a
 * body paragraph, and an optional upgrade action at the end edge. The contract gates the card
 * twice, first whether anything is drawn and then whether the action appears. Its default comes
 * from resolve(true, true). Colours switch to a dark palette when the theme background is dark.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.designsystem.navigation.PulsingUpgradeTopBarAction
import com.app.pulsing.core.designsystem.theme.PulsingColors

@Composable
fun PulsingPremiumFeatureCard(
    title: String,
    subtitle: String,
    body: String,
    actionLabel: String,
    icon: @Composable () -> Unit,
    onAction: () -> Unit,
    contract: PulsingSubscriptionUpgradeSurfaceContract = PulsingSubscriptionUpgradeSurfaceContract.resolve(true, true),
    modifier: Modifier = Modifier
) {
    // Returning before any layout is emitted means a hidden surface takes no space and its test
    // tag cannot be found.
    if (!contract.showSurface) return

    // Background luminance below 0.5 counts as dark, so black (0.0) picks the dark colours and
    // white (1.0) picks the light ones.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val surfaceColor = if (isDark) Color(0xFF3B3418) else PulsingColors.pulseGoldSurface
    val titleColor = if (isDark) Color(0xFFFFD45A) else MaterialTheme.colorScheme.onSurface
    // In dark mode the title and body share one colour, while light mode takes them from two
    // different sources.
    val bodyColor = if (isDark) Color(0xFFFFD45A) else PulsingColors.pulseGoldText
    // Bottom padding drops from 18dp to 12dp only when the action row is shown, since that row
    // follows a 14dp spacer.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .testTag("pulsing_subscription_upgrade_surface")
            .clip(RoundedCornerShape(24.dp))
            .background(surfaceColor)
            .padding(
                start = 18.dp,
                top = 18.dp,
                end = 18.dp,
                bottom = if (contract.showUpgradeAction) 12.dp else 18.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The 44dp circle keeps the same fill in both themes, with the icon centred inside it.
            Box(modifier = Modifier.size(44.dp).clip(CircleShape).background(Color(0xFFFFF0C2)), contentAlignment = Alignment.Center) {
                icon()
            }
            // weight(1f) gives the text column all the row width left after the badge and the 12dp
            // gap.
            Column(modifier = Modifier.weight(1f)) {
                PulsingText(text = title, color = titleColor, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold))
                PulsingText(text = subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
        Spacer(modifier = Modifier.size(14.dp))
        PulsingText(text = body, color = bodyColor, style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp, lineHeight = 22.sp))
        if (contract.showUpgradeAction) {
            Spacer(modifier = Modifier.size(14.dp))
            // actionLabel fills both leading positional arguments, and align(End) overrides the
            // column's start alignment for this child only.
            PulsingUpgradeTopBarAction(
                actionLabel,
                actionLabel,
                onClick = onAction,
                modifier = Modifier.align(Alignment.End)
            )
        }
    }
}
