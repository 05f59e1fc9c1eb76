/*
 * Renders the friends' pulse feed from a FriendPulsesUiState. Depending on that state it shows a
 * full-page loader, a full-page error, or a pull-to-refresh list. The list groups pulses into date
 * sections with sticky headers and shows cards that open the owner's profile. It adds an inline
 * error when items already exist and ends with a pagination footer. User intents leave only
 * through onAction (Refresh, LoadMore) and onOpenProfile, and the screen's only local state is the
 * remembered date grouping.
 */
package com.app.pulsing.feature.pulse.presentation.friends

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingFriendPulseCard
import com.app.pulsing.core.designsystem.component.PulsingFullPageLoading
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingPullToRefresh
import com.app.pulsing.core.designsystem.component.pulsingRowEntrance
import com.app.pulsing.core.designsystem.navigation.LocalPulsingMainNavigationBarBottomPadding
import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.presentation.feed.PulseDateHeader
import com.app.pulsing.feature.pulse.presentation.feed.PulseFeedError
import com.app.pulsing.feature.pulse.presentation.feed.groupPulseDates
import com.app.pulsing.feature.pulse.presentation.feed.pulseFeedPagination
import com.app.pulsing.feature.pulse.presentation.feed.pulseFeedStringResource
import com.app.pulsing.feature.pulse.presentation.feed.subscriptionTone
import com.app.pulsing.feature.pulse.presentation.feed.toPresentation
import com.app.pulsing.feature.pulse.presentation.matched.pulseFeedCopy

@Composable
fun FriendPulsesScreen(
    language: AppLanguage,
    state: FriendPulsesUiState,
    onAction: (FriendPulsesAction) -> Unit,
    onOpenProfile: (String) -> Unit,
) {
    val copy = pulseFeedCopy()
    val bottomPadding = LocalPulsingMainNavigationBarBottomPadding.current

    // Branch order matters because the full-page loader and error appear only while there are no
    // items. Once items exist, loading and errors are shown inside the list so the content stays
    // visible.
    when {
        state.loading && state.items.isEmpty() -> {
            PulsingFullPageLoading()
        }

        // A blank error message falls back to the generic feed error string, and Retry sends the
        // same Refresh action as pull-to-refresh.
        state.error != null && state.items.isEmpty() -> {
            PulseFeedError(
                title = state.error.ifBlank { pulseFeedStringResource(R.string.pulse_feed_error) },
                retryLabel = pulseFeedStringResource(R.string.pulse_feed_retry),
                onRetry = {
                    onAction(FriendPulsesAction.Refresh)
                },
                modifier = Modifier.fillMaxSize(),
            )
        }

        else -> {
            PulsingPullToRefresh(
                isRefreshing = state.refreshing,
                refreshContentDescription = pulseFeedStringResource(R.string.pulse_feed_refresh),
                onRefresh = {
                    onAction(FriendPulsesAction.Refresh)
                },
                modifier = Modifier.fillMaxSize(),
            ) {
                // Grouping reruns only when the items, language or today/yesterday labels change.
                // A refresh that delivers a new items list, or a language switch, recomputes the
                // section labels, while other recompositions reuse the cached sections.
                val dateSections = remember(
                    state.items,
                    language,
                    copy.today,
                    copy.yesterday,
                ) {
                    groupPulseDates(
                        items = state.items,
                        timestamp = { it.pulse.publishedAt },
                        language = language,
                        todayLabel = copy.today,
                        yesterdayLabel = copy.yesterday,
                    )
                }
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = 24.dp,
                        top = 28.dp,
                        end = 24.dp,
                        bottom = maxOf(64.dp, bottomPadding + 16.dp),
                    ),
                ) {
                    item(key = "friends-header") {
                        FriendPulsesHeader()
                    }

                    // Reaching this branch with no items means loading is false and error is null,
                    // because both of those cases were handled earlier. So here an empty list
                    // really means there is nothing to show.
                    if (state.items.isEmpty()) {
                        item(key = "friends-empty") {
                            FriendPulsesEmpty()
                        }
                    }

                    dateSections.forEach { section ->
                        stickyHeader(key = "friends-date-${section.date}") {
                            FriendPulseDateHeader(section.label)
                        }

                        // Items are keyed by pulse id so scroll position and item state follow the
                        // pulse across updates. The index restarts at zero in each section, so the
                        // entrance stagger is counted per section. The entrance replays whenever
                        // displayRevision changes.
                        itemsIndexed(
                            items = section.items,
                            key = { _, pulse -> pulse.pulse.id },
                        ) { index, pulse ->
                            PulsingFriendPulseCard(
                                presentation = pulse.toPresentation(language, copy),
                                tone = pulse.pulse.subscriptionTone(),
                                modifier = Modifier
                                    .padding(bottom = 10.dp)
                                    .pulsingRowEntrance(
                                        index = index,
                                        resetKey = state.displayRevision,
                                    ),
                                onClick = {
                                    onOpenProfile(pulse.owner.id)
                                },
                            )
                        }
                    }

                    // The error is inline only when items are present, because with an empty list
                    // the full-page error branch above has already taken over.
                    val inlineError = state.error
                        ?.takeIf { state.items.isNotEmpty() }
                    if (inlineError != null) {
                        item(key = "friends-inline-error") {
                            PulseFeedError(
                                title = inlineError.ifBlank {
                                    pulseFeedStringResource(R.string.pulse_feed_error)
                                },
                                retryLabel = pulseFeedStringResource(R.string.pulse_feed_retry),
                                onRetry = {
                                    onAction(FriendPulsesAction.Refresh)
                                },
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                    }

                    // Appended last so the load-more footer sits below every section and any
                    // inline error. It is driven by nextCursor and loadingMore, and asks for more
                    // through LoadMore.
                    pulseFeedPagination(
                        nextCursor = state.nextCursor,
                        loading = state.loadingMore,
                        onLoadMore = {
                            onAction(FriendPulsesAction.LoadMore)
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun FriendPulseDateHeader(label: String) {
    // The opaque background stops cards that scroll beneath the sticky header from showing through
    // it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PulseDateHeader(label)
        PulsingHorizontalDivider()
        // Adds a gap between the divider and the first card of the section.
        Spacer(Modifier.height(8.dp))
    }
}

@Composable
private fun LazyItemScope.FriendPulsesHeader() {
    // Passes this LazyItemScope on, so the header content is built in the list's item scope.
    ComposableSingletonsFriendPulsesScreen.friendsHeaderItem(this)
}

@Composable
private fun LazyItemScope.FriendPulsesEmpty() {
    // Builds the empty-state content in the same way, using the receiving item scope.
    ComposableSingletonsFriendPulsesScreen.emptyStateItem(this)
}
