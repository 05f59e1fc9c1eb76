/*
 * Shows one managed pulse: a card for the source pulse with deactivate and delete actions, a
 * pinned header holding an intro and a filter strip, and the matches grouped under date headers,
 * with pull-to-refresh and paging. The state decides what is drawn: the page, filter, loading and
 * refreshing flags, errors and any pending confirmation. Every user action goes out as a
 * ManagedPulseDetailsAction through onAction. Control passes from the scaffold to the body, which
 * picks full-page loading, error or content, and then to the content, which builds the lazy list
 * plus a floating date header driven by scroll position. The list order is fixed (source card,
 * matches header, then date sections), and the header index map and the filter scroll target both
 * depend on it.
 */
package com.app.pulsing.feature.pulse.presentation.managed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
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
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingFeedEmptyState
import com.app.pulsing.core.designsystem.component.PulsingFullPageLoading
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingMatchedPulseCard
import com.app.pulsing.core.designsystem.component.PulsingPullToRefresh
import com.app.pulsing.core.designsystem.component.pulsingRowEntrance
import com.app.pulsing.core.designsystem.navigation.LocalPulsingMainNavigationBarBottomPadding
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.core.pulsefeed.MatchedPulse
import com.app.pulsing.core.pulsefeed.PulseFeedFilter
import com.app.pulsing.core.pulsefeed.PulseStatus
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.presentation.feed.ManagedPulseMatchesHelpDialog
import com.app.pulsing.feature.pulse.presentation.feed.PulseDateHeader
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedError
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedFilterStrip
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedLoading
import com.app.pulsing.feature.pulse.presentation.feed.groupPulseDates
import com.app.pulsing.feature.pulse.presentation.feed.pulseFeedPagination
import com.app.pulsing.feature.pulse.presentation.feed.pulseFeedStringResource
import com.app.pulsing.feature.pulse.presentation.feed.subscriptionTone
import com.app.pulsing.feature.pulse.presentation.feed.toPresentation
import com.app.pulsing.feature.pulse.presentation.matched.pulseFeedCopy

/**
 * Lazy list position of the sticky matches header. The source card item always sits at index 0
 * ahead of it.
 */
private const val ManagedMatchesHeaderIndex = 1

/**
 * Keeps only the help dialog's visibility as local state. Everything else is read from state, and
 * user intents are either forwarded through onAction or passed to the navigation callbacks.
 */
