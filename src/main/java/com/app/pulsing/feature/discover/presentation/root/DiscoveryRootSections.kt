/*
 * Builds the Compose UI for the discovery screen's trends and goals tabs. DiscoveryTrendsContent
 * stacks up to three trend sections plus an empty state, and DiscoveryGoalsContent lists root
 * goals under a heading. Every row is wrapped in DiscoveryEntrance, which gets a position index
 * within its section and the caller's shared entranceResetKey. Taps never navigate here: each row
 * turns its model into a destination object and hands it to the onOpenGoalPath or onOpenGoal
 * callback passed down from the public entry points. DiscoveryPulseCount builds the shared count
 * line used by the trend cards.
 */
package com.app.pulsing.feature.discover.presentation.root

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoals
import com.app.pulsing.feature.discover.domain.model.DiscoveryRecommendation
import com.app.pulsing.feature.discover.domain.model.DiscoveryRootGoal
import com.app.pulsing.feature.discover.domain.model.DiscoveryTrend
import com.app.pulsing.feature.discover.domain.model.DiscoveryTrends
import com.app.pulsing.feature.discover.presentation.common.DiscoveryCategoryIcon
import com.app.pulsing.feature.discover.presentation.common.DiscoveryEmptyState
import com.app.pulsing.feature.discover.presentation.common.DiscoveryEntrance
import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryLayout
import com.app.pulsing.feature.discover.presentation.common.DiscoveryRootDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoverySectionHeader
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource
import com.app.pulsing.feature.discover.presentation.common.discoveryMicroTextStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryRowDescriptionStyle

/**
 * Public entry point for the trends tab. It passes the same entranceResetKey and callback to every
 * section, so one key change restarts the entrance sequence in all sections at once.
 */
