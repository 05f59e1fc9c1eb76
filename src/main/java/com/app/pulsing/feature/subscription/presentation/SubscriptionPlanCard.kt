/*
 * Renders one subscription plan as a tappable card. A rounded column shows the plan title, a short
 * label, a divider, the price and, for paid tiers, a billing-period pill; a selection circle, the
 * tier icon and an optional discount badge are stacked over its top edge. Colors come from the
 * tier's tone, and the selected flag swaps surface and badge colors so the card inverts when
 * chosen. The caller owns selection state and only hears taps through onClick.
 */
package com.app.pulsing.feature.subscription.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionColors
import com.app.pulsing.core.designsystem.theme.pulsingSubscriptionColors
import com.app.pulsing.feature.subscription.R
import com.app.pulsing.feature.subscription.domain.model.BillingProduct

@Composable
fun SubscriptionPlanCard(
    language: AppLanguage,
    product: BillingProduct,
    selected: Boolean,
    isCurrent: Boolean,
    currentPlanLabel: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Every color on the card comes from this tier-based palette, so cards of different tiers
    // differ only by tone.
    val colors = pulsingSubscriptionColors(product.tier.toSubscriptionTone())
    // Selected and unselected swap surface and badge colors, so pills and the divider always
    // contrast with the background behind them.
    val surfaceColor = if (selected) colors.strongSurface else colors.surface
    val badgeColor = if (selected) colors.surface else colors.strongSurface
    // The card describes itself with this string, while mergeDescendants = false leaves child
    // semantics separate.
    val description = subscriptionStringResource(R.string.subscription_plan_description, product.title)
    // Taps count only for the free tier or for products flagged eligibleUpgrade; other cards
    // render but ignore clicks. Passing indication = null draws no ripple, and RadioButton marks
    // the card as one choice among several.
    Box(
        modifier =
            modifier
                .semantics(mergeDescendants = false) { contentDescription = description }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = product.tier == SubscriptionTier.Free || product.eligibleUpgrade,
                    role = Role.RadioButton,
                    onClick = onClick,
                ),
    ) {
        // The 18dp top padding sits outside the clip, leaving a transparent band. The 36dp icon
        // aligned to TopCenter therefore overhangs the surface by half, and the inner 52dp top
        // padding keeps the title below it.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(208.dp)
                    .padding(top = 18.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(surfaceColor)
                    .padding(start = 8.dp, top = 52.dp, end = 8.dp, bottom = 14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            PulsingText(
                text = product.displayTitle(),
                color = colors.content,
                style = MaterialTheme.typography.titleMedium,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
            // For the user's current plan, the caller's label replaces the product's own short
            // text.
            val shortLabel = if (isCurrent) currentPlanLabel else product.short
            PlanShortLabel(
                text = shortLabel,
                textColor = colors.content,
                backgroundColor = badgeColor,
            )
            // Divider at 78% width: the 12dp top padding comes before the 1dp height, so the gap
            // lies above the line.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth(0.78f)
                        .padding(top = 12.dp)
                        .height(1.dp)
                        .background(badgeColor),
            )
            // The weighted spacer takes the leftover height of the fixed 208dp column, pinning the
            // price and period to the bottom.
            Spacer(modifier = Modifier.weight(1f))
            // The free tier shows fixed text instead of an amount; paid tiers format the amount
            // for the given language.
            PulsingText(
                text =
                    if (product.tier == SubscriptionTier.Free) {
                        subscriptionStringResource(R.string.subscription_free)
                    } else {
                        product.formattedAmount(language)
                    },
                color = colors.content,
                style = MaterialTheme.typography.titleMedium.copy(fontSize = 17.sp),
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
            if (product.tier != SubscriptionTier.Free) {
                PlanPeriodLabel(
                    text = product.periodLabel(),
                    textColor = colors.content,
                    backgroundColor = badgeColor,
                )
            }
        }

        // AbsoluteAlignment and absoluteOffset ignore layout direction, so the circle stays at the
        // physical top right. Its 32dp drop places it inside the surface, below the 18dp band.
        SelectionIndicator(
            selected = selected,
            colors = colors,
            modifier =
                Modifier
                    .align(AbsoluteAlignment.TopRight)
                    .absoluteOffset(x = (-14).dp, y = 32.dp),
        )
        PlanIcon(
            tier = product.tier,
            colors = colors,
            modifier = Modifier.align(Alignment.TopCenter),
        )
        // A discount of zero or less draws no badge.
        if (product.annualDiscountPercent > 0) {
            // The negative x offset lets the badge overhang the card's left edge in left-to-right
            // layout.
            DiscountBadge(
                percent = product.annualDiscountPercent,
                modifier =
                    Modifier
                        .align(AbsoluteAlignment.TopLeft)
                        .offset(x = (-5).dp, y = 38.dp),
            )
        }
    }
}

/**
 * Pill-shaped label; RoundedCornerShape(50) rounds each corner by half the height, giving a
 * capsule. It holds one line.
 */
@Composable
private fun PlanShortLabel(
    text: String,
    textColor: Color,
    backgroundColor: Color,
) {
    Box(
        modifier =
            Modifier
                .padding(top = 3.dp)
                .background(backgroundColor, RoundedCornerShape(50))
                .padding(horizontal = 8.dp, vertical = 3.dp),
    ) {
        PulsingText(text = text, color = textColor, style = MaterialTheme.typography.labelSmall, maxLines = 1)
    }
}

/**
 * Same capsule as the short label, but without maxLines, so a long period text can wrap.
 */
@Composable
private fun PlanPeriodLabel(
    text: String,
    textColor: Color,
    backgroundColor: Color,
) {
    Box(
        modifier =
            Modifier
                .padding(top = 2.dp)
                .background(backgroundColor, RoundedCornerShape(50))
                .padding(horizontal = 7.dp, vertical = 3.dp),
    ) {
        PulsingText(text = text, color = textColor, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * A 24dp circle: when selected, it is filled with the tone's content color and carries a white
 * check with its own accessibility text. When unselected, it is a plain neutral circle with no
 * image.
 */
@Composable
private fun SelectionIndicator(
    selected: Boolean,
    colors: PulsingSubscriptionColors,
    modifier: Modifier,
) {
    Box(
        contentAlignment = Alignment.Center,
        modifier =
            modifier
                .size(24.dp)
                .clip(CircleShape)
                .background(if (selected) colors.content else subscriptionNeutralStrong()),
    ) {
        if (selected) {
            Image(
                painter = painterResource(R.drawable.ic_subscription_check),
                contentDescription = subscriptionStringResource(R.string.subscription_selected_description),
                modifier = Modifier.size(14.dp),
                colorFilter = ColorFilter.tint(Color.White),
            )
        }
    }
}

/**
 * A 36dp rounded square on the strong surface, holding the tier's icon tinted with the content
 * color. It is decorative, so it has no content description.
 */
@Composable
private fun PlanIcon(
    tier: SubscriptionTier,
    colors: PulsingSubscriptionColors,
    modifier: Modifier,
) {
    // The free plan shows no icon.
    if (tier == SubscriptionTier.Free) return
    Box(
        contentAlignment = Alignment.Center,
        modifier =
            modifier
                .size(36.dp)
                .clip(RoundedCornerShape(13.dp))
                .background(colors.strongSurface),
    ) {
        Image(
            painter = painterResource(tier.planIconResource()),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            colorFilter = ColorFilter.tint(colors.content),
        )
    }
}

/**
 * A white percent label on the shared discount color, inserted into a formatted string resource.
 */
@Composable
private fun DiscountBadge(
    percent: Int,
    modifier: Modifier,
) {
    Box(
        modifier =
            modifier
                .background(PulsingColors.subscriptionDiscount, RoundedCornerShape(50))
                .padding(horizontal = 8.dp, vertical = 3.dp),
    ) {
        PulsingText(
            text = subscriptionStringResource(R.string.subscription_discount_percent, percent),
            color = Color.White,
            style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp),
            maxLines = 1,
        )
    }
}
