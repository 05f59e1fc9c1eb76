package com.app.pulsing.feature.discover.presentation.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseCard
import com.app.pulsing.feature.discover.presentation.common.DiscoveryEntrance

/**
 * One pulse row of the list: the card, expanded when its id is the state's expandedPulseId, and a
 * LoadMore request from this row whenever it is composed with a new cursor.
 */
@Composable
internal fun DiscoveryPulseListItem(
    index: Int,
    item: DiscoveryPulseCard,
    state: DiscoveryPulseListUiState,
    language: AppLanguage,
    onAction: (DiscoveryPulseListAction) -> Unit,
    requestDeparture: (() -> Unit) -> Unit,
    onOpenProfile: (String) -> Unit,
    onOpenImmediateHelp: () -> Unit,
    modifier: Modifier = Modifier,
) {
    DiscoveryEntrance(index, 0L, modifier) {
        DiscoveryPulseCard(
            item = item,
            language = language,
            expanded = state.expandedPulseId == item.pulse.id,
            onToggle = { onAction(DiscoveryPulseListAction.ToggleExpanded(item.pulse.id)) },
            onOpenProfile = { ownerId -> requestDeparture { onOpenProfile(ownerId) } },
            onOpenImmediateHelp = onOpenImmediateHelp,
        )
    }
    // The view model only pages from the last item, so the other rows' requests are ignored.
    LaunchedEffect(item.pulse.id, state.nextCursor) {
        onAction(DiscoveryPulseListAction.LoadMore(item.pulse.id))
    }
}