@Composable
fun DiscoveryTrendsContent(
    trends: DiscoveryTrends,
    entranceResetKey: Long,
    onOpenGoalPath: (DiscoveryGoalPathDestination) -> Unit,
) {
    // True only when all three lists are empty. If even one section has items, no empty state is
    // shown. For example, no overall or today trends but one recommendation gives false, so only
    // the recommendations section renders.
    val isEmpty = trends.run {
        popularOverall.isEmpty() && popularToday.items.isEmpty() && recommendations.isEmpty()
    }
    Column(
        verticalArrangement = Arrangement.spacedBy(26.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Each section is skipped when its list is empty, so a header never appears without rows
        // beneath it.
        if (trends.popularOverall.isNotEmpty()) {
            DiscoveryOverallTrends(
                trends = trends.popularOverall,
                entranceResetKey = entranceResetKey,
                onOpenGoalPath = onOpenGoalPath
            )
        }
        if (trends.popularToday.items.isNotEmpty()) {
            DiscoveryTodayTrends(
                trends = trends.popularToday.items,
                entranceResetKey = entranceResetKey,
                onOpenGoalPath = onOpenGoalPath
            )
        }
        if (trends.recommendations.isNotEmpty()) {
            DiscoveryRecommendations(
                recommendations = trends.recommendations,
                entranceResetKey = entranceResetKey,
                onOpenGoalPath = onOpenGoalPath
            )
        }
        if (isEmpty) {
            DiscoveryEmptyState(
                title = discoveryStringResource(R.string.discover_trends_empty_title),
                description = discoveryStringResource(R.string.discover_trends_empty_description)
            )
        }
    }
}

/**
 * Lays out overall trends as one wide card for the first item, then a two-column grid for the
 * rest.
 */
@Composable
private fun DiscoveryOverallTrends(
    trends: List<DiscoveryTrend>,
    entranceResetKey: Long,
    onOpenGoalPath: (DiscoveryGoalPathDestination) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        DiscoverySectionHeader(
            iconRes = R.drawable.ic_discover_network,
            title = discoveryStringResource(R.string.discover_trends_overall_title),
            description = discoveryStringResource(R.string.discover_trends_overall_description)
        )
        // The first trend becomes the highlighted top card at entrance index 0. An empty list
        // draws only the header.
        trends.firstOrNull()?.let { top ->
            DiscoveryEntrance(0, entranceResetKey) {
                DiscoveryTopTrend(trend = top, onClick = { onOpenGoalPath(top.destination()) })
            }
        }
        // Skips the top trend and pairs the remainder. Six trends give the top card plus rows
        // [1,2], [3,4] and [5].
        trends.drop(1).chunked(2).forEachIndexed { rowIndex, rowTrends ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The entrance index rowIndex * 2 + columnIndex + 1 matches the trend's position
                // in the original list. For example, row 1, column 1 gets index 4, right after the
                // top card's index 0.
                rowTrends.forEachIndexed { columnIndex, trend ->
                    DiscoveryEntrance(
                        index = rowIndex * 2 + columnIndex + 1,
                        resetKey = entranceResetKey,
                        modifier = Modifier.weight(1f)
                    ) {
                        DiscoveryCompactTrend(trend = trend, onClick = { onOpenGoalPath(trend.destination()) })
                    }
                }
                // A row with a single card (odd remainder) gets an equal-weight spacer, so that
                // card keeps half the width instead of stretching across the row.
                if (rowTrends.size == 1) Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun DiscoveryTopTrend(
    trend: DiscoveryTrend,
    onClick: () -> Unit,
) {
    val colors = pulsingDiscoveryColors
    // clip comes before background, so both the gold fill and the oversized wave icon are cut to
    // the 28dp rounded shape.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 96.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(colors.goldSurface)
            .pulsingPressClickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        // Decorative only, so it has no content description. It is larger than the card and offset
        // downward, so part of it is clipped away. AbsoluteAlignment keeps it on the left even in
        // right-to-left layouts.
        Icon(
            painter = painterResource(R.drawable.ic_discover_wave),
            contentDescription = null,
            modifier = Modifier
                .align(AbsoluteAlignment.BottomLeft)
                .size(width = 220.dp, height = 120.dp)
                .offset(x = (-12).dp, y = 34.dp),
            tint = colors.markerGold.copy(alpha = 0.13f)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Joins the localized "top" label and the root title with a literal " | "
                // separator.
                PulsingText(
                    text = "${discoveryStringResource(R.string.discover_trends_top)} | ${trend.root.title}",
                    color = colors.secondaryText,
                    style = discoveryMicroTextStyle()
                )
                PulsingText(
                    text = trend.goalPath.title,
                    color = colors.goldText,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 26.sp
                    )
                )
                // Here the count line carries the root's description, so it shows the combined
                // message whenever that description is not blank.
                DiscoveryPulseCount(
                    count = trend.pulseCount,
                    rootDescription = trend.root.description,
                    maxLines = 2,
                    style = discoveryRowDescriptionStyle()
                )
            }
            DiscoveryCategoryIcon(
                category = trend.goalPath,
                iconSize = 25.dp,
                boxSize = 48.dp,
                cornerRadius = 17.dp,
                backgroundColor = colors.goldIconSurface,
                tintColor = colors.markerGold
            )
        }
    }
}

@Composable
private fun DiscoveryCompactTrend(
    trend: DiscoveryTrend,
    onClick: () -> Unit,
) {
    val colors = pulsingDiscoveryColors
    // Modifier order matters: the background and press handling wrap the padding, so the full
    // 104dp-minimum card, padding included, is both filled and tappable.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 104.dp)
            .background(colors.surface, RoundedCornerShape(22.dp))
            .pulsingPressClickable(onClick = onClick)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        DiscoveryCategoryIcon(
            category = trend.goalPath,
            iconSize = 17.dp,
            boxSize = 28.dp,
            cornerRadius = 10.dp,
            backgroundColor = colors.greenSurface,
            tintColor = colors.markerGreen
        )
        PulsingText(
            text = trend.goalPath.title,
            color = colors.primaryText,
            style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp, fontWeight = FontWeight.SemiBold, lineHeight = 20.sp),
            maxLines = 2
        )
        // Passes null for the description, so compact cards show only the formatted count.
        DiscoveryPulseCount(trend.pulseCount, null, maxLines = 2)
    }
}

/**
 * Today's trends are rendered as a simple vertical list, with each row's message chosen by its
 * position.
 */