@Composable
fun ManagedPulseDetailsScreen(
    language: AppLanguage,
    state: ManagedPulseDetailsUiState,
    onAction: (ManagedPulseDetailsAction) -> Unit,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenProfile: (String) -> Unit,
    onStartChat: (String) -> Unit,
) {
    var helpVisible by remember { mutableStateOf(false) }
    Scaffold(
        modifier =
            Modifier
                .fillMaxSize(),
        topBar = {
            PulsingModalTopNavigationBar(
                backContentDescription = pulseFeedStringResource(R.string.pulse_feed_back),
                settingsContentDescription = pulseFeedStringResource(R.string.pulse_feed_settings),
                onBack = onBack,
                onSettings = onOpenSettings,
                helpContentDescription = pulseFeedStringResource(R.string.pulse_feed_help),
                onHelp = { helpVisible = true },
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        ManagedPulseDetailsBody(
            language = language,
            state = state,
            onAction = onAction,
            onOpenProfile = onOpenProfile,
            onStartChat = onStartChat,
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(padding),
        )
    }

    // The help dialog is drawn after the scaffold so it appears over the whole screen, and
    // dismissing it only resets the local flag.
    if (helpVisible) {
        ManagedPulseMatchesHelpDialog(
            onDismiss = { helpVisible = false },
        )
    }

    // A confirmation dialog is shown whenever the state carries a pending confirmation. While
    // actionInFlight is true the dialog gets it as deleting, and any actionError is shown inside
    // the dialog. Dismiss and confirm go back out as actions rather than changing anything
    // locally.
    state.confirmation?.let { confirmation ->
        ManagedPulseConfirmationDialog(
            kind = confirmation,
            deleting = state.actionInFlight,
            errorMessage = state.actionError,
            onDismiss = { onAction(ManagedPulseDetailsAction.DismissConfirmation) },
            onConfirm = { onAction(ManagedPulseDetailsAction.ConfirmAction) },
        )
    }
}

@Composable
private fun ManagedPulseDetailsBody(
    language: AppLanguage,
    state: ManagedPulseDetailsUiState,
    onAction: (ManagedPulseDetailsAction) -> Unit,
    onOpenProfile: (String) -> Unit,
    onStartChat: (String) -> Unit,
    modifier: Modifier,
) {
    // Full-page placeholders appear only before any page has loaded. Once a page exists, later
    // loading and errors are shown inside the list so the source card stays visible. If there is
    // no page and neither loading nor error is set, nothing is drawn.
    when {
        state.loading && state.page == null ->
            PulsingFullPageLoading(modifier = modifier)

        // A blank error string falls back to the generic error text. Retry dispatches the same
        // Refresh action as pull-to-refresh.
        state.error != null && state.page == null ->
            PulseFeedError(
                title =
                    state.error.ifBlank {
                        pulseFeedStringResource(R.string.pulse_feed_error)
                    },
                retryLabel = pulseFeedStringResource(R.string.pulse_feed_retry),
                onRetry = { onAction(ManagedPulseDetailsAction.Refresh) },
                modifier = modifier,
            )

        state.page != null ->
            ManagedPulseDetailsContent(
                language = language,
                state = state,
                onAction = onAction,
                onOpenProfile = onOpenProfile,
                onStartChat = onStartChat,
                modifier = modifier,
            )
    }
}

@Composable
private fun ManagedPulseDetailsContent(
    language: AppLanguage,
    state: ManagedPulseDetailsUiState,
    onAction: (ManagedPulseDetailsAction) -> Unit,
    onOpenProfile: (String) -> Unit,
    onStartChat: (String) -> Unit,
    modifier: Modifier,
) {
    // The body calls this only when state.page is non-null, so this check does not fail on that
    // path.
    val page = requireNotNull(state.page)
    val bottomNavigationInset = LocalPulsingMainNavigationBarBottomPadding.current
    val copy = pulseFeedCopy()
    // Regrouping runs only when the items, the language or the today and yesterday labels change,
    // not on every scroll-driven recomposition.
    val groupedItems =
        remember(page.items, language, copy.today, copy.yesterday) {
            groupPulseDates(
                items = page.items,
                timestamp = MatchedPulse::matchedAt,
                language = language,
                todayLabel = copy.today,
                yesterdayLabel = copy.yesterday,
            )
        }
    // List index of each date header; the source card and the matches header come first.
    val dateHeaderIndexes =
        remember(groupedItems) {
            buildMap {
                // Counting starts at 2 because of the two leading items. With sections of 3 and 2
                // matches, the headers land at 2 and 2 + 3 + 1 = 6, and the matches occupy 3 to 5
                // and 7 to 8.
                var index = 2
                groupedItems.forEach { section ->
                    put(index, section.label)
                    index += section.items.size + 1
                }
            }
        }
    val listState = rememberLazyListState()
    // previousFilter starts equal to the current filter, so the effect's first run on entering the
    // screen does not scroll. Only a later filter change jumps the list.
    var previousFilter by remember { mutableStateOf(state.filter) }
    LaunchedEffect(state.filter) {
        if (previousFilter != state.filter) {
            // Scrolling to the matches header rather than to 0 keeps the source card off screen,
            // so results for the new filter start right under the pinned filter strip.
            listState.scrollToItem(ManagedMatchesHeaderIndex)
            previousFilter = state.filter
        }
    }
    // Stays 0 until onSizeChanged measures the sticky header. While it is 0 the floating date
    // header is suppressed, so it cannot be placed at the wrong offset.
    var stickyHeaderHeightPx by remember { mutableIntStateOf(0) }
    // Allowance that lets a date header hand over to the floating copy slightly before it reaches
    // the sticky header's bottom edge.
    val stickyReleaseOverlapPx = with(LocalDensity.current) { 20.dp.roundToPx() }
    val showStickyDateHeader by remember {
        derivedStateOf {
            // True once the matches header is pinned, meaning either an item below it is first
            // visible, or it is first visible but already scrolled by at least one pixel.
            listState.firstVisibleItemIndex > ManagedMatchesHeaderIndex ||
                listState.firstVisibleItemIndex == ManagedMatchesHeaderIndex &&
                listState.firstVisibleItemScrollOffset > 0
        }
    }
    // Label of the last date header that has scrolled up under the sticky matches header.
    val stickyDateHeaderLabel by
        remember(
            dateHeaderIndexes,
            stickyHeaderHeightPx,
            stickyReleaseOverlapPx,
        ) {
            derivedStateOf {
                // derivedStateOf follows the list state it reads here, so the label recomputes on
                // scroll without the remember keys needing to include the list state.
                if (!showStickyDateHeader || stickyHeaderHeightPx == 0) {
                    null
                } else {
                    val firstVisibleIndex = listState.firstVisibleItemIndex
                    val visibleItems = listState.layoutInfo.visibleItemsInfo
                    // For example, a 180 px header and a 55 px overlap give 125. A header shorter
                    // than the overlap yields 0 rather than a negative threshold.
                    val releaseOffset = (stickyHeaderHeightPx - stickyReleaseOverlapPx).coerceAtLeast(0)
                    // A date header counts as passed if its item is above the first visible one,
                    // or if it is visible with its top at or above the release offset. The highest
                    // passed index is the latest section scrolled under the pinned header, and
                    // that section's label is the result. If no header has passed, the result is
                    // null.
                    dateHeaderIndexes
                        .filter { (index, _) ->
                            index < firstVisibleIndex ||
                                visibleItems.firstOrNull { it.index == index }
                                    ?.let { column -> column.offset <= releaseOffset } == true
                        }
                        .maxByOrNull { (index, _) -> index }
                        ?.value
                }
            }
        }

    // Pull-to-refresh and every retry button dispatch the same Refresh action, and the spinner
    // follows state.refreshing.
    PulsingPullToRefresh(
        isRefreshing = state.refreshing,
        refreshContentDescription = pulseFeedStringResource(R.string.pulse_feed_refresh),
        onRefresh = { onAction(ManagedPulseDetailsAction.Refresh) },
        modifier = modifier,
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Bottom padding is the larger of 64 dp and the navigation inset plus 16 dp. An 80 dp
            // inset gives 96 dp, and no inset gives 64 dp.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding =
                    PaddingValues(
                        top = 28.dp,
                        bottom = maxOf(64.dp, bottomNavigationInset + 16.dp),
                    ),
            ) {
                // The source card only dispatches requests. Any confirmation dialog is driven by
                // state.confirmation in the screen above.
                item(key = "managed-source") {
                    Box(modifier = Modifier.padding(horizontal = 24.dp)) {
                        ManagedPulseContextCard(
                            sourcePulse = page.sourcePulse,
                            language = language,
                            onDeactivate = {
                                onAction(ManagedPulseDetailsAction.RequestDeactivate)
                            },
                            onDelete = {
                                onAction(ManagedPulseDetailsAction.RequestDelete)
                            },
                        )
                    }
                }
                // This item must stay at ManagedMatchesHeaderIndex. The opaque background hides
                // rows scrolling underneath, and the measured height positions the floating date
                // header and sets its release threshold.
                stickyHeader(key = "managed-matches-header") {
                    Column(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .background(MaterialTheme.colorScheme.background)
                                .onSizeChanged { stickyHeaderHeightPx = it.height },
                    ) {
                        ManagedPulseMatchesIntro(
                            modifier =
                                Modifier
                                    .padding(horizontal = 24.dp),
                        )
                        PulseFeedFilterStrip(
                            selectedFilter = state.filter,
                            onFilterSelected = { filter ->
                                onAction(ManagedPulseDetailsAction.SelectFilter(filter))
                            },
                            contentPadding = PaddingValues(horizontal = 24.dp),
                        )
                    }
                }
                when {
                    // These placeholders are added only when the page has no items. Loading takes
                    // precedence over error, and error takes precedence over the empty state.
                    state.loading && page.items.isEmpty() ->
                        ManagedPulseDetailsLoadingItem()

                    state.error != null && page.items.isEmpty() ->
                        item(key = "managed-error") {
                            PulseFeedError(
                                title =
                                    state.error.ifBlank {
                                        pulseFeedStringResource(R.string.pulse_feed_error)
                                    },
                                retryLabel = pulseFeedStringResource(R.string.pulse_feed_retry),
                                onRetry = { onAction(ManagedPulseDetailsAction.Refresh) },
                                modifier =
                                    Modifier
                                        .fillParentMaxHeight(0.55f)
                                        .fillMaxWidth()
                                        .padding(horizontal = 24.dp),
                            )
                        }

                    page.items.isEmpty() ->
                        item(key = "managed-empty") {
                            // An inactive source pulse gets its own empty text regardless of
                            // filter. Otherwise the All filter shows the general empty text, and
                            // any other filter shows the filter-specific text.
                            val inactive = page.sourcePulse.pulse.status == PulseStatus.Inactive
                            PulsingFeedEmptyState(
                                title =
                                    pulseFeedStringResource(
                                        if (inactive) {
                                            R.string.pulse_feed_inactive_empty_title
                                        } else if (state.filter == PulseFeedFilter.All) {
                                            R.string.pulse_feed_empty_title
                                        } else {
                                            R.string.pulse_feed_filter_empty_title
                                        },
                                    ),
                                description =
                                    pulseFeedStringResource(
                                        if (inactive) {
                                            R.string.pulse_feed_inactive_empty_description
                                        } else if (state.filter == PulseFeedFilter.All) {
                                            R.string.pulse_feed_empty_description
                                        } else {
                                            R.string.pulse_feed_filter_empty_description
                                        },
                                    ),
                                modifier =
                                    Modifier
                                        .fillParentMaxHeight(0.55f)
                                        .fillMaxWidth()
                                        .padding(horizontal = 24.dp),
                            )
                        }
                }
                // Each in-list header is hidden while the floating header shows the same label.
                // Hiding it by alpha keeps its space in the layout, so rows do not shift when the
                // floating copy appears.
                groupedItems.forEach { section ->
                    item(key = "managed-date-${section.date}") {
                        ManagedPulseDateHeader(
                            label = section.label,
                            hidden = stickyDateHeaderLabel == section.label,
                        )
                    }
                    // The entrance modifier receives the row's position within its date section,
                    // not within the whole list, together with the first-page generation as its
                    // reset key.
                    section.items.forEachIndexed { index, pulse ->
                        item(key = "managed-match-${pulse.matchId}") {
                            val presentation = pulse.toPresentation(language, copy)
                            PulsingMatchedPulseCard(
                                presentation = presentation,
                                tone = pulse.pulse.subscriptionTone(),
                                modifier =
                                    Modifier
                                        .padding(horizontal = 24.dp)
                                        .padding(bottom = 10.dp)
                                        .pulsingRowEntrance(
                                            index = index,
                                            resetKey = state.firstPageGeneration,
                                        ),
                                onClick = { onOpenProfile(pulse.owner.id) },
                                onChatClick = { onStartChat(pulse.matchId) },
                            )
                        }
                    }
                }
                // The inline error appears only below existing matches. An error with an empty
                // list is already covered by the placeholder branch above.
                state.error
                    ?.takeIf { page.items.isNotEmpty() }
                    ?.let { error ->
                        item(key = "managed-inline-error") {
                            PulseFeedError(
                                title =
                                    error.ifBlank {
                                        pulseFeedStringResource(R.string.pulse_feed_error)
                                    },
                                retryLabel = pulseFeedStringResource(R.string.pulse_feed_retry),
                                onRetry = { onAction(ManagedPulseDetailsAction.Refresh) },
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 24.dp),
                            )
                        }
                    }

                // The cursor is withheld while a full load is running, so paging is not offered on
                // top of it.
                pulseFeedPagination(
                    nextCursor = if (state.loading) null else page.nextCursor,
                    loading = state.loadingMore,
                    onLoadMore = { onAction(ManagedPulseDetailsAction.LoadMore) },
                )
            }
            // The floating header is drawn over the list, below the sticky header by its measured
            // height, and with no top padding so it sits flush against it.
            stickyDateHeaderLabel?.let { label ->
                ManagedPulseDateHeader(
                    label = label,
                    topContentPadding = 0.dp,
                    modifier =
                        Modifier
                            .offset {
                                IntOffset(0, stickyHeaderHeightPx)
                            },
                )
            }
        }
    }
}

/**
 * Used both inside the list and as the floating overlay. The background makes the overlay cover
 * rows beneath it, and the alpha layer hides an in-list copy without changing its size.
 */
@Composable
private fun ManagedPulseDateHeader(
    label: String,
    modifier: Modifier = Modifier,
    topContentPadding: Dp = 20.dp,
    hidden: Boolean = false,
) {
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .graphicsLayer {
                    alpha = if (hidden) 0f else 1f
                }
                .background(MaterialTheme.colorScheme.background),
    ) {
        Column(modifier = Modifier.padding(horizontal = 24.dp)) {
            PulseDateHeader(
                label = label,
                topPadding = topContentPadding,
            )
            PulsingHorizontalDivider()
        }
        Spacer(modifier = Modifier.height(8.dp))
    }
}

/**
 * Single placeholder item filling 55 percent of the list's height, matching the error and empty
 * items so the layout does not jump between these states.
 */
private fun LazyListScope.ManagedPulseDetailsLoadingItem() {
    item {
        PulseFeedLoading(
            modifier =
                Modifier
                    .fillParentMaxHeight(0.55f)
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
        )
    }
}
