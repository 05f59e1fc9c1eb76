/*
 * Renders the detail page for one root discovery goal, and switches between the loaded content, a
 * loading placeholder and a retry prompt based on DiscoveryDetailUiState. DiscoveryDetailScreen
 * owns the scaffold and the scroll container. DiscoveryDetailContent stacks the header, an
 * optional most-popular card, the map action and the goal path list. Each of these is wrapped in
 * DiscoveryEntrance, and all of them share the same displayRevision as resetKey. Every tap is
 * turned into a destination value and handed to the caller's callbacks; only Retry goes back
 * through onAction.
 */
package com.app.pulsing.feature.discover.presentation.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.navigation.LocalPulsingMainNavigationBarBottomPadding
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.domain.model.DiscoveryCategory
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalDetail
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalPathRow
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapScope
import com.app.pulsing.feature.discover.domain.model.DiscoveryMostPopularGoalPath
import com.app.pulsing.feature.discover.presentation.common.DiscoveryCategoryIcon
import com.app.pulsing.feature.discover.presentation.common.DiscoveryEmptyState
import com.app.pulsing.feature.discover.presentation.common.DiscoveryEntrance
import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryLayout
import com.app.pulsing.feature.discover.presentation.common.DiscoveryLoadingState
import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapAction
import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryRetryState
import com.app.pulsing.feature.discover.presentation.common.discoveryMicroTextStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryPageDescriptionStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryPageTitleStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryRowDescriptionStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource

@Composable
fun DiscoveryDetailScreen(
    state: DiscoveryDetailUiState,
    onAction: (DiscoveryDetailAction) -> Unit,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenHelp: () -> Unit,
    onOpenGoalPath: (DiscoveryGoalPathDestination) -> Unit,
    onOpenMap: (DiscoveryMapDestination) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once here and added to the scroll content's bottom padding, so the last row can scroll
    // clear of the main navigation bar instead of resting under it.
    val bottomNavigationPadding = LocalPulsingMainNavigationBarBottomPadding.current
    // With zero contentWindowInsets, the padding Scaffold passes to the body is not increased by
    // system bar insets, so the Column below controls its own edges.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            PulsingModalTopNavigationBar(
                backContentDescription = discoveryStringResource(R.string.discover_back),
                settingsContentDescription = discoveryStringResource(R.string.discover_settings),
                onBack = onBack,
                onSettings = onOpenSettings,
                onHelp = onOpenHelp,
                helpContentDescription = discoveryStringResource(R.string.discover_help),
                showDivider = false,
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Modifier order matters here. widthIn caps the width before fillMaxSize, so wide
            // screens get a centred column no wider than contentMaxWidth. Both paddings come after
            // verticalScroll, so they sit inside the scrolled content and move with it. For
            // example, a scrollBottomPadding of 24.dp and a navigation padding of 80.dp would
            // leave 104.dp below the last item.
            Column(
                modifier = Modifier
                    .widthIn(max = DiscoveryLayout.contentMaxWidth)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = DiscoveryLayout.horizontalPadding)
                    .padding(
                        top = DiscoveryLayout.destinationTopPadding,
                        bottom = DiscoveryLayout.scrollBottomPadding + bottomNavigationPadding,
                    ),
            ) {
                // A present detail takes priority over the loading flag, so a reload that keeps
                // the previous detail still shows content rather than the spinner.
                if (state.detail != null) {
                    DiscoveryDetailContent(
                        detail = state.detail,
                        displayRevision = state.displayRevision,
                        onOpenGoalPath = onOpenGoalPath,
                        onOpenMap = onOpenMap,
                    )
                } else if (state.loading) {
                    // Reached only when detail is null and loading is true.
                    DiscoveryLoadingState(
                        260.dp,
                        contentDescription = discoveryStringResource(R.string.discover_loading),
                    )
                } else {
                    // Reached when detail is null and loading is false. This is the only path in
                    // this screen that sends an action back through onAction.
                    DiscoveryRetryState(
                        null,
                        null,
                        retryLabel = discoveryStringResource(R.string.discover_retry),
                        220.dp,
                        onRetry = { onAction(DiscoveryDetailAction.Retry) },
                    )
                }
            }
        }
    }
}

/**
 * Lays out the loaded page from a non-null detail. Every section receives displayRevision, so a
 * new revision reaches all entrance wrappers in the same recomposition.
 */
