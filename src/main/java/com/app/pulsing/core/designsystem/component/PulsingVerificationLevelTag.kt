/*
 * Draws a pill-shaped verification tag made of a starburst badge with a check icon followed by a
 * one-line label. The tag picks its colors from the gold flag, the style and whether the theme
 * background is dark (luminance below 0.5). It picks padding, gap and font from the style, and for
 * Compact also from the gold flag. The badge can also be used alone, where it picks its own color
 * with the same dark-surface test; inside the tag, the tag's badge color is passed in instead.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.designsystem.R
import com.app.pulsing.core.designsystem.theme.PulsingColors

/**
 * Resolved colors for one tag: the pill fill, the burst fill behind the check icon, and the label
 * text.
 */
private data class VerificationTagColors(
    val background: Color,
    val badge: Color,
    val content: Color
)

/**
 * Spacing and type for one style: pill padding, the gap between badge and label, and the label
 * font.
 */
private data class VerificationTagMetrics(
    val horizontal: Dp,
    val vertical: Dp,
    val gap: Dp,
    val fontSize: TextUnit,
    val fontWeight: FontWeight
)

// 24-point burst outline, with vertices given as fractions of the shape's width and height.
private val VerificationBurstShape: Shape = GenericShape { size, _ ->
    val points = listOf(
        Offset(0.5f, 0.0f),
        Offset(0.61f, 0.08f),
        Offset(0.75f, 0.04f),
        Offset(0.83f, 0.17f),
        Offset(0.96f, 0.25f),
        Offset(0.92f, 0.39f),
        Offset(1.0f, 0.5f),
        Offset(0.92f, 0.61f),
        Offset(0.96f, 0.75f),
        Offset(0.83f, 0.83f),
        Offset(0.75f, 0.96f),
        Offset(0.61f, 0.92f),
        Offset(0.5f, 1.0f),
        Offset(0.39f, 0.92f),
        Offset(0.25f, 0.96f),
        Offset(0.17f, 0.83f),
        Offset(0.04f, 0.75f),
        Offset(0.08f, 0.61f),
        Offset(0.0f, 0.5f),
        Offset(0.08f, 0.39f),
        Offset(0.04f, 0.25f),
        Offset(0.17f, 0.17f),
        Offset(0.25f, 0.04f),
        Offset(0.39f, 0.08f)
    )
    /**
     * Each normalized vertex is scaled to the current size, so in a 17 dp badge (0.61, 0.08) lands
     * at about (10.4, 1.4) dp. The first vertex starts the path and every later one adds a
     * straight edge.
     */
    points.forEachIndexed { index, normalizedPoint ->
        val point = Offset(
            x = normalizedPoint.x * size.width,
            y = normalizedPoint.y * size.height
        )
        if (index == 0) moveTo(point.x, point.y) else lineTo(point.x, point.y)
    }
    /**
     * Closing joins the last vertex back to the top point so the fill covers the whole burst.
     */
    close()
}

@Composable
fun PulsingVerificationLevelTag(
    label: String,
    gold: Boolean,
    modifier: Modifier = Modifier,
    style: PulsingVerificationTagStyle = PulsingVerificationTagStyle.Flow
) {
    val colors = verificationTagColors(gold = gold, style = style)
    val metrics = verificationTagMetrics(style = style, gold = gold)
    Row(
        modifier = modifier
            .background(colors.background, RoundedCornerShape(999.dp))
            .padding(horizontal = metrics.horizontal, vertical = metrics.vertical),
        horizontalArrangement = Arrangement.spacedBy(metrics.gap),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The badge is 17 dp in every style, and the tag's badge color overrides the badge's own
        // default. No content description is given, so only the label text describes the tag.
        PulsingVerificationBadge(
            gold = gold,
            modifier = Modifier.size(17.dp),
            color = colors.badge
        )
        // The label font size and weight come from the style metrics; maxLines = 1 keeps the pill
        // on a single row.
        PulsingText(
            text = label,
            color = colors.content,
            style = MaterialTheme.typography.labelSmall.copy(
                fontSize = metrics.fontSize,
                fontWeight = metrics.fontWeight
            ),
            maxLines = 1
        )
    }
}

