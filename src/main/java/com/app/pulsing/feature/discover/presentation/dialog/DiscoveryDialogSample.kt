/*
 * Builds static preview pieces for a discovery dialog: a themed map illustration, a mock pulse
 * card with tags, visibility lines and person swatches, and a benefit row with a tinted icon and
 * text. The map decides dark or light from the current background luminance, and the same boolean
 * picks both the drawable and its aspect ratio so the two stay paired. The sample card is
 * assembled from private helpers, and its placeholder flag is passed to every swatch to switch the
 * swatch icon. Colors come from pulsingDiscoveryColors and text styles from the dialog typography
 * or the discovery micro style.
 */
package com.app.pulsing.feature.discover.presentation.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialogTypography
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.presentation.common.discoveryMicroTextStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource

@Composable
fun DiscoveryDialogMapSample(modifier: Modifier = Modifier) {
    // Dark mode is inferred from the background color actually in use rather than from a system
    // setting, so an app-forced theme is followed too; a near-black background (luminance about 0)
    // counts as dark, and white (1.0) counts as light.
    val isDarkTheme = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // The aspect ratio sizes the box to match the chosen image, so Crop trims almost nothing. The
    // clip comes after aspectRatio so the 24dp rounding applies to the final bounds.
    Image(
        painter = painterResource(discoverySubscriptionMapSampleResource(isDarkTheme)),
        contentDescription = discoveryStringResource(R.string.discover_subscription_map_sample_description),
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(discoverySubscriptionMapSampleAspectRatio(isDarkTheme))
            .clip(RoundedCornerShape(24.dp)),
        contentScale = ContentScale.Crop
    )
}

/**
 * Returns a drawable id and must stay in step with discoverySubscriptionMapSampleAspectRatio for
 * the same flag, or Crop will cut off part of the image.
 */
fun discoverySubscriptionMapSampleResource(isDarkTheme: Boolean): Int = if (isDarkTheme) {
    R.drawable.discover_subscription_map_sample_dark
} else {
    R.drawable.discover_subscription_map_sample
}

/**
 * The value is width divided by height; for example, the light ratio 0.9136842 at 300dp wide gives
 * a height of about 328dp.
 */
fun discoverySubscriptionMapSampleAspectRatio(isDarkTheme: Boolean): Float = if (isDarkTheme) {
    DiscoveryMapSampleDarkAspectRatio
} else {
    DiscoveryMapSampleLightAspectRatio
}

private const val DiscoveryMapSampleLightAspectRatio = 0.9136842f
private const val DiscoveryMapSampleDarkAspectRatio = 0.93452847f

@Composable
fun DiscoveryDialogSamplePulse(
    modifier: Modifier = Modifier,
    showSwatch: Boolean = true,
    placeholder: Boolean = false
) {
    // Passing a shape to background only paints a rounded fill; it does not clip the children.
    Column(
        modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background, RoundedCornerShape(24.dp))
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the text column all the width left after the swatch, so long text
            // wraps before reaching it; when showSwatch is false, the column takes the full row.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                PulsingText(
                    discoveryStringResource(R.string.discover_sample_title),
                    style = PulsingDialogTypography.body().copy(fontWeight = FontWeight.SemiBold),
                    color = pulsingDiscoveryColors.primaryText
                )
                DiscoveryDialogSampleTags()
                DiscoveryDialogVisibility()
            }
            // The top swatch is 42dp with a 20dp icon, slightly smaller than the 44dp/18dp one in
            // the owner row below.
            if (showSwatch) DiscoveryDialogPersonSwatch(42.dp, 20.dp, placeholder)
        }
        // The 12dp horizontal inset matches the rows' padding, so the divider lines up with their
        // content.
        PulsingHorizontalDivider(modifier = Modifier.padding(horizontal = 12.dp))
        Row(
            Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            DiscoveryDialogPersonSwatch(44.dp, 18.dp, placeholder)
            // There is no weight here, so this column is only as wide as its text.
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                PulsingText(
                    discoveryStringResource(R.string.discover_sample_owner),
                    style = PulsingDialogTypography.supporting().copy(
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = PulsingFontFamilies.latin
                    ),
                    color = pulsingDiscoveryColors.secondaryText
                )
                DiscoveryDialogVisibility()
            }
        }
    }
}

@Composable
private fun DiscoveryDialogSampleTags() {
    // Holds string resource ids, which are resolved inside the loop.
    val tags = listOf(
        R.string.discover_sample_detail_one,
        R.string.discover_sample_detail_two,
        R.string.discover_sample_detail_three,
        R.string.discover_sample_detail_four
    )
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Two tags per row
        tags.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                row.forEach {
                    PulsingText(
                        discoveryStringResource(it),
                        modifier = Modifier
                            .background(pulsingDiscoveryColors.surface, CircleShape)
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        style = discoveryMicroTextStyle(),
                        color = pulsingDiscoveryColors.secondaryText
                    )
                }
            }
        }
    }
}

@Composable
private fun DiscoveryDialogVisibility() {
    PulsingText(
        discoveryStringResource(R.string.discover_sample_visibility),
        style = discoveryMicroTextStyle(),
        color = pulsingDiscoveryColors.secondaryText
    )
}

/**
 * Centers an iconSize icon in an outerSize rounded box. The icon is decorative, so it has no
 * content description.
 */
@Composable
private fun DiscoveryDialogPersonSwatch(outerSize: Dp, iconSize: Dp, placeholder: Boolean) {
    Box(
        Modifier
            .size(outerSize)
            .background(pulsingDiscoveryColors.strongSurface, RoundedCornerShape(13.dp)),
        Alignment.Center
    ) {
        Icon(
            painter = painterResource(
                if (placeholder) {
                    // Fully qualified because the imported R refers to the feature module, while
                    // this placeholder drawable comes from the design-system module.
                    com.app.pulsing.core.designsystem.R.drawable.ic_profile_placeholder
                } else {
                    R.drawable.ic_discover_people
                }
            ),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = pulsingDiscoveryColors.secondaryText
        )
    }
}

@Composable
fun DiscoveryDialogBenefit(
    iconRes: Int,
    text: String,
    modifier: Modifier = Modifier,
    tone: DiscoveryDialogBenefitTone = DiscoveryDialogBenefitTone.Neutral
) {
    // The two when expressions map each tone in parallel: Subscription pairs the subscription
    // surface with gold tint, and Neutral pairs the strong surface with secondary text tint. A new
    // tone would need a branch in each.
    val iconSurface = when (tone) {
        DiscoveryDialogBenefitTone.Neutral -> pulsingDiscoveryColors.strongSurface
        DiscoveryDialogBenefitTone.Subscription -> pulsingDiscoveryColors.subscriptionStrongSurface
    }
    val iconTint = when (tone) {
        DiscoveryDialogBenefitTone.Neutral -> pulsingDiscoveryColors.secondaryText
        DiscoveryDialogBenefitTone.Subscription -> pulsingDiscoveryColors.goldText
    }
    Row(
        modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed 30dp box keeps the icons aligned across stacked benefit rows, whatever the size
        // of the drawable.
        Box(
            Modifier
                .size(30.dp)
                .background(iconSurface, RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = iconTint
            )
        }
        // weight(1f) lets the text wrap within the width left after the 30dp box and the 8dp gap.
        PulsingText(
            text,
            modifier = Modifier.weight(1f),
            style = PulsingDialogTypography.supporting(),
            color = pulsingDiscoveryColors.secondaryText
        )
    }
}