@Composable
private fun DiscoveryDetailContent(
    detail: DiscoveryGoalDetail,
    displayRevision: Long,
    onOpenGoalPath: (DiscoveryGoalPathDestination) -> Unit,
    onOpenMap: (DiscoveryMapDestination) -> Unit,
) {
    Column {
        // Entrance indices 0, 1 and 2 are fixed. When there is no popular path, index 1 is simply
        // skipped, and the map action keeps index 2.
        DiscoveryEntrance(index = 0, resetKey = displayRevision) {
            DiscoveryDetailHeader(detail = detail)
        }

        Column(
            modifier = Modifier.padding(top = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // When mostPopularGoalPath is null, the card and its spacing slot are left out
            // entirely.
            detail.mostPopularGoalPath?.let { popularPath ->
                DiscoveryEntrance(index = 1, resetKey = displayRevision) {
                    DiscoveryPopularGoalPath(
                        path = popularPath,
                        onClick = {
                            onOpenGoalPath(detail.destination(popularPath.goalPath))
                        },
                    )
                }
            }
            // The same mapAvailable flag drives both isActive and the choice of description
            // string. The click lambda is supplied either way, and DiscoveryMapAction receives
            // isActive to decide how to treat it.
            DiscoveryEntrance(index = 2, resetKey = displayRevision) {
                DiscoveryMapAction(
                    isActive = detail.pulseSummary.mapAvailable,
                    title = discoveryStringResource(R.string.discover_map_action_title),
                    description = discoveryStringResource(
                        if (detail.pulseSummary.mapAvailable) {
                            // Used when a map is available for this root.
                            R.string.discover_map_action_description
                        } else {
                            // Used when mapAvailable is false.
                            R.string.discover_map_action_empty
                        },
                    ),
                    onClick = {
                        onOpenMap(
                            DiscoveryMapDestination(
                                scope = DiscoveryMapScope.RootGoal(detail.root.id),
                                rootTitle = detail.root.title,
                            ),
                        )
                    },
                    // Dark backgrounds use onPrimary, light ones the discovery green surface.
                    contentColor = if (MaterialTheme.colorScheme.background.luminance() < 0.5f) {
                        // For example, a pure black background has luminance 0 and takes this
                        // branch.
                        MaterialTheme.colorScheme.onPrimary
                    } else {
                        // A white background has luminance 1.0 and uses the discovery green
                        // surface.
                        pulsingDiscoveryColors.greenSurface
                    },
                )
            }
        }

        // The list sits outside the 8.dp spaced column above, so its 26.dp top padding is its only
        // gap from the map action.
        DiscoveryGoalPaths(
            detail = detail,
            displayRevision = displayRevision,
            onOpenGoalPath = onOpenGoalPath,
            modifier = Modifier.padding(top = 26.dp),
        )
    }
}

/**
 * Shows the root category's icon beside its title and description.
 */
@Composable
private fun DiscoveryDetailHeader(detail: DiscoveryGoalDetail) {
    val colors = pulsingDiscoveryColors
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Uses the larger 48.dp rounded box on a strong surface. Goal path rows reuse the same
        // component with a 30.dp transparent box.
        DiscoveryCategoryIcon(
            category = detail.root,
            iconSize = 25.dp,
            boxSize = 48.dp,
            cornerRadius = 17.dp,
            backgroundColor = colors.strongSurface,
            tintColor = colors.secondaryText,
        )
        // weight(1f) gives the text column all width left after the 48.dp icon and the 12.dp gap,
        // so long titles wrap instead of pushing the row wider.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(1.dp),
        ) {
            PulsingText(
                text = detail.root.title,
                style = discoveryPageTitleStyle(),
                color = MaterialTheme.colorScheme.onSurface,
            )
            PulsingText(
                text = detail.root.description,
                style = discoveryPageDescriptionStyle(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Draws the highlighted card for the most popular goal path on a gold surface, with a faint
 * decorative wave behind the text.
 */
@Composable
private fun DiscoveryPopularGoalPath(
    path: DiscoveryMostPopularGoalPath,
    onClick: () -> Unit,
) {
    val colors = pulsingDiscoveryColors
    // The clip comes before background and the click modifier, so the rounded 26.dp shape bounds
    // the fill and the press area. It also cuts off the offset wave wherever it extends past the
    // card. defaultMinSize lets the card grow beyond 104.dp for long text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 104.dp)
            .clip(RoundedCornerShape(26.dp))
            .background(colors.goldSurface)
            .pulsingPressClickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // Declared first in the Box, so it is drawn behind the Row. AbsoluteAlignment keeps it at
        // the physical bottom-left even in right-to-left layouts. The offset moves it 12.dp left
        // and 42.dp down, so most of its 120.dp height falls outside the card and gets clipped.
        Icon(
            painter = painterResource(R.drawable.ic_discover_wave),
            contentDescription = null,
            modifier = Modifier
                .align(AbsoluteAlignment.BottomLeft)
                .size(width = 220.dp, height = 120.dp)
                .offset(x = (-12).dp, y = 42.dp),
            tint = colors.markerGold.copy(alpha = 0.11f),
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A fixed 42.dp tile with its own 15.dp corners holds the 22.dp pulse icon, leaving
            // 10.dp of margin on each side.
            Box(
                modifier = Modifier
                    .size(42.dp)
                    .background(
                        color = colors.goldIconSurface,
                        shape = RoundedCornerShape(15.dp),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_discover_pulse),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = colors.markerGold,
                )
            }
            // Takes the width left after the 42.dp tile and the 14.dp gap inside the 16.dp
            // horizontal padding.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                PulsingText(
                    text = discoveryStringResource(R.string.discover_detail_popular),
                    style = discoveryMicroTextStyle(),
                    color = colors.secondaryText,
                )
                PulsingText(
                    text = path.goalPath.title,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.SemiBold,
                    ),
                    color = colors.goldText,
                )
                PulsingText(
                    text = path.goalPath.description,
                    style = discoveryRowDescriptionStyle(),
                    color = colors.secondaryText,
                )
            }
        }
    }
}

