/*
 * Renders a plan comparison table with a header row of tier titles, then one tappable card per
 * billing feature showing its title and a value cell for each of the Free, Featured and Gold
 * tiers. Before rendering, the feature list is normalized so the conversation initiation quota
 * appears once, placed right after the rolling daily pulse limit. The table keeps no expansion
 * state: the caller passes the expanded feature key and gets the tapped key back through a
 * callback. Header and row cells use the same 1.7 and 0.58 weights and the same 10.dp horizontal
 * padding, so the columns line up.
 */
package com.app.pulsing.feature.subscription.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.pulsingSubscriptionColors
import com.app.pulsing.feature.subscription.R
import com.app.pulsing.feature.subscription.domain.model.BillingFeature
import com.app.pulsing.feature.subscription.domain.model.BillingFeatureValue
import com.app.pulsing.feature.subscription.domain.model.BillingFeatureValues
import com.app.pulsing.feature.subscription.domain.model.BillingPurchaseCopy

/**
 * Key of the rolling daily pulse limit feature; the quota row is inserted after it, and its
 * free-tier cell is shown with a fixed value.
 */
private const val RollingDailyPulseLimitFeatureKey = "rolling_24h_pulse_limit"
/**
 * Key of the conversation initiation quota, used both to normalize the list and to pick the worded
 * formatting for its Limit values.
 */
private const val ConversationInitiationQuotaFeatureKey =
    "rolling_24h_conversation_initiation_limit"

/**
 * The caller decides whether a tap opens, closes or switches rows, because only a row whose key
 * equals expandedKey is drawn expanded and every tap just reports that row's key.
 */
@Composable
fun SubscriptionComparisonTable(
    features: List<BillingFeature>,
    copy: BillingPurchaseCopy,
    tierTitles: Map<SubscriptionTier, String>,
    expandedKey: String?,
    onToggle: (String) -> Unit,
) {
    // The title and description strings are used only when features has no quota entry; an entry
    // that is present keeps its own text.
    val displayFeatures = withConversationInitiationQuotaFeature(
        features = features,
        title = subscriptionStringResource(R.string.subscription_conversation_initiation_limit_title),
        description = subscriptionStringResource(
            R.string.subscription_conversation_initiation_limit_description,
        ),
    )
    // The headers are emitted into the caller's layout beside the Column, so the 8.dp spacing
    // applies only between feature rows.
    PlanHeaders(copy = copy, tierTitles = tierTitles)
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A null expandedKey matches no key, so every row starts collapsed.
        displayFeatures.forEach { feature ->
            FeatureComparisonRow(
                feature = feature,
                copy = copy,
                expanded = expandedKey == feature.key,
                onClick = { onToggle(feature.key) },
            )
        }
    }
}

// Places the conversation initiation quota right after the daily pulse limit (or at the end),
// using the default limits when the feature list does not contain it.
fun withConversationInitiationQuotaFeature(
    features: List<BillingFeature>,
    title: String,
    description: String,
): List<BillingFeature> {
    // firstOrNull keeps the first quota entry, and filterNot on the next line drops every quota
    // entry, so duplicates collapse into one row.
    val quotaFeature = features.firstOrNull { it.key == ConversationInitiationQuotaFeatureKey }
    val remainingFeatures = features.filterNot { it.key == ConversationInitiationQuotaFeatureKey }
    // Example: keys [a, rolling_24h_pulse_limit, b] give index 1, insert at 2, giving [a, pulse,
    // quota, b]; with no pulse key, takeIf rejects -1 and the quota is appended; for empty input
    // the result holds only the quota feature.
    val insertIndex = remainingFeatures.indexOfFirst { it.key == RollingDailyPulseLimitFeatureKey }
        .takeIf { it >= 0 }
        ?.plus(1)
        ?: remainingFeatures.size
    // Adding to a fresh mutable copy leaves the caller's list unchanged.
    return remainingFeatures.toMutableList().apply {
        // The fallback limits 3, 10 and 20 are the same values conversationInitiationLimitValue
        // turns into words.
        add(
            insertIndex,
            quotaFeature ?: BillingFeature(
                key = ConversationInitiationQuotaFeatureKey,
                title = title,
                description = description,
                implementationStatus = "active",
                values = BillingFeatureValues(
                    free = BillingFeatureValue.Limit(3),
                    featured = BillingFeatureValue.Limit(10),
                    gold = BillingFeatureValue.Limit(20),
                ),
            ),
        )
    }
}

