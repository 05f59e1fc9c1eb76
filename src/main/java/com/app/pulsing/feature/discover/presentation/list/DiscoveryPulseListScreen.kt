/*
 * Shows the pulses found for one goal path as a scrolling list under a modal top bar, from a given
 * UI state, and reports user intent back through callbacks and DiscoveryPulseListAction values.
 * The list holds a breadcrumb heading, a map shortcut, a spacer, sticky filter and search
 * controls, and then one body: a loading shimmer, an error, an empty card, or the pulse cards.
 * Back, the map shortcut, the filter button and any request a pulse card passes on all go through
 * one guard. That guard dismisses the keyboard and waits before navigating, and it ignores taps
 * that come while a departure is already running. While the search field has focus, the list snaps
 * back to the results each time the query or displayed data changes.
 */
package com.app.pulsing.feature.discover.presentation.list

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissal
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAction
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAndWaitAction
import com.app.pulsing.core.designsystem.navigation.LocalPulsingMainNavigationBarBottomPadding
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.core.designsystem.theme.pulsingDiscoveryColors
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapScope
import com.app.pulsing.feature.discover.presentation.common.DiscoveryEntrance
import com.app.pulsing.feature.discover.presentation.common.DiscoveryFilterButton
import com.app.pulsing.feature.discover.presentation.common.DiscoveryLayout
import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapAction
import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryRetryState
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource
import com.app.pulsing.feature.discover.presentation.common.discoveryMicroTextStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryPageDescriptionStyle
import com.app.pulsing.feature.discover.presentation.common.discoveryPageTitleStyle
import kotlinx.coroutines.launch

/**
 * Index of the "pulse-list-results-start" spacer, the third item after the heading (0) and map
 * shortcut (1). Scrolling to it pushes both off screen and leaves the sticky controls at the top.
 * Adding or removing any item above it shifts this index.
 */
private const val ResultsStartIndex = 2