@Composable
private fun DiscoveryTodayTrends(
    trends: List<DiscoveryTrend>,
    entranceResetKey: Long,
    onOpenGoalPath: (DiscoveryGoalPathDestination) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        DiscoverySectionHeader(
            iconRes = R.drawable.ic_discover_today,
            title = discoveryStringResource(R.string.discover_trends_today_title),
            description = discoveryStringResource(R.string.discover_trends_today_description)
        )
        // Entrance indices restart at 0 in every section with the same reset key, so sections do
        // not continue one another's sequence.
        trends.forEachIndexed { index, trend ->
            DiscoveryEntrance(index, entranceResetKey) {
                // The row's secondary message comes from a fixed set of four strings that repeat
                // in order, not from the trend's data.
                DiscoveryTodayRow(
                    trend = trend,
                    messageResource = todayTrendMessageResource(index),
                    onClick = { onOpenGoalPath(trend.destination()) }
                )
            }
        }
    }
}

/**
 * messageResource is a string resource id that is resolved inside the row.
 */
@Composable
private fun DiscoveryTodayRow(
    trend: DiscoveryTrend,
    messageResource: Int,
    onClick: () -> Unit,
) {
    val colors = pulsingDiscoveryColors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 62.dp)
            .background(colors.goldSurface, RoundedCornerShape(20.dp))
            .pulsingPressClickable(onClick = onClick)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        DiscoveryCategoryIcon(
            category = trend.goalPath,
            iconSize = 18.dp,
            boxSize = 32.dp,
            cornerRadius = 12.dp,
            backgroundColor = colors.goldIconSurface,
            tintColor = colors.goldText
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start
        ) {
            PulsingText(
                text = trend.goalPath.title,
                color = colors.primaryText,
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp, fontWeight = FontWeight.SemiBold, lineHeight = 20.sp)
            )
            // The message resolved from the rotating resource fills the description slot, so today
            // rows read as count plus message rather than count plus root description.
            DiscoveryPulseCount(
                count = trend.pulseCount,
                rootDescription = discoveryStringResource(messageResource),
                maxLines = 2
            )
        }
    }
}

/**
 * Recommendations render as plain rows with no card background. Each row shows the
 * recommendation's reason under its title.
 */
@Composable
private fun DiscoveryRecommendations(
    recommendations: List<DiscoveryRecommendation>,
    entranceResetKey: Long,
    onOpenGoalPath: (DiscoveryGoalPathDestination) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        DiscoverySectionHeader(
            iconRes = R.drawable.ic_discover_pulse,
            title = discoveryStringResource(R.string.discover_trends_recommendations_title),
            description = discoveryStringResource(R.string.discover_trends_recommendations_description)
        )
        recommendations.forEachIndexed { index, recommendation ->
            DiscoveryEntrance(index, entranceResetKey) {
                DiscoveryRecommendationRow(
                    recommendation = recommendation,
                    onClick = { onOpenGoalPath(recommendation.destination()) }
                )
            }
        }
    }
}

@Composable
private fun DiscoveryRecommendationRow(
    recommendation: DiscoveryRecommendation,
    onClick: () -> Unit,
) {
    val colors = pulsingDiscoveryColors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 64.dp)
            .pulsingPressClickable(onClick = onClick)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        DiscoveryCategoryIcon(
            category = recommendation.goalPath,
            iconSize = 18.dp,
            boxSize = 34.dp,
            cornerRadius = 12.dp,
            backgroundColor = colors.greenSurface,
            tintColor = colors.markerGreen
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.Start
        ) {
            PulsingText(
                text = recommendation.title,
                color = colors.primaryText,
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp, fontWeight = FontWeight.SemiBold, lineHeight = 20.sp)
            )
            PulsingText(
                text = recommendation.reason,
                color = colors.secondaryText,
                style = discoveryRowDescriptionStyle(),
                maxLines = 2
            )
        }
        DiscoveryChevron()
    }
}

/**
 * Public entry point for the goals tab. The heading is always shown, even when the list is empty.
 */
@Composable
fun DiscoveryGoalsContent(
    goals: DiscoveryGoals,
    entranceResetKey: Long,
    onOpenGoal: (DiscoveryRootDestination) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        PulsingText(
            text = discoveryStringResource(R.string.discover_goals_heading),
            color = pulsingDiscoveryColors.primaryText,
            style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold)
        )
        // When there are no items, the empty state replaces the list, so no entrance animations
        // run.
        if (goals.items.isEmpty()) {
            DiscoveryEmptyState(
                title = discoveryStringResource(R.string.discover_goals_empty_title),
                description = discoveryStringResource(R.string.discover_goals_empty_description)
            )
        } else {
            goals.items.forEachIndexed { index, goal ->
                DiscoveryEntrance(index, entranceResetKey) {
                    DiscoveryGoalRow(
                        goal = goal,
                        onClick = { onOpenGoal(DiscoveryRootDestination(goal.root.id, goal.root.title)) }
                    )
                }
            }
        }
    }
}