/**
 * Lays out the feature column label and the three tier titles with the same weights that
 * FeatureComparisonRow and FeatureValue use, so each title sits over its value column.
 */
@Composable
private fun PlanHeaders(
    copy: BillingPurchaseCopy,
    tierTitles: Map<SubscriptionTier, String>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PulsingText(
            text = copy.featureColumn,
            modifier = Modifier.weight(1.7f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
        )
        // A missing title becomes an empty string, so its column still takes its weighted width
        // and the alignment holds.
        TierHeader(tierTitles[SubscriptionTier.Free].orEmpty(), SubscriptionTier.Free)
        TierHeader(tierTitles[SubscriptionTier.Featured].orEmpty(), SubscriptionTier.Featured)
        TierHeader(tierTitles[SubscriptionTier.Gold].orEmpty(), SubscriptionTier.Gold)
    }
}

/**
 * Each title takes its tier's tone content color and is limited to one line, keeping the header
 * row to a single line.
 */
@Composable
private fun RowScope.TierHeader(title: String, tier: SubscriptionTier) {
    PulsingText(
        text = title,
        modifier = Modifier.weight(0.58f),
        color = pulsingSubscriptionColors(tier.toSubscriptionTone()).content,
        style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
        textAlign = TextAlign.Center,
        maxLines = 1,
    )
}

/**
 * Draws one feature as a rounded card that toggles as a whole; the header line holds chevron,
 * title and three tier cells, and the description animates in below when expanded.
 */
@Composable
private fun FeatureComparisonRow(
    feature: BillingFeature,
    copy: BillingPurchaseCopy,
    expanded: Boolean,
    onClick: () -> Unit,
) {
    // Resolved outside semantics so the expanded or collapsed wording follows the expanded flag on
    // each recomposition.
    val expandedState = subscriptionStringResource(
        if (expanded) R.string.subscription_feature_expanded else R.string.subscription_feature_collapsed,
    )
    // remember keeps one interaction source across recompositions; with indication null the tap
    // shows no ripple, so the chevron and description are the only visual feedback.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(subscriptionNeutralSurface(), RoundedCornerShape(18.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClick = onClick,
            )
            .semantics {
                stateDescription = expandedState
            },
    ) {
        // A 64.dp minimum keeps rows similar in height when titles wrap to different line counts.
        Row(
            modifier = Modifier
                .defaultMinSize(minHeight = 64.dp)
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier.weight(1.7f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                FeatureChevron(expanded = expanded)
                PulsingText(
                    text = feature.title,
                    modifier = Modifier.padding(start = 4.dp),
                    color = subscriptionPrimaryText(),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    ),
                )
            }
            // The Free, Featured and Gold cells must stay in the same order as the TierHeader
            // calls in PlanHeaders, or values land under the wrong titles.
            FeatureValue(
                featureKey = feature.key,
                // The free tier always shows a daily pulse limit of 3.
                value = if (feature.key == RollingDailyPulseLimitFeatureKey) {
                    BillingFeatureValue.Limit(3)
                } else {
                    feature.values.free
                },
                tier = SubscriptionTier.Free,
                copy = copy,
            )
            FeatureValue(
                featureKey = feature.key,
                value = feature.values.featured,
                tier = SubscriptionTier.Featured,
                copy = copy,
            )
            FeatureValue(
                featureKey = feature.key,
                value = feature.values.gold,
                tier = SubscriptionTier.Gold,
                copy = copy,
            )
        }
        // The 40.dp start padding indents the description past the chevron and title start.
        AnimatedVisibility(visible = expanded) {
            PulsingText(
                text = feature.description,
                modifier = Modifier.padding(start = 40.dp, end = 12.dp, bottom = 16.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp),
            )
        }
    }
}

