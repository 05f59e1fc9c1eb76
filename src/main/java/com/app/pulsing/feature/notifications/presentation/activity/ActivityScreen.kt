/*
 * Renders the activity screen in Compose from an ActivityUiState and reports every user action
 * back through callbacks. ActivityScreen wraps a Scaffold with a modal top bar and a help dialog,
 * and passes the state to ActivityBody. ActivityBody chooses between full-page loading, an error
 * with retry, and the pull-to-refresh feed, based on whether a feed already exists. ActivityList
 * builds one lazy list of sticky-headed sections: the matched-pulses row is always shown, and
 * connection requests and system announcements appear only when the feed's sectionVisibility
 * allows. Paging happens through trigger items that call their load callback when they are
 * composed.
 */
package com.app.pulsing.feature.notifications.presentation.activity

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingFullPageLoading
import com.app.pulsing.core.designsystem.component.PulsingPullToRefresh
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingRowEntrance
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.feature.notifications.R
import com.app.pulsing.feature.notifications.presentation.stringResource

// Matches the 24dp inset of the section titles and the matched-pulses row.
private val RequestSectionHorizontalPadding = 24.dp

/**
 * Holds no state of its own except the help flag, so every data change has to come in through a
 * new state value. Leaving matchedPulsesCount null makes the row use the feed's unread counter.
 */
@Composable
fun ActivityScreen(
    state: ActivityUiState,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenMatchedPulses: () -> Unit,
    onOpenProfile: (String) -> Unit,
    onRefresh: () -> Unit,
    onLoadMoreRequests: () -> Unit,
    onLoadMoreAnnouncements: () -> Unit,
    onAccept: (String) -> Unit,
    onReject: (String) -> Unit,
    matchedPulsesCount: Int? = null,
) {
    // The help flag lives in remember rather than in ActivityUiState, so it is lost if the screen
    // leaves composition or the activity is recreated.
    var showHelp by remember { mutableStateOf(false) }

    // With contentWindowInsets set to zero, innerPadding carries only the top bar's space and no
    // system-bar insets.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            PulsingModalTopNavigationBar(
                title = stringResource(R.string.activity_title),
                closeContentDescription = stringResource(R.string.activity_close),
                settingsContentDescription = stringResource(R.string.activity_settings),
                onClose = onBack,
                onSettings = onOpenSettings,
                helpContentDescription = stringResource(R.string.activity_help),
                onHelp = { showHelp = true },
                showDivider = false,
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        ActivityBody(
            state = state,
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            onOpenProfile = onOpenProfile,
            onOpenMatchedPulses = onOpenMatchedPulses,
            onRefresh = onRefresh,
            onLoadMoreRequests = onLoadMoreRequests,
            onLoadMoreAnnouncements = onLoadMoreAnnouncements,
            onAccept = onAccept,
            onReject = onReject,
            matchedPulsesCount = matchedPulsesCount,
        )
    }

    // The dialog is composed after the Scaffold, so it is drawn above the screen while the flag is
    // true, and dismissing it clears the flag.
    if (showHelp) {
        ActivityHelpDialog(onDismiss = { showHelp = false })
    }
}

