/*
 * Renders a pill-shaped Material 3 button whose colors come from the subscription tier, and whose
 * content switches between a loading indicator and an optional tier icon with a label. The caller
 * drives it only through flags: isActive decides enabled styling, isLoading swaps the content and
 * drops clicks, and showIcon together with the tier decides whether an icon comes before the text.
 * planIconResource picks the drawable for that icon. Elevation is zero in every state and no
 * border is drawn, so only color tells the states apart.
 */
package com.app.pulsing.feature.subscription.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.core.designsystem.component.PulsingButtonLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.subscription.R

@Composable
fun SubscriptionActionButton(
    text: String,
    tier: SubscriptionTier,
    isActive: Boolean,
    isLoading: Boolean,
    showIcon: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Resolved once per composition, so the container, the loading indicator and the icon tint all
    // use the same tier palette.
    val colors = subscriptionActionColors(tier)
    // Enabled is isActive || isLoading, so a loading button keeps the tier colors instead of the
    // neutral disabled ones, while onClick below drops the taps. With isActive=false and
    // isLoading=false, it shows subscriptionNeutralStrong with dimmed onSurfaceVariant content.
    Button(
        // Clicks are ignored while the loading indicator is shown.
        onClick = { if (!isLoading) onClick() },
        modifier = modifier.defaultMinSize(minHeight = 50.dp),
        enabled = isActive || isLoading,
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = colors.background,
            contentColor = colors.content,
            disabledContainerColor = subscriptionNeutralStrong(),
            disabledContentColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.62f),
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            focusedElevation = 0.dp,
        ),
        border = null,
        contentPadding = ButtonDefaults.ContentPadding,
    ) {
        if (isLoading) {
            PulsingButtonLoadingIndicator(
                color = colors.content,
            )
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The Free tier never gets an icon, even when showIcon is true.
                if (showIcon && tier != SubscriptionTier.Free) {
                    Image(
                        painter = painterResource(tier.planIconResource()),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        colorFilter = ColorFilter.tint(colors.content),
                    )
                }
                PulsingText(
                    text = text,
                    modifier = Modifier.padding(horizontal = 2.dp),
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}

/**
 * Gold maps to the crown drawable, and every other tier, Free included, maps to the featured one.
 */
fun SubscriptionTier.planIconResource(): Int {
    return if (this == SubscriptionTier.Gold) {
        R.drawable.ic_subscription_crown
    } else {
        R.drawable.ic_subscription_featured
    }
}
