/*
 * Builds the Compose pieces of the pulse feed screen: a header, a horizontally scrolling filter
 * strip, date header rows, a pagination footer for a lazy list, and centered loading and error
 * states. State is held by the caller. The filter strip draws its selection from the passed filter
 * and only reports taps through its callback. The pagination footer depends on the caller
 * supplying the current cursor and loading flag, and it asks for more data through onLoadMore.
 */
package com.app.pulsing.feature.pulse.presentation.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.pulsefeed.PulseFeedFilter
import com.app.pulsing.feature.pulse.R

// region Header

@Composable
fun PulseFeedHeader(
    title: String,
    description: String,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied first, then the column is stretched to full width, so the
    // title and description stack at the start edge.
    Column(modifier = modifier.fillMaxWidth()) {
        PulsingText(text = title, style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.SemiBold))
        PulsingText(
            text = description,
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
fun PulseFeedFilterStrip(
    selectedFilter: PulseFeedFilter,
    onFilterSelected: (PulseFeedFilter) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // Order here is display order. Each filter is paired with its localized label, which is
    // resolved again on every recomposition.
    val filters = listOf(
        PulseFeedFilter.All to pulseFeedStringResource(R.string.pulse_feed_filter_all),
        PulseFeedFilter.Gold to pulseFeedStringResource(R.string.pulse_feed_filter_gold),
        PulseFeedFilter.Featured to pulseFeedStringResource(R.string.pulse_feed_filter_featured),
        PulseFeedFilter.Private to pulseFeedStringResource(R.string.pulse_feed_filter_private),
        PulseFeedFilter.Public to pulseFeedStringResource(R.string.pulse_feed_filter_public),
    )
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keys come from wireValue, so each filter needs a distinct wireValue. Compose rejects
        // duplicate keys in one lazy list.
        items(filters, key = { it.first.wireValue }) { (value, label) ->
            Box(
                modifier = Modifier.height(48.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The outer box fixes each cell at 48dp tall, and this 40dp pill is centered
                // inside it. Only the pill is clickable. widthIn keeps very short labels at least
                // 48dp wide. A 999dp corner radius is clamped to half the height, which gives
                // fully rounded ends.
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .widthIn(min = 48.dp)
                        .background(
                            color = if (selectedFilter == value) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surface,
                            shape = RoundedCornerShape(999.dp),
                        )
                        .pulsingPressClickable(
                            onClick = { onFilterSelected(value) },
                            role = Role.Tab,
                        )
                        .padding(horizontal = 13.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Selection is decided by equality with selectedFilter, in three places: pill
                    // background, text color and font weight. A tap does not change any of them
                    // until the caller passes back a new selectedFilter.
                    PulsingText(
                        text = label,
                        color = if (selectedFilter == value) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                        style = PulsingListTypography.compact().copy(fontWeight = if (selectedFilter == value) FontWeight.SemiBold else FontWeight.Normal),
                    )
                }
            }
        }
    }
}

// endregion

// region Shared list rows

@Composable
fun PulseDateHeader(
    label: String,
    modifier: Modifier = Modifier,
    topPadding: Dp = 20.dp,
) {
    // Paints the screen background color behind the label. The default spacing is 20dp above and
    // 9dp below, and callers can change only the top value.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(top = topPadding, bottom = 9.dp),
    ) {
        PulsingText(
            text = label,
            style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
        )
    }
}

fun LazyListScope.pulseFeedPagination(
    nextCursor: String?,
    loading: Boolean,
    onLoadMore: () -> Unit,
) {
    // A null cursor means there is no next page, so no footer item is added at all.
    if (nextCursor == null) return
    // The key contains the cursor, so each new cursor makes a fresh item. For example, cursor "a"
    // gives key "pulse-feed-pagination-a", and a next cursor "b" gives a new item whose effect
    // fires again. If the same item leaves composition and comes back, the effect also runs again
    // for the same cursor.
    item(key = "pulse-feed-pagination-$nextCursor") {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 64.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Requests the next page once this item is composed for the given cursor.
            LaunchedEffect(nextCursor) { onLoadMore() }
            // The 64dp minimum height keeps the footer taking up space even while the spinner is
            // hidden.
            if (loading) {
                PulsingContentLoadingIndicator()
            }
        }
    }
}

/**
 * Centers the shared loading indicator within whatever size the caller's modifier gives.
 */
@Composable
fun PulseFeedLoading(modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        PulsingContentLoadingIndicator()
    }
}

/**
 * The 24dp padding is added after the caller's modifier, and the message and button are centered
 * on both axes.
 */
@Composable
fun PulseFeedError(
    title: String,
    retryLabel: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PulsingText(text = title, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(12.dp))
        // The button passes onRetry straight through, so every tap calls it. Nothing here guards
        // against repeated taps.
        Button(onClick = onRetry) { PulsingText(retryLabel) }
    }
}

// endregion