@Composable
private fun ActivityBody(
    state: ActivityUiState,
    modifier: Modifier,
    onOpenProfile: (String) -> Unit,
    onOpenMatchedPulses: () -> Unit,
    onRefresh: () -> Unit,
    onLoadMoreRequests: () -> Unit,
    onLoadMoreAnnouncements: () -> Unit,
    onAccept: (String) -> Unit,
    onReject: (String) -> Unit,
    matchedPulsesCount: Int?,
) {
    // The order of the branches matters: loading and error only take over while there is no feed.
    // For example, loading=true with a non-null feed reaches the third branch, so a reload or a
    // failed refresh keeps the current content on screen.
    when {
        state.loading && state.feed == null -> {
            ActivityLoading(modifier = modifier)
        }
        state.error != null && state.feed == null -> {
            ActivityError(modifier = modifier, onRefresh = onRefresh)
        }
        state.feed != null -> {
            ActivityRefreshContent(
                state = state,
                modifier = modifier,
                onOpenProfile = onOpenProfile,
                onOpenMatchedPulses = onOpenMatchedPulses,
                onRefresh = onRefresh,
                onLoadMoreRequests = onLoadMoreRequests,
                onLoadMoreAnnouncements = onLoadMoreAnnouncements,
                onAccept = onAccept,
                onReject = onReject,
                matchedPulsesCount = matchedPulsesCount,
            )
        }
        else -> {
            // Covers the case with no feed, no loading flag and no error, such as before the first
            // load starts, and shows a spinner instead of an empty screen.
            ActivityLoading(modifier = modifier)
        }
    }
}

@Composable
private fun ActivityLoading(modifier: Modifier) {
    PulsingFullPageLoading(modifier = modifier)
}

@Composable
private fun ActivityError(
    modifier: Modifier,
    onRefresh: () -> Unit,
) {
    // The 24dp padding is added after the caller's modifier, so it sits inside the Scaffold's
    // inner padding.
    Box(
        modifier = modifier.padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            PulsingText(
                text = stringResource(R.string.activity_load_error),
                style = MaterialTheme.typography.bodyMedium,
            )
            Button(
                onClick = onRefresh,
                modifier = Modifier.padding(top = 12.dp),
            ) {
                Text(stringResource(R.string.activity_retry))
            }
        }
    }
}

/**
 * The pull indicator follows state.refreshing, which is separate from state.loading. A
 * pull-to-refresh therefore keeps the list visible and does not switch to the full-page loader.
 */