/**
 * Holds no data state of its own; everything shown comes from state. The opt-in is needed for
 * stickyHeader.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DiscoveryPulseListScreen(
    language: AppLanguage,
    state: DiscoveryPulseListUiState,
    onAction: (DiscoveryPulseListAction) -> Unit,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenHelp: () -> Unit,
    onOpenMap: (DiscoveryMapDestination) -> Unit,
    onOpenProfile: (String) -> Unit,
    onOpenImmediateHelp: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The plain dismiss runs from the list's gesture modifier. The waiting variant below suspends
    // so navigation starts only after the keyboard is gone.
    val dismissKeyboard = rememberPulsingKeyboardDismissAction()
    val dismissKeyboardAndWait = rememberPulsingKeyboardDismissAndWaitAction()
    val coroutineScope = rememberCoroutineScope()
    // Kept in Compose state so the remembered lambda reads the current value on each call, even
    // though the lambda is built once per scope and dismiss action.
    var isDeparting by remember { mutableStateOf(false) }
    // Navigates only once at a time, after the keyboard has been dismissed.
    val requestDeparture: (() -> Unit) -> Unit = remember(coroutineScope, dismissKeyboardAndWait) {
        { destination ->
            if (!isDeparting) {
                // Set before launching, so a second tap in the same frame sees true and is dropped
                // instead of starting a second departure.
                isDeparting = true
                coroutineScope.launch {
                    try {
                        // Suspends until the keyboard is dismissed; if the scope is cancelled
                        // here, destination is never called.
                        dismissKeyboardAndWait()
                        destination()
                    } finally {
                        // Runs even when destination throws or the coroutine is cancelled. Without
                        // this reset the flag would stay true and every later back, map or filter
                        // tap would be ignored.
                        isDeparting = false
                    }
                }
            }
        }
    }
    // Height of the main navigation bar, added to the list's bottom padding so the last items can
    // scroll clear of it.
    val nativeBottomPadding = LocalPulsingMainNavigationBarBottomPadding.current
    val listState = rememberLazyListState()
    var isSearchFocused by remember { mutableStateOf(false) }
    // Restarts on a focus change, on each query edit and on each displayRevision bump. Only while
    // focused does it scroll, so typing keeps the results anchored under the pinned controls;
    // losing focus restarts the effect without moving the list.
    LaunchedEffect(isSearchFocused, state.searchText, state.displayRevision) {
        if (isSearchFocused) {
            listState.scrollToItem(ResultsStartIndex)
        }
    }

    // Zero content insets keep Scaffold from adding system-bar padding; the bottom inset comes
    // from nativeBottomPadding instead.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        topBar = {
            PulsingModalTopNavigationBar(
                backContentDescription = discoveryStringResource(R.string.discover_back),
                settingsContentDescription = discoveryStringResource(R.string.discover_settings),
                helpContentDescription = discoveryStringResource(R.string.discover_help),
                onBack = { requestDeparture(onBack) },
                onSettings = onOpenSettings,
                onHelp = onOpenHelp,
            )
        },
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Width is capped at the layout maximum, and the parent Box centres the column on wide
            // screens.
            LazyColumn(
                modifier = Modifier
                    .widthIn(max = DiscoveryLayout.contentMaxWidth)
                    .fillMaxSize()
                    .pulsingKeyboardDismissal(dismissKeyboard = dismissKeyboard),
                state = listState,
                contentPadding = PaddingValues(
                    top = DiscoveryLayout.destinationTopPadding,
                    bottom = DiscoveryLayout.scrollBottomPadding + nativeBottomPadding,
                ),
            ) {
                // Stable string keys let these fixed rows keep their state and scroll position
                // when the body items below change.
                item(key = "pulse-list-heading") {
                    // resetKey is a constant 0L here, so nothing in this screen restarts the
                    // entrance.
                    DiscoveryEntrance(
                        index = 0,
                        resetKey = 0L,
                        modifier = Modifier.padding(horizontal = 24.dp),
                    ) {
                        DiscoveryPulseListHeading(
                            language = language,
                            state = state,
                            modifier = Modifier,
                        )
                    }
                }
                item(key = "pulse-list-map") {
                    DiscoveryEntrance(
                        index = 1,
                        resetKey = 0L,
                        modifier = Modifier
                            .padding(horizontal = 24.dp)
                            .padding(top = 22.dp),
                    ) {
                        // Active only with items and no subscription requirement. The description
                        // depends on items alone, so with items and a requirement it shows the
                        // normal text but stays inactive.
                        DiscoveryMapAction(
                            isActive = state.items.isNotEmpty() && state.subscriptionRequirement == null,
                            title = discoveryStringResource(R.string.discover_map_action_title),
                            description = discoveryStringResource(
                                if (state.items.isNotEmpty()) {
                                    R.string.discover_map_action_description
                                } else {
                                    R.string.discover_map_action_empty
                                },
                            ),
                            onClick = {
                                requestDeparture {
                                    // Reads the state captured by this click's lambda. Because it
                                    // runs after the keyboard wait, the map gets the filters and
                                    // titles as they were at tap time.
                                    onOpenMap(
                                        DiscoveryMapDestination(
                                            scope = DiscoveryMapScope.GoalPath(
                                                state.destination.goalPathId,
                                            ),
                                            rootTitle = state.destination.rootTitle,
                                            goalPathTitle = state.destination.goalPathTitle,
                                            filters = state.filters,
                                            filterContract = state.filterContract,
                                        ),
                                    )
                                }
                            },
                        )
                    }
                }
                // Scroll target for ResultsStartIndex; it also spaces the map shortcut from the
                // controls.
                item(key = "pulse-list-results-start") {
                    Spacer(Modifier.height(24.dp))
                }
                // Stays pinned while pulse cards scroll beneath it. FilterTapped goes through the
                // departure guard, but search edits and other actions pass straight through so
                // typing is not delayed.
                stickyHeader(key = "pulse-list-controls") {
                    DiscoveryPulseListControls(
                        language = language,
                        state = state,
                        onAction = { action ->
                            if (action == DiscoveryPulseListAction.FilterTapped) requestDeparture { onAction(action) }
                            else onAction(action)
                        },
                        onSearchFocusChanged = { isSearchFocused = it },
                    )
                }

                // Branch order decides the body. Loading wins. An error shows only with no items,
                // and an empty card only with no subscription requirement. Example: a failure with
                // 5 items falls through to the cards plus the inline retry row. With no items and
                // a requirement set, the else branch renders no cards.
                if (state.initialLoading) {
                    item(key = "pulse-list-loading") {
                        DiscoveryShimmerList(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 24.dp)
                                .padding(top = 8.dp),
                        )
                    }
                } else if (state.failure != null && state.items.isEmpty()) {
                    item(key = "pulse-list-error") {
                        DiscoveryRetryState(
                            title = discoveryStringResource(R.string.discover_pulses_error_title),
                            description = discoveryStringResource(R.string.discover_pulses_error_description),
                            retryLabel = discoveryStringResource(R.string.discover_retry),
                            minHeight = 180.dp,
                            onRetry = { onAction(DiscoveryPulseListAction.Retry) },
                            modifier = Modifier
                                .padding(horizontal = 24.dp)
                                .padding(top = 8.dp),
                        )
                    }
                } else if (state.items.isEmpty() && state.subscriptionRequirement == null) {
                    item(key = "pulse-list-empty") {
                        EmptyStateCard(
                            message = discoveryStringResource(R.string.discover_pulses_empty),
                            illustrationResId = R.drawable.illustration_ui_no_messages,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 24.dp)
                                .padding(top = 8.dp),
                        )
                    }
                } else {
                    // The pulse id is the key, so ids must be unique within state.items; Compose
                    // rejects duplicate keys in one lazy list. Each card gets the departure guard
                    // for any navigation it triggers.
                    itemsIndexed(items = state.items, key = { _, item -> item.pulse.id }) { index, item ->
                        DiscoveryPulseListItem(
                            index = index,
                            item = item,
                            state = state,
                            language = language,
                            onAction = onAction,
                            requestDeparture = requestDeparture,
                            onOpenProfile = onOpenProfile,
                            onOpenImmediateHelp = onOpenImmediateHelp,
                            modifier = Modifier
                                .padding(horizontal = 24.dp)
                                .padding(top = 12.dp),
                        )
                    }
                    // A single shimmer row after the last card while the next page loads.
                    if (state.loadingMore) {
                        item(key = "pulse-list-more") {
                            DiscoveryShimmerList(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 24.dp)
                                    .padding(top = 8.dp),
                                count = 1,
                            )
                        }
                    }
                    // The compact retry without title or description, shown below cards already
                    // loaded so they stay visible when a later load fails.
                    if (state.failure != null && state.items.isNotEmpty()) {
                        item(key = "pulse-list-inline-retry") {
                            DiscoveryRetryState(
                                title = null,
                                description = null,
                                retryLabel = discoveryStringResource(R.string.discover_retry),
                                minHeight = 64.dp,
                                onRetry = { onAction(DiscoveryPulseListAction.Retry) },
                                modifier = Modifier.padding(top = 8.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds the breadcrumb, title and description block that scrolls away above the sticky controls.
 */