/**
 * Formats one tier cell. Only Included(false) is treated as unavailable; any Limit, even 0, gets
 * the tier's filled surface. Example: Included(true) shows copy.available on the tone surface,
 * Included(false) shows copy.unavailable on a transparent background with 55% alpha text at normal
 * weight, and Limit(7) shows "7".
 */
@Composable
private fun RowScope.FeatureValue(
    featureKey: String,
    value: BillingFeatureValue,
    tier: SubscriptionTier,
    copy: BillingPurchaseCopy,
) {
    val colors = pulsingSubscriptionColors(tier.toSubscriptionTone())
    val unavailable = value is BillingFeatureValue.Included && !value.value
    val text = when (value) {
        is BillingFeatureValue.Included -> if (value.value) copy.available else copy.unavailable
        is BillingFeatureValue.Limit -> when (featureKey) {
            // Example: Limit(10) under the quota key shows the ten string resource, while
            // Limit(10) under any other key shows "10".
            ConversationInitiationQuotaFeatureKey -> conversationInitiationLimitValue(value.value)
            else -> value.value.toString()
        }
    }
    // The first horizontal padding leaves a 1.dp gap between neighbouring pills before the
    // background is drawn; the second pads the text inside the pill.
    PulsingText(
        text = text,
        modifier = Modifier
            .weight(0.58f)
            .padding(horizontal = 1.dp)
            .background(
                color = if (unavailable) Color.Transparent else colors.surface,
                shape = RoundedCornerShape(11.dp),
            )
            .padding(horizontal = 3.dp, vertical = 8.dp),
        color = if (unavailable) MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.55f) else colors.content,
        style = MaterialTheme.typography.labelMedium.copy(
            fontWeight = if (unavailable) FontWeight.Normal else FontWeight.Medium,
        ),
        textAlign = TextAlign.Center,
        maxLines = 1,
    )
}

/**
 * Maps only 3, 10 and 20 to word string resources; any other value, such as 5, falls back to its
 * digits.
 */
@Composable
private fun conversationInitiationLimitValue(limit: Int): String =
    when (limit) {
        3 -> subscriptionStringResource(R.string.subscription_number_three)
        10 -> subscriptionStringResource(R.string.subscription_number_ten)
        20 -> subscriptionStringResource(R.string.subscription_number_twenty)
        else -> limit.toString()
    }

/**
 * Rotates over 180 ms between 0 and 180 degrees, flipping the chevron when expanded.
 * contentDescription is null because the row's state description already conveys the state.
 */
@Composable
private fun FeatureChevron(expanded: Boolean) {
    val rotation by animateFloatAsState(
        targetValue = if (expanded) 180f else 0f,
        animationSpec = tween(durationMillis = 180),
        label = "subscription-feature-chevron",
    )
    Image(
        imageVector = FeatureChevronIcon,
        contentDescription = null,
        modifier = Modifier
            .size(16.dp)
            .rotate(rotation),
        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant),
    )
}

/**
 * Built once on first access and then shared. In the 18 by 18 viewport the stroke runs from (4.5,
 * 7) down to (9, 11) and back up to (13.5, 7), giving a downward V. FeatureChevron draws it at
 * 16.dp and tints it, so the black stroke color never shows.
 */
private val FeatureChevronIcon: ImageVector by lazy {
    ImageVector.Builder(
        name = "SubscriptionChevron",
        defaultWidth = 18.dp,
        defaultHeight = 18.dp,
        viewportWidth = 18f,
        viewportHeight = 18f,
    ).apply {
        addPath(
            pathData = PathBuilder().apply {
                moveTo(4.5f, 7f)
                lineTo(9f, 11f)
                lineTo(13.5f, 7f)
            }.nodes,
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.35f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
            strokeLineMiter = 4f,
        )
    }.build()
}
