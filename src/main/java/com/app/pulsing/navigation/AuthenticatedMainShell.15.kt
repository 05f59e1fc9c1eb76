/*
 * Builds the composable content for each tab of the signed-in shell. Each *TabContent function
 * captures repositories, the navigator and shared MutableState holders, and returns a lambda that
 * reads the current state when composed and hands it, with navigator callbacks, to a feature
 * route. Callbacks are cached with remember, keyed on the navigator where a key is given, so
 * recomposition reuses the same function objects. The connections and profile tabs share
 * connectionsTab and connectionsRefreshKey: the profile screen writes the selected connections
 * tab, and the refresh key reaches a profile only when refreshedProfileId matches it.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.chat.presentation.ChatListRoute
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.discover.presentation.root.DiscoveryRootRoute
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.presentation.ConnectionsRoute
import com.app.pulsing.feature.profile.presentation.UserProfileRoute
import com.app.pulsing.feature.pulse.presentation.friends.FriendPulsesRoute
import com.app.pulsing.feature.pulse.presentation.home.PulseHomeRoute

/**
 * State values are read inside the returned lambda rather than when it is built, so each
 * recomposition gets the latest selected tab and refresh key.
 */
internal fun connectionsTabContent(
    language: AppLanguage,
    connectionsRepository: ConnectionsRepository,
    profileRepository: ProfileRepository,
    navigator: MainTabNavigator,
    connectionsTab: MutableState<String>,
    connectionsRefreshKey: MutableState<Long>,
): @Composable () -> Unit = {
    val selectedTab = connectionsTab.value
    val onProfileOpened = remember(navigator) { navigator::openUserProfile }
    ConnectionsRoute(
        language,
        connectionsRepository,
        profileRepository,
        selectedTab,
        onProfileOpened,
        connectionsRefreshKey.value,
    )
}

/**
 * Takes the user id from route by dropping the profile/ prefix, so profile/42 yields 42. A route
 * without the prefix passes through unchanged, and a null route makes requireNotNull throw
 * IllegalArgumentException during composition.
 */
internal fun profileTabContent(
    route: String?,
    language: AppLanguage,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    navigator: MainTabNavigator,
    connectionsTab: MutableState<String>,
    connectionsRefreshKey: MutableState<Long>,
    refreshedProfileId: MutableState<String>,
): @Composable () -> Unit = {
    val resolvedId = requireNotNull(route).removePrefix("profile/")
    val onConnectionsOpened = remember { { tab: String -> profileTabSelected(connectionsTab, tab) } }
    val onReport = remember(navigator, route) { { openProfileReport(navigator, route) } }
    UserProfileRoute(
        resolvedId,
        language,
        profileRepository,
        connectionsRepository,
        onConnectionsOpened,
        onReport,
        // The refresh key only applies to the profile it was recorded for.
        refreshKey = connectionsRefreshKey.value.takeIf { refreshedProfileId.value == resolvedId } ?: 0L,
    )
}

/**
 * Stores the tab requested by the profile screen in the shared connections tab state, which
 * connectionsTabContent reads on its next recomposition.
 */
private fun profileTabSelected(
    state: MutableState<String>,
    route: String,
) {
    state.value = route
}

/**
 * Strips profile/ the same way profileTabContent does, so the report opens for the same id the
 * profile screen shows.
 */
private fun openProfileReport(
    navigator: MainTabNavigator,
    route: String,
) {
    navigator.openUserReport(route.removePrefix("profile/"))
}

/**
 * Renders the tab the target carries through the supplied content renderer. discoveryTabHost,
 * homeTabHost and friendsTabHost have the same body.
 */
internal fun profileTabHost(
    content: @Composable (AuthenticatedTab) -> Unit,
    target: AuthenticatedTabTarget,
): @Composable () -> Unit = {
    content(target.tab)
}

/**
 * Opening a profile and opening a pulse are both sent to the navigator, and each callback is
 * remembered per navigator instance.
 */
internal fun discoveryTabContent(
    language: AppLanguage,
    repository: DiscoveryRepository,
    navigator: MainTabNavigator,
): @Composable () -> Unit = {
    val onDetailNavigate = remember(navigator) { navigator::openUserProfile }
    val onDetailOpened = remember(navigator) { navigator::openPulse }
    DiscoveryRootRoute(
        language,
        repository,
        onDetailNavigate,
        onDetailOpened,
    )
}

private fun discoveryTabHost(
    content: @Composable (AuthenticatedTab) -> Unit,
    target: AuthenticatedTabTarget,
): @Composable () -> Unit = {
    content(target.tab)
}

/**
 * The upgrade prompt needs both conditions. With showBackToHome false it stays hidden whatever
 * access reports, and it is recomputed on each composition because it is not remembered.
 */
internal fun homeTabContent(
    language: AppLanguage,
    navigator: MainTabNavigator,
    showBackToHome: Boolean,
    access: SubscriptionAccess,
): @Composable () -> Unit = {
    val onCreatePulse = remember(navigator) { { openCreatePulse(navigator) } }
    val onOpenConnections = remember(navigator) { navigator::openConnections }
    val showUpgradePrompt = showBackToHome && access.shouldShowUpgradePrompt
    val onUpgrade = remember(navigator) { navigator::openUpgrade }
    PulseHomeRoute(
        language,
        onCreatePulse,
        onOpenConnections,
        showUpgradePrompt,
        onUpgrade,
    )
}

private fun homeTabHost(
    content: @Composable (AuthenticatedTab) -> Unit,
    target: AuthenticatedTabTarget,
): @Composable () -> Unit = {
    content(target.tab)
}

/**
 * Builds the destination from the literal route pulse/create and passes it to the navigator's
 * general navigate call.
 */
private fun openCreatePulse(navigator: MainTabNavigator) {
    navigator.navigate(MainTabDestination("pulse/create"))
}

/**
 * Only profile navigation is wired here, and the feed repository goes straight to the route.
 */
internal fun friendsTabContent(
    language: AppLanguage,
    pulseDiscoveryRepository: PulseFeedRepository,
    navigator: MainTabNavigator,
): @Composable () -> Unit = {
    val onDetailNavigate = remember(navigator) { navigator::openUserProfile }
    FriendPulsesRoute(
        language,
        pulseDiscoveryRepository,
        onDetailNavigate,
    )
}

private fun friendsTabHost(
    content: @Composable (AuthenticatedTab) -> Unit,
    target: AuthenticatedTabTarget,
): @Composable () -> Unit = {
    content(target.tab)
}

/**
 * Opening a conversation and opening a user's profile use separate remembered navigator callbacks,
 * and the realtime controller is passed to the list route together with the repository.
 */
private fun chatTabContent(
    language: AppLanguage,
    chatRepository: ChatRepository,
    chatRealtime: ChatRealtimeController,
    navigator: MainTabNavigator,
): @Composable () -> Unit = {
    val onOpenChat = remember(navigator) { navigator::openChat }
    val onNavigate = remember(navigator) { navigator::openUserProfile }
    ChatListRoute(
        language,
        chatRepository,
        chatRealtime,
        onOpenChat,
        onNavigate,
    )
}
