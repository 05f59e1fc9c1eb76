/*
 * Renders the discovery root page as one lazily scrolled column made of a heading, a segment
 * switcher that stays pinned while scrolling, and a single content item for the selected segment.
 * Segment changes and retries are not handled here; they are sent upward as actions through
 * onAction, while goal and goal-path taps go out through their own callbacks. The content item
 * shows the loaded data for the selected segment when it exists, and otherwise falls back to a
 * loading, retry or empty state chosen from the same state object.
 */
package com.app.pulsing.feature.discover.presentation.root

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingSegmentedControl
import com.app.pulsing.core.designsystem.component.PulsingSegmentedItem
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.navigation.LocalPulsingMainNavigationBarBottomPadding
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.presentation.common.DiscoveryEmptyState
import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryLayout
import com.app.pulsing.feature.discover.presentation.common.DiscoveryLoadingState
import com.app.pulsing.feature.discover.presentation.common.DiscoveryRetryState
import com.app.pulsing.feature.discover.presentation.common.DiscoveryRootDestination
import com.app.pulsing.feature.discover.presentation.common.discoveryPageDescriptionStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryPageTitleStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource

/**
 * The opt-in is needed because stickyHeader, used for the segment switcher, is marked as an
 * experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DiscoveryRootScreen(
    state: DiscoveryRootUiState,
    onAction: (DiscoveryRootAction) -> Unit,
    onOpenGoal: (DiscoveryRootDestination) -> Unit,
    onOpenGoalPath: (DiscoveryGoalPathDestination) -> Unit,
    modifier: Modifier = Modifier,
) {
    // This inset is read from the composition local and added to the list's bottom content
    // padding, so the last content can scroll clear of the area the main navigation bar reserves.
    val bottomInset = LocalPulsingMainNavigationBarBottomPadding.current

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopCenter,
    ) {
        // The width cap keeps the column readable on wide screens, and the parent's TopCenter
        // alignment centres the capped column horizontally.
        LazyColumn(
            modifier = Modifier
                .widthIn(max = DiscoveryLayout.contentMaxWidth)
                .fillMaxSize(),
            contentPadding = PaddingValues(
                top = DiscoveryLayout.rootTopPadding,
                bottom = DiscoveryLayout.scrollBottomPadding + bottomInset,
            ),
        ) {
            // Fixed keys give the heading and the switcher stable identities across recompositions
            // and scrolling.
            item(key = "discovery-heading") {
                DiscoveryRootHeading(
                    modifier = Modifier.padding(horizontal = 24.dp),
                )
            }
            // The switcher stays pinned at the top once the heading scrolls away; its own opaque
            // background keeps content that scrolls underneath from showing through.
            stickyHeader(key = "discovery-segment") {
                DiscoveryRootSegmentControl(
                    segment = state.segment,
                    onSelect = { onAction(DiscoveryRootAction.SelectSegment(it)) },
                )
            }
            // The key includes the segment, so switching segments creates a new item identity. For
            // example, "discovery-content-Trends" becomes "discovery-content-Goals", and state
            // remembered inside the old item is dropped instead of being reused by the other
            // segment.
            item(key = "discovery-content-${state.segment}") {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                        .padding(top = 24.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    DiscoveryRootStateContent(
                        state = state,
                        onRetry = { onAction(DiscoveryRootAction.Retry) },
                        onOpenGoal = onOpenGoal,
                        onOpenGoalPath = onOpenGoalPath,
                    )
                }
            }
        }
    }
}

@Composable
fun DiscoveryRootHeading(
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        PulsingText(
            text = discoveryStringResource(R.string.discover_title),
            color = MaterialTheme.colorScheme.onSurface,
            style = discoveryPageTitleStyle(),
        )
        PulsingText(
            text = discoveryStringResource(R.string.discover_description),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = discoveryPageDescriptionStyle(),
        )
    }
}

@Composable
private fun DiscoveryRootSegmentControl(
    segment: DiscoveryRootSegment,
    onSelect: (DiscoveryRootSegment) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(start = 24.dp, top = 10.dp, end = 24.dp, bottom = 14.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        PulsingSegmentedControl(
            items = listOf(
                PulsingSegmentedItem(
                    key = DiscoveryRootSegment.Trends.name,
                    label = discoveryStringResource(R.string.discover_segment_trends),
                ),
                PulsingSegmentedItem(
                    key = DiscoveryRootSegment.Goals.name,
                    label = discoveryStringResource(R.string.discover_segment_goals),
                ),
            ),
            selectedKey = segment.name,
            onSelect = { key ->
                DiscoveryRootSegment.entries
                    .firstOrNull { it.name == key }
                    ?.let(onSelect)
            },
        )
    }
}

@Composable
private fun DiscoveryRootStateContent(
    state: DiscoveryRootUiState,
    onRetry: () -> Unit,
    onOpenGoal: (DiscoveryRootDestination) -> Unit,
    onOpenGoalPath: (DiscoveryGoalPathDestination) -> Unit,
) {
    // The when covers every enum constant, so adding a segment forces a new branch here.
    when (state.segment) {
        DiscoveryRootSegment.Trends -> {
            val trends = state.trends
            // Only a null value counts as not loaded. A non-null value goes to the content
            // composable even if it holds no entries, so the fallback's empty state is reached
            // only when the data is null.
            if (trends != null) {
                // Both segments receive the same displayRevision as their entranceResetKey, so a
                // new revision in the state reaches whichever segment is shown.
                DiscoveryTrendsContent(
                    trends = trends,
                    entranceResetKey = state.displayRevision,
                    onOpenGoalPath = onOpenGoalPath,
                )
            } else {
                DiscoveryRootFallback(
                    state = state,
                    onRetry = onRetry,
                )
            }
        }

        DiscoveryRootSegment.Goals -> {
            val goals = state.goals
            if (goals != null) {
                DiscoveryGoalsContent(
                    goals = goals,
                    entranceResetKey = state.displayRevision,
                    onOpenGoal = onOpenGoal,
                )
            } else {
                DiscoveryRootFallback(
                    state = state,
                    onRetry = onRetry,
                )
            }
        }
    }
}

@Composable
private fun DiscoveryRootFallback(
    state: DiscoveryRootUiState,
    onRetry: () -> Unit,
) {
    // Branch order sets the priority. Loading wins even when a failure is also recorded, the retry
    // state appears only when not loading, and the empty state is shown only when neither applies.
    when {
        state.selectedLoading -> {
            DiscoveryLoadingState(
                minHeight = 240.dp,
                contentDescription = discoveryStringResource(R.string.discover_loading),
            )
        }

        state.selectedFailure != null -> {
            // Only a retry label and a smaller minimum height, 180dp against the 240dp used for
            // loading, are given here; the two leading arguments are passed as null. Tapping the
            // button sends the Retry action through onRetry.
            DiscoveryRetryState(
                null,
                null,
                retryLabel = discoveryStringResource(R.string.discover_retry),
                minHeight = 180.dp,
                onRetry = onRetry,
            )
        }

        else -> {
            DiscoveryEmptyState(
                title = discoveryStringResource(R.string.discover_empty_title),
                description = discoveryStringResource(R.string.discover_empty_description),
            )
        }
    }
}
