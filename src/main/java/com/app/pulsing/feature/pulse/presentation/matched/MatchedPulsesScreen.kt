/*
 * Renders the matched-pulses screen: a top bar with back, settings and help, and under it a
 * pull-to-refresh lazy list. The list holds a title, a filter strip, a loading, error or empty
 * placeholder, date-grouped match cards, an inline error and pagination. All data comes in through
 * MatchedPulsesUiState, and every list intent goes out through onAction. Navigation callbacks go
 * straight to the top bar and the cards. Once the list scrolls past its filter strip, a pinned
 * copy of the strip is drawn over the list with the label of the date section now under it. The
 * in-list header for that label turns transparent so it is not shown twice. The index constants
 * below depend on the order of the fixed leading items in the LazyColumn.
 */
package com.app.pulsing.feature.pulse.presentation.matched

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingFeedEmptyState
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingMatchedPulseCard
import com.app.pulsing.core.designsystem.component.PulsingPullToRefresh
import com.app.pulsing.core.designsystem.component.PulsingSectionHeader
import com.app.pulsing.core.designsystem.component.pulsingRowEntrance
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.core.pulsefeed.MatchedPulse
import com.app.pulsing.core.pulsefeed.PulseFeedFilter
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.presentation.feed.ManagedPulseMatchesHelpDialog
import com.app.pulsing.feature.pulse.presentation.feed.PulseDateHeader
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedCopy
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedError
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedFilterStrip
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedLoading
import com.app.pulsing.feature.pulse.presentation.feed.groupPulseDates
import com.app.pulsing.feature.pulse.presentation.feed.pulseFeedPagination
import com.app.pulsing.feature.pulse.presentation.feed.pulseFeedStringResource
import com.app.pulsing.feature.pulse.presentation.feed.subscriptionTone
import com.app.pulsing.feature.pulse.presentation.feed.toPresentation

/**
 * Index of the filter strip item, after the title at 0 and the spacer at 1. A filter change
 * scrolls back to this index, and scrolling past it pins the strip.
 */
private const val MatchedFeedFilterIndex = 2
/**
 * Date headers are counted from here with no placeholder item before them. This holds while there
 * are cards, because every placeholder branch below needs state.items to be empty.
 */
private const val MatchedFeedFirstContentIndex = 3
/**
 * Top padding of the in-list date headers. It is also subtracted from the strip height when
 * deciding whether a header has passed under the pinned strip.
 */
private val MatchedFeedDateTopPadding = 28.dp

@Composable
fun MatchedPulsesScreen(
    language: AppLanguage,
    state: MatchedPulsesUiState,
    onAction: (MatchedPulsesAction) -> Unit,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenProfile: (String) -> Unit,
    onStartChat: (String) -> Unit,
) {
    // Plain remember, so the help dialog flag is local to this screen and is lost on a
    // configuration change.
    var showHelp by remember { mutableStateOf(false) }
    // With zero contentWindowInsets, paddingValues only carries the space taken by the top bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            PulsingModalTopNavigationBar(
                backContentDescription = pulseFeedStringResource(R.string.pulse_feed_back),
                settingsContentDescription = pulseFeedStringResource(R.string.pulse_feed_settings),
                onBack = onBack,
                onSettings = onOpenSettings,
                helpContentDescription = pulseFeedStringResource(R.string.pulse_feed_help),
                onHelp = { showHelp = true },
                showDivider = false,
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { paddingValues ->
        MatchedPulsesBody(
            language = language,
            state = state,
            onAction = onAction,
            onOpenProfile = onOpenProfile,
            onStartChat = onStartChat,
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
        )
    }
    // Shown after the Scaffold so the dialog sits over the whole screen; dismissing it only clears
    // the local flag.
    if (showHelp) {
        ManagedPulseMatchesHelpDialog(
            onDismiss = { showHelp = false },
        )
    }
}

