/*
 * Emits one keyed lazy-list row per pulse card, sending expand toggles and paging requests to
 * onAction and routing profile opens through requestDeparture.
 */
package com.app.pulsing.feature.discover.presentation.list

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseCard
import com.app.pulsing.feature.discover.presentation.common.DiscoveryEntrance

internal fun LazyListScope.DiscoveryPulseList(
    items: List<DiscoveryPulseCard>,
    state: DiscoveryPulseListUiState,
    onAction: (DiscoveryPulseListAction) -> Unit,
    language: AppLanguage,
    requestDeparture: (() -> Unit) -> Unit,
    onOpenProfile: (String) -> Unit,
    onOpenImmediateHelp: () -> Unit,
) {
    // Rows are keyed by pulse id, so ids must be unique within items, because lazy lists reject
    // duplicate keys.
    itemsIndexed(items, key = { _, item -> item.pulse.id }) { index, item ->
        DiscoveryEntrance(
            index,
            0L,
            Modifier
                .padding(horizontal = 24.dp)
                .padding(top = 8.dp)
        ) {
            // Only the card whose id equals expandedPulseId is expanded, and immediate-help opens
            // skip requestDeparture.
            DiscoveryPulseCard(
                item = item,
                language = language,
                expanded = state.expandedPulseId == item.pulse.id,
                onToggle = {
                    onAction(DiscoveryPulseListAction.ToggleExpanded(item.pulse.id))
                },
                onOpenProfile = { ownerId ->
                    requestDeparture { onOpenProfile(ownerId) }
                },
                onOpenImmediateHelp = onOpenImmediateHelp,
            )
        }
        // Runs when a row first composes and again whenever nextCursor changes while the row stays
        // composed, so each composed row sends LoadMore with its id.
        LaunchedEffect(item.pulse.id, state.nextCursor) {
            onAction(DiscoveryPulseListAction.LoadMore(item.pulse.id))
        }
    }
}
