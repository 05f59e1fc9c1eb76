/*
 * Shows the pulses grouped under one city on the discovery map inside a modal bottom sheet. The
 * outer composable supplies the sheet frame, a custom drag handle and the dismiss callback, then
 * hands off to the content composable. The content draws a header with a large city marker, a
 * title and a description, followed by a scrollable list of pulse cards. The only state is the id
 * of the expanded card, held in the content composable. Profile and immediate-help taps go
 * straight to the caller's callbacks. The content takes its own modifier, so it can also be placed
 * outside the sheet.
 */
package com.app.pulsing.feature.discover.presentation.map

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource
import com.app.pulsing.feature.discover.presentation.list.DiscoveryPulseCard

/**
 * Stays open while composed; a swipe down or a scrim tap only calls onDismiss, so the caller must
 * stop composing it to close it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DiscoveryCityAggregateSheet(
    aggregate: DiscoveryMapVisualItem.CityAggregate,
    language: AppLanguage,
    onDismiss: () -> Unit,
    onProfile: (String) -> Unit,
    onImmediateHelp: () -> Unit,
) {
    // The test tag sits on the drag handle, so tests find the sheet through that handle.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = MaterialTheme.colorScheme.background,
        contentColor = MaterialTheme.colorScheme.onBackground,
        dragHandle = { DiscoverySheetDragHandle(modifier = Modifier.testTag("discoverMapCitySheet")) },
    ) {
        // Navigation bar padding keeps the list's bottom clear of the system bar.
        DiscoveryCityAggregateSheetContent(
            aggregate = aggregate,
            language = language,
            onProfile = onProfile,
            onImmediateHelp = onImmediateHelp,
            modifier = Modifier.navigationBarsPadding(),
        )
    }
}

/**
 * The expanded id is saved with rememberSaveable, so it survives configuration changes as well as
 * recomposition.
 */
@Composable
fun DiscoveryCityAggregateSheetContent(
    aggregate: DiscoveryMapVisualItem.CityAggregate,
    language: AppLanguage,
    onProfile: (String) -> Unit,
    onImmediateHelp: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only one pulse card is expanded at a time; reset when another city is shown.
    var expandedPulseId by rememberSaveable(aggregate.id) { mutableStateOf<String?>(null) }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // exactCount may be null and is passed through to the marker unchanged.
            DiscoveryMapMarkerVisual(
                kind = DiscoveryMapMarkerKind.CityAggregate(
                    count = aggregate.exactCount,
                    cityName = aggregate.cityName,
                ),
                isLarge = true,
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // The title depends on exactCount. With a count such as 12, the aggregate title
                // gets both the count and the city name. With null, it falls back to the pulses
                // title, which gets only the city name.
                PulsingText(
                    text = aggregate.exactCount?.let {
                        discoveryStringResource(
                            R.string.discover_map_city_aggregate_title,
                            it,
                            aggregate.cityName,
                        )
                    } ?: discoveryStringResource(
                        R.string.discover_pulses_title,
                        aggregate.cityName,
                    ),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.SemiBold,
                    ),
                )
                PulsingText(
                    text = discoveryStringResource(R.string.discover_map_city_aggregate_description),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // The list's height is capped at 520dp, so the sheet stops growing there and longer lists
        // scroll inside it.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 520.dp),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Items are keyed by id, so card state follows each pulse rather than its position;
            // the lazy list requires these ids to be unique. Toggling compares against the single
            // saved id. If card A is open, tapping A sets the id to null and closes it, while
            // tapping B replaces A's id with B's, so A closes and B opens.
            items(
                items = aggregate.pulses,
                key = { it.id },
            ) { pulse ->
                DiscoveryPulseCard(
                    item = pulse.card,
                    language = language,
                    expanded = expandedPulseId == pulse.id,
                    onToggle = {
                        expandedPulseId = if (expandedPulseId == pulse.id) null else pulse.id
                    },
                    onOpenProfile = onProfile,
                    onOpenImmediateHelp = onImmediateHelp,
                )
            }
        }
    }
}

/**
 * A 36x4 dp pill with 10dp above and 8dp below it, drawn at the top of the sheet.
 */
@Composable
private fun DiscoverySheetDragHandle(modifier: Modifier = Modifier) {
    // The 4dp height with a CircleShape background gives the pill fully rounded ends. The padding
    // comes before the size, so it adds space outside the visible pill.
    Box(
        modifier = modifier
            .padding(top = 10.dp, bottom = 8.dp)
            .width(36.dp)
            .height(4.dp)
            .background(
                color = MaterialTheme.colorScheme.surfaceVariant,
                shape = CircleShape,
            ),
    )
}