@Composable
private fun MatchedPulsesBody(
    language: AppLanguage,
    state: MatchedPulsesUiState,
    onAction: (MatchedPulsesAction) -> Unit,
    onOpenProfile: (String) -> Unit,
    onStartChat: (String) -> Unit,
    modifier: Modifier,
) {
    val copy = pulseFeedCopy()
    // Grouping reruns only when the language, the item list or the today/yesterday labels change,
    // since those are the only inputs the grouping reads.
    val sections = remember(language, state.items, copy.today, copy.yesterday) {
        groupPulseDates(
            items = state.items,
            timestamp = { it.matchedAt },
            language = language,
            todayLabel = copy.today,
            yesterdayLabel = copy.yesterday,
        )
    }
    // List index of each date header, mapped to its label; each section takes its header plus its items.
    val dateIndexes = remember(sections) {
        // Worked example: sections of 2 and 3 items put the first header at 3 and its items at
        // 4–5. The next header lands at 6, with items at 7–9, giving {3: first label, 6: second
        // label}.
        buildMap {
            var index = MatchedFeedFirstContentIndex
            sections.forEach { section ->
                put(index, section.label)
                index += section.items.size + 1
            }
        }
    }
    val listState = rememberLazyListState()
    // Starts equal to the current filter, so the first run of the effect does not scroll. Only a
    // real change moves the list back to the strip, so the new results begin right under it.
    var reportedFilter by remember { mutableStateOf(state.filter) }
    LaunchedEffect(state.filter) {
        if (reportedFilter != state.filter) {
            listState.scrollToItem(MatchedFeedFilterIndex)
            reportedFilter = state.filter
        }
    }
    // Pixel height of the in-list filter strip, written by onSizeChanged. It stays 0 until the
    // strip is first measured.
    var filterHeaderHeight by remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    val topPaddingPx = with(density) { MatchedFeedDateTopPadding.roundToPx() }
    // True once the in-list strip starts leaving the top. For example, first visible index 3 is
    // true, index 2 with offset 1 is true, and index 2 with offset 0 is false.
    val headerVisible by remember {
        derivedStateOf {
            listState.firstVisibleItemIndex > MatchedFeedFilterIndex ||
                (listState.firstVisibleItemIndex == MatchedFeedFilterIndex && listState.firstVisibleItemScrollOffset > 0)
        }
    }
    // Label of the last date header that has scrolled up under the pinned filter header.
    val activeDateLabel by remember(dateIndexes, filterHeaderHeight, topPaddingPx) {
        derivedStateOf {
            // While the strip is not pinned, no date label is shown and no in-list header is
            // hidden.
            if (!headerVisible) return@derivedStateOf null
            val firstVisible = listState.firstVisibleItemIndex
            // A header counts as passed if its index is above the first visible item, or if it is
            // visible at an offset no greater than the strip height minus the header's top
            // padding. The highest such index wins. Example: a 120 px strip and 56 px padding give
            // 64, so a header at offset 60 counts and one at 70 does not.
            dateIndexes.entries
                .filter { (index, _) ->
                    index < firstVisible || listState.layoutInfo.visibleItemsInfo.any { item ->
                        item.index == index && item.offset <= filterHeaderHeight - topPaddingPx
                    }
                }
                .maxByOrNull { it.key }
                ?.value
        }
    }
    PulsingPullToRefresh(
        isRefreshing = state.refreshing,
        refreshContentDescription = pulseFeedStringResource(R.string.pulse_feed_refresh),
        onRefresh = { onAction(MatchedPulsesAction.Refresh) },
        modifier = modifier,
    ) {
        Box(Modifier.fillMaxSize()) {
            // The pinned Column is declared after the list in the same Box, so it draws over the
            // list's top edge.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(top = 28.dp, bottom = 64.dp),
            ) {
                // The fixed items use constant keys, and their order fixes indexes 0, 1 and 2 used
                // above.
                item(key = "matched-header") {
                    PulsingSectionHeader(title = pulseFeedStringResource(R.string.pulse_title))
                }
                item(key = "matched-filter-gap") {
                    Spacer(Modifier.height(28.dp))
                }
                item(key = "matched-filters") {
                    MatchedPulseFilterHeader(
                        selectedFilter = state.filter,
                        onFilterSelected = { onAction(MatchedPulsesAction.SelectFilter(it)) },
                        modifier = Modifier.onSizeChanged { filterHeaderHeight = it.height },
                    )
                }
                when {
                    // Checked in this order, loading wins over an error, and an error wins over
                    // the empty state. Once items exist, none of these branches applies and the
                    // inline error below takes over.
                    state.loading && state.items.isEmpty() -> {
                        item(key = "matched-loading") {
                            PulseFeedLoading()
                        }
                    }
                    state.error != null && state.items.isEmpty() -> {
                        item(key = "matched-error") {
                            PulseFeedError(
                                title = state.error.takeIf { it.isNotBlank() }
                                    ?: pulseFeedStringResource(R.string.pulse_feed_error),
                                retryLabel = pulseFeedStringResource(R.string.pulse_feed_retry),
                                onRetry = { onAction(MatchedPulsesAction.Refresh) },
                                modifier = Modifier
                                    .fillParentMaxHeight(0.58f)
                                    .fillMaxWidth()
                                    .padding(horizontal = 24.dp),
                            )
                        }
                    }
                    state.items.isEmpty() -> {
                        item(key = "matched-empty") {
                            // Any filter other than All selects the filter-specific empty copy, so
                            // the user is told the filter, not the feed, is empty.
                            val filtered = state.filter != PulseFeedFilter.All
                            PulsingFeedEmptyState(
                                title = pulseFeedStringResource(
                                    if (filtered) R.string.pulse_feed_filter_empty_title else R.string.pulse_feed_empty_title,
                                ),
                                description = pulseFeedStringResource(
                                    if (filtered) {
                                        R.string.pulse_feed_filter_empty_description
                                    } else {
                                        R.string.pulse_feed_empty_description
                                    },
                                ),
                                modifier = Modifier
                                    .fillParentMaxHeight(0.58f)
                                    .fillMaxWidth()
                                    .padding(horizontal = 24.dp),
                                actionLabel = null,
                                onAction = null,
                            )
                        }
                    }
                }
                sections.forEach { section ->
                    item(key = "matched-date-${section.date}") {
                        MatchedPulseDateHeader(
                            label = section.label,
                            topPadding = MatchedFeedDateTopPadding,
                            hidden = activeDateLabel == section.label,
                        )
                    }
                    // Keyed by matchId. The index restarts at 0 in each section and only drives
                    // the entrance animation.
                    itemsIndexed(section.items, key = { _, item -> item.matchId }) { index, item ->
                        MatchedPulseItem(
                            index = index,
                            item = item,
                            language = language,
                            copy = copy,
                            state = state,
                            onOpenProfile = onOpenProfile,
                            onStartChat = onStartChat,
                        )
                    }
                }
                // Shown only when cards exist; with an empty list, the full-height error branch
                // above is used instead.
                state.error?.takeIf { state.items.isNotEmpty() }?.let { error ->
                    item(key = "matched-inline-error") {
                        PulseFeedError(
                            title = error.takeIf { it.isNotBlank() }
                                ?: pulseFeedStringResource(R.string.pulse_feed_error),
                            retryLabel = pulseFeedStringResource(R.string.pulse_feed_retry),
                            onRetry = { onAction(MatchedPulsesAction.Refresh) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 24.dp),
                        )
                    }
                }
                // Appended last, after any inline error, using the cursor and loadingMore flag
                // from the state.
                pulseFeedPagination(
                    nextCursor = state.nextCursor,
                    loading = state.loadingMore,
                    onLoadMore = { onAction(MatchedPulsesAction.LoadMore) },
                )
            }
            if (headerVisible) {
                // An opaque background keeps cards scrolling underneath from showing through the
                // pinned strip and date label.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.background),
                ) {
                    // The pinned copy sends the same SelectFilter action as the in-list strip, so
                    // both always show state.filter.
                    MatchedPulseFilterHeader(
                        selectedFilter = state.filter,
                        onFilterSelected = { onAction(MatchedPulsesAction.SelectFilter(it)) },
                    )
                    activeDateLabel?.let { label ->
                        MatchedPulseDateHeader(label = label, topPadding = 8.dp)
                    }
                }
            }
        }
    }
}