@Composable
private fun ActivityRefreshContent(
    state: ActivityUiState,
    modifier: Modifier,
    onOpenProfile: (String) -> Unit,
    onOpenMatchedPulses: () -> Unit,
    onRefresh: () -> Unit,
    onLoadMoreRequests: () -> Unit,
    onLoadMoreAnnouncements: () -> Unit,
    onAccept: (String) -> Unit,
    onReject: (String) -> Unit,
    matchedPulsesCount: Int?,
) {
    PulsingPullToRefresh(
        isRefreshing = state.refreshing,
        onRefresh = onRefresh,
        refreshContentDescription = stringResource(R.string.activity_refresh),
        modifier = modifier,
    ) {
        ActivityList(
            state = state,
            onOpenProfile = onOpenProfile,
            onOpenMatchedPulses = onOpenMatchedPulses,
            onLoadMoreRequests = onLoadMoreRequests,
            onLoadMoreAnnouncements = onLoadMoreAnnouncements,
            onAccept = onAccept,
            onReject = onReject,
            matchedPulsesCount = matchedPulsesCount,
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ActivityList(
    state: ActivityUiState,
    onOpenProfile: (String) -> Unit,
    onOpenMatchedPulses: () -> Unit,
    onLoadMoreRequests: () -> Unit,
    onLoadMoreAnnouncements: () -> Unit,
    onAccept: (String) -> Unit,
    onReject: (String) -> Unit,
    matchedPulsesCount: Int?,
) {
    // Throws IllegalArgumentException if feed is null. ActivityBody only calls this when feed is
    // non-null.
    val feed = requireNotNull(state.feed)
    val visibility = feed.sectionVisibility()

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            top = 28.dp,
            bottom = 64.dp,
        ),
    ) {
        // Together with the 28dp top content padding, these two 12dp spacers put 52dp above the
        // first sticky header.
        item { Spacer(Modifier.height(12.dp)) }
        item {
            Spacer(Modifier.height(12.dp))
        }

        // Sticky header keys are fixed strings and must stay distinct from every requestId and
        // announcement id used as item keys, because LazyColumn throws when two keys are the same.
        stickyHeader(key = "matched-pulses-section") {
            ActivitySectionTitle(titleResId = R.string.activity_section_matched_pulses)
        }
        // This row is emitted whatever sectionVisibility says. It uses entrance index 0 and the
        // feed's generation, the same pair the section rows below use.
        item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .pulsingRowEntrance(0, feed.generation),
                contentAlignment = Alignment.TopStart,
            ) {
                // An explicit count overrides the feed's unread counter.
                MatchedPulseActivityRow(
                    pulseCount = matchedPulsesCount ?: feed.unreadCounts.matchedPulses,
                    onClick = onOpenMatchedPulses,
                )
            }
        }

        // The spacer, header, rows and pagination trigger of this section all appear or disappear
        // together.
        if (visibility.connectionRequests) {
            item { Spacer(Modifier.height(16.dp)) }
            stickyHeader(key = "connection-requests-section") {
                ActivitySectionTitle(titleResId = R.string.activity_section_connection_requests)
            }
            // Keying by requestId lets each row keep its identity when requests are inserted or
            // removed. The index only drives the entrance modifier.
            itemsIndexed(
                items = feed.connectionRequests,
                key = { _, request -> request.requestId },
            ) { index, request ->
                ConnectionRequestActivityRow(
                    request = request,
                    presentation = state.requestPresentation[request.requestId] ?: ActivityRequestPresentation.Pending,
                    isBusy = request.requestId in state.requestsInFlight,
                    onClick = { onOpenProfile(request.profile.id) },
                    onAccept = { onAccept(request.requestId) },
                    onReject = { onReject(request.requestId) },
                    modifier = Modifier.padding(horizontal = RequestSectionHorizontalPadding).pulsingRowEntrance(index, feed.generation),
                )
            }
            // A null cursor means there is no further page of requests, so no trigger item is
            // added.
            if (feed.requestNextCursor != null) {
                item {
                    ActivityPaginationTrigger(
                        loading = state.loadingMoreRequests,
                        onLoadMore = onLoadMoreRequests,
                    )
                }
            }
        }

        // Has the same structure as the requests section. Row indices start again at 0 here, so
        // entrance ordering is counted per section.
        if (visibility.systemAnnouncements) {
            item { Spacer(Modifier.height(16.dp)) }
            stickyHeader(key = "system-announcements-section") {
                ActivitySectionTitle(titleResId = R.string.activity_section_system_announcements)
            }
            itemsIndexed(
                items = feed.systemAnnouncements,
                key = { _, item -> item.id },
            ) { index, item ->
                SystemAnnouncementActivityCard(
                    announcement = item,
                    modifier = Modifier.padding(horizontal = RequestSectionHorizontalPadding).pulsingRowEntrance(index, feed.generation),
                )
            }
            // The trigger for announcements appears only while systemNextCursor is non-null.
            if (feed.systemNextCursor != null) {
                item {
                    ActivityPaginationTrigger(
                        loading = state.loadingMoreAnnouncements,
                        onLoadMore = onLoadMoreAnnouncements,
                    )
                }
            }
        }
    }
}

/**
 * Because LazyColumn composes only items near the viewport, this effect runs when the user scrolls
 * close to the end of a section. With the key Unit it does not fire again while the item stays
 * composed, only after the item leaves and re-enters composition. It calls onLoadMore whatever the
 * loading value is, so repeated requests are left for the callback's owner to ignore.
 */
@Composable
private fun ActivityPaginationTrigger(
    loading: Boolean,
    onLoadMore: () -> Unit,
) {
    // Requests the next page as soon as this item enters composition.
    LaunchedEffect(Unit) { onLoadMore() }
    // The fixed 48dp height keeps this item the same size whether or not the spinner is shown, so
    // the rows above it do not shift.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        contentAlignment = Alignment.Center,
    ) {
        if (loading) {
            PulsingContentLoadingIndicator()
        }
    }
}
