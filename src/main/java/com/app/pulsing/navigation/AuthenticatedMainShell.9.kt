/*
 * Wraps the main signed-in tab content with one side effect: when the pulse tab is showing and no
 * destination is open, it calls the home-visible callback. AuthenticatedBaseWithoutReport runs
 * that effect and hands every other input to AuthenticatedMainContent, which forwards them
 * unchanged to AuthenticatedTabs. Repositories, seeds, counts, selection sets and callbacks are
 * only passed through, and neither function reads or keeps them.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.designsystem.navigation.PulsingNavigationItem
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryLocationCatalogRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository

/**
 * Consumes onHomeTabVisible itself and does not forward it, so the content below never receives
 * that callback. Every other parameter is forwarded by name, which keeps the call correct even
 * though AuthenticatedMainContent lists onCountrySelected before onCitySelected.
 */
@Composable
private fun AuthenticatedBaseWithoutReport(
    destination: MainTabDestination?,
    language: AppLanguage,
    navigator: MainTabNavigator,
    items: List<PulsingNavigationItem>,
    access: SubscriptionAccess,
    flag: Boolean,
    pulseFeedRepository: PulseFeedRepository,
    discoveryRepository: DiscoveryRepository,
    discoveryLocationCatalogRepository: DiscoveryLocationCatalogRepository,
    discoverySeed: Long,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    chatRepository: ChatRepository,
    chatRealtimeController: ChatRealtimeController,
    profileImageReader: ProfileImageReader,
    profileSeed: Long,
    onHomeTabVisible: () -> Unit,
    onPrimaryAction: () -> Unit,
    onCitySelected: (String) -> Unit,
    onCountrySelected: (String) -> Unit,
    count: Int?,
    counts: Map<String, Int>,
    selectedIds: Set<String>,
    onCountriesSelected: (List<String>) -> Unit,
    onRefresh: () -> Unit,
) {
    // Report the home tab as visible when the pulse tab is selected and no destination is open.
    LaunchedEffect(destination?.route, navigator.selectedTab) {
        // The effect restarts only when the destination route or the selected tab changes, not on
        // every recomposition. For example, moving from another tab to Pulse with nothing open
        // runs it once and calls the callback once, while later recompositions on Pulse do not
        // call it again. The key is the route rather than the destination object, so a new
        // destination with the same route does not restart it; with no destination the key is
        // null.
        if (navigator.selectedTab == MainTab.Pulse && destination == null) {
            onHomeTabVisible()
        }
    }

    AuthenticatedMainContent(
        destination = destination,
        language = language,
        navigator = navigator,
        items = items,
        access = access,
        flag = flag,
        pulseFeedRepository = pulseFeedRepository,
        discoveryRepository = discoveryRepository,
        discoveryLocationCatalogRepository = discoveryLocationCatalogRepository,
        discoverySeed = discoverySeed,
        profileRepository = profileRepository,
        connectionsRepository = connectionsRepository,
        chatRepository = chatRepository,
        chatRealtimeController = chatRealtimeController,
        profileImageReader = profileImageReader,
        profileSeed = profileSeed,
        onPrimaryAction = onPrimaryAction,
        onCountrySelected = onCountrySelected,
        onCitySelected = onCitySelected,
        count = count,
        counts = counts,
        selectedIds = selectedIds,
        onCountriesSelected = onCountriesSelected,
        onRefresh = onRefresh,
    )
}

/**
 * Adds no logic of its own and only passes its inputs from the effect layer above through to
 * AuthenticatedTabs.
 */
@Composable
private fun AuthenticatedMainContent(
    destination: MainTabDestination?,
    language: AppLanguage,
    navigator: MainTabNavigator,
    items: List<PulsingNavigationItem>,
    access: SubscriptionAccess,
    flag: Boolean,
    pulseFeedRepository: PulseFeedRepository,
    discoveryRepository: DiscoveryRepository,
    discoveryLocationCatalogRepository: DiscoveryLocationCatalogRepository,
    discoverySeed: Long,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    chatRepository: ChatRepository,
    chatRealtimeController: ChatRealtimeController,
    profileImageReader: ProfileImageReader,
    profileSeed: Long,
    onPrimaryAction: () -> Unit,
    onCountrySelected: (String) -> Unit,
    onCitySelected: (String) -> Unit,
    count: Int?,
    counts: Map<String, Int>,
    selectedIds: Set<String>,
    onCountriesSelected: ((List<String>) -> Unit),
    onRefresh: () -> Unit,
) {
    // These arguments are positional, so their order must match the parameter order
    // AuthenticatedTabs declares. Swapping two parameters of the same type, such as the two String
    // callbacks, would still compile but would send each selection to the other handler.
    AuthenticatedTabs(
        destination,
        language,
        navigator,
        items,
        access,
        flag,
        pulseFeedRepository,
        discoveryRepository,
        discoveryLocationCatalogRepository,
        discoverySeed,
        profileRepository,
        connectionsRepository,
        chatRepository,
        chatRealtimeController,
        profileImageReader,
        profileSeed,
        onCountrySelected,
        onCitySelected,
        onPrimaryAction,
        count,
        counts,
        selectedIds,
        onCountriesSelected,
        onRefresh,
    )
}