@Composable
private fun MatchedPulseDateHeader(
    label: String,
    topPadding: Dp,
    hidden: Boolean = false,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .graphicsLayer { alpha = if (hidden) 0f else 1f }
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 24.dp),
    ) {
        PulseDateHeader(label = label, topPadding = topPadding)
        PulsingHorizontalDivider()
        Spacer(Modifier.height(8.dp))
    }
}

@Composable
private fun MatchedPulseFilterHeader(
    selectedFilter: PulseFeedFilter,
    onFilterSelected: (PulseFeedFilter) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Fills the width with the screen background, so the strip looks the same inline and pinned.
    Box(
        modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
    ) {
        PulseFeedFilterStrip(
            selectedFilter = selectedFilter,
            onFilterSelected = onFilterSelected,
            contentPadding = PaddingValues(horizontal = 24.dp),
        )
    }
}

/**
 * Wraps one match card with horizontal and bottom spacing. The entrance animation uses the card's
 * index within its date section.
 */
@Composable
private fun MatchedPulseItem(
    index: Int,
    item: MatchedPulse,
    language: AppLanguage,
    copy: PulseFeedCopy,
    state: MatchedPulsesUiState,
    onOpenProfile: (String) -> Unit,
    onStartChat: (String) -> Unit,
) {
    // Profile opens by owner id and chat by match id; the entrance replays with each first page.
    PulsingMatchedPulseCard(
        presentation = item.toPresentation(language, copy),
        tone = item.pulse.subscriptionTone(),
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .padding(bottom = 10.dp)
            .pulsingRowEntrance(index = index, resetKey = state.firstPageGeneration),
        onClick = { onOpenProfile(item.owner.id) },
        onChatClick = { onStartChat(item.matchId) },
    )
}

/**
 * Reads every string through pulseFeedStringResource on each composition. The body keys its
 * grouping on the today and yesterday values from this copy.
 */
@Composable
fun pulseFeedCopy(): PulseFeedCopy = PulseFeedCopy(
    today = pulseFeedStringResource(R.string.pulse_feed_today),
    yesterday = pulseFeedStringResource(R.string.pulse_feed_yesterday),
    privateProfile = pulseFeedStringResource(R.string.pulse_feed_private_profile),
    publicProfile = pulseFeedStringResource(R.string.pulse_feed_public_profile),
    goalMatch = pulseFeedStringResource(R.string.pulse_feed_goal_match),
    aiMatch = pulseFeedStringResource(R.string.pulse_feed_ai_match),
    immediate = pulseFeedStringResource(R.string.pulse_feed_immediate),
    startChat = pulseFeedStringResource(R.string.pulse_feed_start_chat),
    vibeTitle = pulseFeedStringResource(R.string.pulse_feed_vibe_title),
    vibeAccessibility = pulseFeedStringResource(R.string.pulse_feed_vibe_accessibility),
)