/**
 * Shows the subgoal heading and then either an empty state or one tappable row per entry in
 * detail.goalPaths, in list order.
 */
@Composable
private fun DiscoveryGoalPaths(
    detail: DiscoveryGoalDetail,
    displayRevision: Long,
    onOpenGoalPath: (DiscoveryGoalPathDestination) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        PulsingText(
            text = discoveryStringResource(R.string.discover_detail_subgoals),
            style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
            color = pulsingDiscoveryColors.primaryText,
        )
        // The heading stays visible in both branches; only what follows it changes.
        if (detail.goalPaths.isEmpty()) {
            DiscoveryEmptyState(
                title = discoveryStringResource(R.string.discover_detail_subgoals_empty_title),
                description = discoveryStringResource(R.string.discover_detail_subgoals_empty_description),
            )
        } else {
            // Row indices start again at 0 in this list, so a row's entrance index counts its
            // position among the goal paths only. For example, the third row gets index 2.
            detail.goalPaths.forEachIndexed { index, row ->
                DiscoveryEntrance(index = index, resetKey = displayRevision) {
                    // Every row is given detail.root as its category, so all rows show the root's
                    // icon rather than a per-path icon.
                    DiscoveryGoalPathRow(
                        row = row,
                        category = detail.root,
                        onClick = {
                            onOpenGoalPath(detail.destination(row.goalPath))
                        },
                    )
                }
            }
        }
    }
}

/**
 * One goal path entry: category icon, title, description, a global pulse count badge and a
 * chevron.
 */
@Composable
private fun DiscoveryGoalPathRow(
    row: DiscoveryGoalPathRow,
    category: DiscoveryCategory,
    onClick: () -> Unit,
) {
    val colors = pulsingDiscoveryColors
    val layoutDirection = LocalLayoutDirection.current
    // The click modifier comes before padding, so the press area also covers the 8.dp horizontal
    // padding. defaultMinSize keeps rows at least goalRowHeight tall while still letting a
    // two-line description grow them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = DiscoveryLayout.goalRowHeight)
            .pulsingPressClickable(onClick = onClick)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        DiscoveryCategoryIcon(
            category = category,
            iconSize = 22.dp,
            boxSize = 30.dp,
            cornerRadius = 0.dp,
            backgroundColor = Color.Transparent,
            tintColor = colors.secondaryText,
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            PulsingText(
                text = row.goalPath.title,
                style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
                color = colors.primaryText,
            )
            // Capped at two lines to keep row heights bounded. The title above has no line cap.
            PulsingText(
                text = row.goalPath.description,
                style = discoveryRowDescriptionStyle(),
                color = colors.secondaryText,
                maxLines = 2,
            )
        }
        // With CircleShape on a box wider than it is tall, the ends round off into a pill. The
        // 26.dp minimum height and 8.dp side padding set its size around the count.
        Box(
            modifier = Modifier
                .defaultMinSize(minHeight = 26.dp)
                .background(color = colors.surface, shape = CircleShape)
                .padding(horizontal = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The count is shown with plain toString, so 1234 appears as "1234" with no grouping
            // separators.
            PulsingText(
                text = row.globalPulseCount.toString(),
                style = discoveryMicroTextStyle(),
                color = colors.secondaryText,
            )
        }
        Icon(
            painter = painterResource(R.drawable.ic_discover_chevron),
            contentDescription = null,
            modifier = Modifier
                .size(16.dp)
                .then(
                    // Mirror the chevron horizontally in left-to-right layouts.
                    if (layoutDirection == LayoutDirection.Ltr) {
                        Modifier.graphicsScaleX(-1f)
                    } else {
                        Modifier
                    },
                ),
            tint = colors.secondaryText,
        )
    }
}

/**
 * Applies a graphicsLayer horizontal scale. With graphicsLayer's default centre transform origin,
 * a value of -1f flips the drawing in place within the icon's 16.dp bounds.
 */
private fun Modifier.graphicsScaleX(value: Float): Modifier =
    then(Modifier.graphicsLayer(scaleX = value))

/**
 * Builds a goal path destination from the given path's id and title plus the root's title. Both
 * the popular card and the list rows go through this helper, so each produces the same destination
 * shape.
 */
private fun DiscoveryGoalDetail.destination(goalPath: DiscoveryCategory): DiscoveryGoalPathDestination =
    DiscoveryGoalPathDestination(
        goalPathId = goalPath.id,
        rootTitle = root.title,
        goalPathTitle = goalPath.title,
    )