@Composable
private fun DiscoveryPulseListHeading(
    language: AppLanguage,
    state: DiscoveryPulseListUiState,
    modifier: Modifier,
) {
    val colors = pulsingDiscoveryColors
    // Only Persian gets the left arrow; every other language gets the right one. For root "A" and
    // goal path "B" the capsule reads "A → B".
    val arrow = if (language == AppLanguage.Persian) "←" else "→"
    Column(modifier = modifier) {
        // Breadcrumb capsule; the arrow follows the reading direction of the language.
        PulsingText(
            text = "${state.destination.rootTitle} $arrow ${state.destination.goalPathTitle}",
            modifier = Modifier
                .background(colors.surface, CircleShape)
                .padding(horizontal = 11.dp, vertical = 6.dp),
            color = colors.secondaryText,
            style = discoveryMicroTextStyle(),
        )
        // The title string takes the goal path title as its format argument.
        PulsingText(
            text = discoveryStringResource(R.string.discover_pulses_title, state.destination.goalPathTitle),
            modifier = Modifier.padding(top = 18.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = discoveryPageTitleStyle(),
        )
        PulsingText(
            text = discoveryStringResource(R.string.discover_pulses_description),
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = discoveryPageDescriptionStyle(),
        )
    }
}

/**
 * Content of the sticky header; it reports search focus upward, where it drives the
 * scroll-to-results effect.
 */
@Composable
private fun DiscoveryPulseListControls(
    language: AppLanguage,
    state: DiscoveryPulseListUiState,
    onAction: (DiscoveryPulseListAction) -> Unit,
    onSearchFocusChanged: (Boolean) -> Unit,
) {
    val colors = pulsingDiscoveryColors
    // Padding sits inside the background, so the opaque fill also covers the gaps around the title
    // and field.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            // Opaque background, since pulse cards scroll beneath the sticky controls.
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 24.dp)
            .padding(top = 18.dp, bottom = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            PulsingText(
                text = discoveryStringResource(R.string.discover_pulses_section_title),
                color = colors.primaryText,
                style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
            )
            // Takes all spare width, pushing the filter button to the trailing edge of the row.
            Spacer(Modifier.weight(1f))
            // Shown as selected whenever any filter is active. Its tap emits FilterTapped, which
            // the screen routes through the departure guard.
            DiscoveryFilterButton(
                selected = state.hasActiveFilters,
                contentDescription = discoveryStringResource(R.string.discover_pulses_filter),
                onClick = { onAction(DiscoveryPulseListAction.FilterTapped) },
            )
        }
        // Each keystroke emits SearchChanged with the full text. The field shows state.searchText,
        // so it changes only when the owner feeds the new text back.
        DiscoverySearchField(
            value = state.searchText,
            language = language,
            onValueChange = { onAction(DiscoveryPulseListAction.SearchChanged(it)) },
            onFocusChange = onSearchFocusChanged,
            modifier = Modifier.padding(top = 10.dp),
        )
    }
}