/**
 * Fills the caller-sized box with the burst and centers a 10 dp check icon in it. When no color is
 * given, verificationBadgeColor picks one during composition.
 */
@Composable
fun PulsingVerificationBadge(
    gold: Boolean,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    color: Color = verificationBadgeColor(gold)
) {
    Box(
        modifier = modifier
            .background(color, VerificationBurstShape),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.ic_verification_level_check),
            contentDescription = contentDescription,
            modifier = Modifier.size(10.dp)
        )
    }
}

@Composable
private fun verificationBadgeColor(gold: Boolean): Color {
    // A near-black theme background has a luminance near 0 and counts as dark; a white background
    // has a luminance of 1 and counts as light.
    val isDarkSurface = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // Gold cases are tested first, so gold wins whatever the surface. For non-gold badges on light
    // surfaces this always returns the level-one content color, which the tag itself uses only in
    // the Dialog style.
    return when {
        gold && isDarkSurface -> PulsingColors.darkGoldFeatureContent
        gold -> PulsingColors.campaignArtworkLine
        isDarkSurface -> PulsingColors.darkFeaturedSubscriptionContent
        else -> PulsingColors.verificationLevelOneContent
    }
}

@Composable
private fun verificationTagColors(
    gold: Boolean,
    style: PulsingVerificationTagStyle
): VerificationTagColors {
    val isDarkSurface = MaterialTheme.colorScheme.background.luminance() < 0.5f
    // Gold colors ignore the style, and on both surfaces the badge and label share one color.
    return if (gold) {
        VerificationTagColors(
            background = if (isDarkSurface) PulsingColors.darkGoldFeatureStrong else PulsingColors.goldContainer,
            badge = if (isDarkSurface) PulsingColors.darkGoldFeatureContent else PulsingColors.campaignArtworkLine,
            content = if (isDarkSurface) PulsingColors.darkGoldFeatureContent else PulsingColors.campaignArtworkLine
        )
    } else {
        // Only non-gold tags on light surfaces vary by style: Dialog uses the level-one content
        // color and the other styles use muted text.
        val badgeColor = if (isDarkSurface) {
            PulsingColors.darkFeaturedSubscriptionContent
        } else if (style == PulsingVerificationTagStyle.Dialog) {
            PulsingColors.verificationLevelOneContent
        } else {
            PulsingColors.lightTextMuted
        }
        VerificationTagColors(
            background = if (isDarkSurface) {
                PulsingColors.darkFeaturedSubscriptionStrong
            } else {
                PulsingColors.verificationLevelOneSurface
            },
            badge = badgeColor,
            content = if (isDarkSurface) {
                PulsingColors.darkFeaturedSubscriptionContent
            } else {
                PulsingColors.verificationLevelOneContent
            }
        )
    }
}

/**
 * The gold flag changes only the Compact font size, 10 sp for gold and 11 sp otherwise; Flow is
 * the only style with normal weight.
 */
private fun verificationTagMetrics(
    style: PulsingVerificationTagStyle,
    gold: Boolean
): VerificationTagMetrics {
    return when (style) {
        PulsingVerificationTagStyle.Flow -> VerificationTagMetrics(
            horizontal = 12.dp,
            vertical = 7.dp,
            gap = 8.dp,
            fontSize = 11.sp,
            fontWeight = FontWeight.Normal
        )
        PulsingVerificationTagStyle.Compact -> VerificationTagMetrics(
            horizontal = 8.dp,
            vertical = 4.dp,
            gap = 6.dp,
            fontSize = if (gold) 10.sp else 11.sp,
            fontWeight = FontWeight.SemiBold
        )
        PulsingVerificationTagStyle.Dialog -> VerificationTagMetrics(
            horizontal = 10.dp,
            vertical = 5.dp,
            gap = 6.dp,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
