/*
 * Draws a profile subscription card whose colors and texts depend on the subscription tier.
 * ProfileSubscriptionCard maps the tier to a design-system tone with toTone and gets one color set
 * from pulsingSubscriptionColors. It passes that set to every child, including
 * SubscriptionProgress. The tier's title and body strings come from titleResource and
 * bodyResource, and all strings are resolved through profileSettingsStringResource. The
 * remaining-days line and the progress bar appear only for a time-limited subscription; otherwise
 * a fixed no-time-limit line is shown and no bar is drawn.
 */
package com.app.pulsing.feature.settings.presentation.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionColors
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.designsystem.theme.pulsingSubscriptionColors
import com.app.pulsing.feature.settings.R

import kotlin.ranges.coerceIn

@Composable
fun ProfileSubscriptionCard(
    subscription: ProfileSubscriptionUiModel,
    modifier: Modifier = Modifier,
) {
    // The color set is resolved once here and shared by every surface, tint and text below, so the
    // whole card follows the tone of a single tier.
    val colors = pulsingSubscriptionColors(subscription.tier.toTone())

    // Clipping comes before the background so the fill stays inside the rounded corners. Padding
    // comes last, so it acts as inner spacing around the content.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(colors.surface)
            .padding(16.dp),
    ) {
        // SpaceBetween keeps the icon and title group at the start and the status pill at the end,
        // whatever the width of the texts.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(9.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(13.dp))
                        .background(colors.strongSurface),
                    contentAlignment = Alignment.Center,
                ) {
                    // With a null contentDescription, accessibility services do not describe the
                    // icon. The tint repaints the drawable in the tier's content color.
                    Image(
                        painter = painterResource(R.drawable.ic_settings_crown),
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        colorFilter = ColorFilter.tint(colors.content),
                    )
                }
                Column {
                    PulsingText(
                        text = profileSettingsStringResource(subscription.tier.titleResource()),
                        color = colors.content,
                        style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
                    )
                    Spacer(Modifier.height(2.dp))
                    // The number of days is passed as a string argument to the resource, so
                    // remainingDays 12 is formatted in as "12".
                    val secondaryText =
                        if (subscription.timeLimited) {
                            profileSettingsStringResource(
                                R.string.profile_settings_subscription_remaining,
                                subscription.remainingDays.toString(),
                            )
                        } else {
                            profileSettingsStringResource(R.string.profile_settings_subscription_no_time_limit)
                        }
                    PulsingText(
                        text = secondaryText,
                        color = colors.content,
                        style = PulsingListTypography.supporting(),
                    )
                }
            }

            // A 999.dp radius is far more than half the pill's height, so both ends are drawn as
            // full semicircles.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(colors.strongSurface)
                    .padding(horizontal = 8.dp, vertical = 5.dp),
            ) {
                // Only subscription.active decides this label, so an inactive subscription of any
                // tier still shows its tier colors.
                PulsingText(
                    text = profileSettingsStringResource(
                        if (subscription.active) {
                            R.string.profile_settings_subscription_active
                        } else {
                            R.string.profile_settings_subscription_inactive
                        },
                    ),
                    color = colors.content,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 10.sp,
                    ),
                )
            }
        }

        // This uses the same condition as the secondary text, so the remaining days and the bar
        // always appear together.
        if (subscription.timeLimited) {
            SubscriptionProgress(subscription.progress, colors)
        }

        PulsingText(
            text = profileSettingsStringResource(subscription.tier.bodyResource()),
            modifier = Modifier.padding(top = 9.dp),
            color = colors.content,
            style = PulsingListTypography.supporting(),
        )
    }
}

/**
 * Draws a rounded track with a filled bar inside it. The same clamped fraction is used for the
 * width and for the semantics. For example, progress 1.4 fills the whole track and is reported as
 * 1, and -0.2 draws no fill and is reported as 0.
 */
@Composable
private fun SubscriptionProgress(
    progress: Float,
    colors: PulsingSubscriptionColors,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 14.dp)
            .height(6.dp)
            .clip(RoundedCornerShape(999.dp))
            .background(colors.strongSurface)
            .semantics {
                // The clamped value is exposed as a determinate range of 0 to 1, so accessibility
                // services can read the progress.
                progressBarRangeInfo =
                    ProgressBarRangeInfo(
                        current = progress.coerceIn(0f, 1f),
                        range = 0f..1f,
                    )
            },
    ) {
        // The fraction is taken of the track's width. Box aligns to the top start by default, so
        // the fill grows from the start edge.
        Box(
            modifier = Modifier
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .height(6.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(colors.progress),
        )
    }
}

/**
 * The when is used as an expression with no else branch. A new tier therefore does not compile
 * until it has a branch here and in titleResource and bodyResource.
 */
private fun ProfileSubscriptionTier.toTone(): PulsingSubscriptionTone =
    when (this) {
        ProfileSubscriptionTier.Default -> PulsingSubscriptionTone.Default
        ProfileSubscriptionTier.Featured -> PulsingSubscriptionTone.Featured
        ProfileSubscriptionTier.Gold -> PulsingSubscriptionTone.Gold
    }

/**
 * Returns the string resource ID for the tier's name, which is shown as the card's primary line.
 */
private fun ProfileSubscriptionTier.titleResource(): Int =
    when (this) {
        ProfileSubscriptionTier.Default -> R.string.profile_settings_subscription_default
        ProfileSubscriptionTier.Featured -> R.string.profile_settings_subscription_featured
        ProfileSubscriptionTier.Gold -> R.string.profile_settings_subscription_gold
    }

/**
 * Returns the string resource ID for the tier's description text, shown at the bottom of the card.
 */
private fun ProfileSubscriptionTier.bodyResource(): Int =
    when (this) {
        ProfileSubscriptionTier.Default -> R.string.profile_settings_subscription_default_body
        ProfileSubscriptionTier.Featured -> R.string.profile_settings_subscription_featured_body
        ProfileSubscriptionTier.Gold -> R.string.profile_settings_subscription_gold_body
    }