@Composable
private fun DiscoveryGoalRow(
    goal: DiscoveryRootGoal,
    onClick: () -> Unit,
) {
    val colors = pulsingDiscoveryColors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = DiscoveryLayout.goalRowHeight)
            .pulsingPressClickable(onClick = onClick)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A transparent background with a zero corner radius leaves the icon bare, unlike the
        // tinted icon boxes in the trend rows.
        DiscoveryCategoryIcon(
            category = goal.root,
            iconSize = 22.dp,
            boxSize = 30.dp,
            cornerRadius = 0.dp,
            backgroundColor = Color.Transparent,
            tintColor = colors.secondaryText
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.Start
        ) {
            PulsingText(
                text = goal.root.title,
                color = colors.primaryText,
                style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold)
            )
            PulsingText(
                text = goal.root.description,
                color = colors.secondaryText,
                style = discoveryRowDescriptionStyle(),
                maxLines = 2
            )
        }
        DiscoveryChevron()
    }
}

@Composable
private fun DiscoveryChevron() {
    // Read from the composition, so the icon flips again if the layout direction changes.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    Icon(
        painter = painterResource(R.drawable.ic_discover_chevron),
        contentDescription = null,
        // Mirrored horizontally except in right-to-left layouts.
        modifier = Modifier
            .size(16.dp)
            .scale(scaleX = if (isRtl) 1f else -1f, scaleY = 1f),
        tint = pulsingDiscoveryColors.secondaryText
    )
}

/**
 * Builds one line of secondary text. The count is formatted by formatDiscoveryPulseCount and
 * inserted into the discover_pulse_count string. When a usable description exists, both are then
 * combined through discover_pulse_count_message. The style defaults to the row description style,
 * and only the top card passes one explicitly.
 */
@Composable
private fun DiscoveryPulseCount(
    count: Int,
    rootDescription: String?,
    maxLines: Int,
    style: TextStyle = discoveryRowDescriptionStyle(),
) {
    val pulseCount = formatDiscoveryPulseCount(count)
    val countText = discoveryStringResource(R.string.discover_pulse_count, pulseCount)
    // Trims the description, then treats an empty result the same as null. A description of "  "
    // therefore produces the count text alone.
    val descriptionText = rootDescription?.trim()?.takeIf { it.isNotEmpty() }
    // Falls back to countText when there is no description, so the line never renders empty.
    PulsingText(
        text = descriptionText?.let {
            discoveryStringResource(
                R.string.discover_pulse_count_message,
                countText,
                it
            )
        } ?: countText,
        color = pulsingDiscoveryColors.secondaryText,
        style = style,
        maxLines = maxLines
    )
}

/**
 * Cycles through four messages by index modulo 4. Index 5 gives 1, so it uses message_two. Index 4
 * wraps back to message_one.
 */
private fun todayTrendMessageResource(index: Int): Int =
    when (index % 4) {
        0 -> R.string.discover_trends_today_message_one
        1 -> R.string.discover_trends_today_message_two
        2 -> R.string.discover_trends_today_message_three
        else -> R.string.discover_trends_today_message_four
    }

/**
 * Maps a trend to a goal-path destination built from the goal path's id and title plus the root
 * title used for display. The fully qualified receiver names the same type as the import.
 */
private fun com.app.pulsing.feature.discover.domain.model.DiscoveryTrend.destination() =
    DiscoveryGoalPathDestination(
        goalPathId = goalPath.id,
        rootTitle = root.title,
        goalPathTitle = goalPath.title
    )

/**
 * Builds the same fields as the trend mapping, so taps on trends and on recommendations produce
 * identical destination shapes.
 */
private fun com.app.pulsing.feature.discover.domain.model.DiscoveryRecommendation.destination() =
    DiscoveryGoalPathDestination(
        goalPathId = goalPath.id,
        rootTitle = root.title,
        goalPathTitle = goalPath.title
    )
