/*
 * Renders the screen body for one authenticated tab target. AuthenticatedTabContent picks a
 * saved-state key and wraps everything in a SaveableStateProvider.
 * AuthenticatedTabDestinationContent then chooses a screen from the destination's route string.
 * Discover sub-routes are matched first by exact string, then managed-pulse and profile routes by
 * predicate, and only then the tab root, chosen by MainTab. The MutableState parameters are
 * holders owned by the caller and passed straight through, so several routes read and write the
 * same discovery, profile and connection state.
 */
package com.app.pulsing.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.pulse.presentation.managed.ManagedPulseDetailsRoute

/**
 * With no destination the key is "root_" followed by the tab's key, so each tab root keeps saved
 * state separate from every other tab root whose key differs.
 */
@Composable
internal fun AuthenticatedTabContent(
    saveableStateHolder: SaveableStateHolder,
    animatedContentScope: AnimatedContentScope,
    target: AuthenticatedTabTarget,
    language: AppLanguage,
    pulseFeedRepository: PulseFeedRepository,
    navigator: MainTabNavigator,
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit,
    topBar: @Composable () -> Unit,
    discoveryRepository: DiscoveryRepository,
    goalState: MutableState<DiscoveryGoal>,
    onRefresh: () -> Unit,
    pulseCount: Long,
    pulsesState: MutableState<DiscoveryPulsesUiState>,
    mapState: MutableState<DiscoveryMapUiState>,
    mapSelection: MutableState<DiscoveryMapSelection?>,
    mapQuery: MutableState<AppleMapQuery>,
    readPulseIdState: MutableState<String?>,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    matchProfileState: MutableState<MatchProfileUiState>,
    connectionsState: MutableState<ConnectionsUiState>,
    userProfileState: MutableState<UserProfileUiState>,
    discoverContent: @Composable (AuthenticatedTabTarget) -> Unit,
    showChrome: Boolean,
    subscriptionAccess: SubscriptionAccess,
    chatRepository: ChatRepository,
    chatRealtimeController: ChatRealtimeController,
    profileImageReader: ProfileImageReader,
    friendsCount: Long,
    onPeopleSelect: (PeopleRelationshipFilter) -> Unit,
    onPeopleAction: (PeopleRow) -> Unit,
    peopleFilters: Map<PeopleRelationshipFilter, Long>,
    peopleSelection: Set<String>,
    onPeopleDetail: (String) -> Unit,
) {
    // Each destination keeps its own saved state; tab roots fall back to the tab key.
    val tabKey = target.destination?.let { saveableStateKey(it) } ?: "root_${target.tab.key}"
    // State saved with rememberSaveable inside this block is stored under tabKey and restored when
    // the same key is composed again, so changing how keys are built drops previously saved screen
    // state.
    saveableStateHolder.SaveableStateProvider(tabKey) {
        // Arguments are positional and many share a type (three () -> Unit, two Long, several
        // MutableState), so a reordering here or in the callee's parameters would still compile
        // but wire the wrong value.
        AuthenticatedTabDestinationContent(target, language, pulseFeedRepository, navigator, onFirstAction, onSecondAction, topBar, discoveryRepository, goalState, onRefresh, pulseCount, pulsesState, mapState, mapSelection, mapQuery, readPulseIdState, profileRepository, connectionsRepository, matchProfileState, connectionsState, userProfileState, discoverContent, showChrome, subscriptionAccess, chatRepository, chatRealtimeController, profileImageReader, friendsCount, onPeopleSelect, onPeopleAction, peopleFilters, peopleSelection, onPeopleDetail)
    }
}

/**
 * Routes one tab target to its screen; a null destination skips every route branch and falls
 * through to the tab-root cases.
 */
@Composable
private fun AuthenticatedTabDestinationContent(
    target: AuthenticatedTabTarget,
    language: AppLanguage,
    pulseFeedRepository: PulseFeedRepository,
    navigator: MainTabNavigator,
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit,
    topBar: @Composable () -> Unit,
    discoveryRepository: DiscoveryRepository,
    goalState: MutableState<DiscoveryGoal>,
    onRefresh: () -> Unit,
    pulseCount: Long,
    pulsesState: MutableState<DiscoveryPulsesUiState>,
    mapState: MutableState<DiscoveryMapUiState>,
    mapSelection: MutableState<DiscoveryMapSelection?>,
    mapQuery: MutableState<AppleMapQuery>,
    readPulseIdState: MutableState<String?>,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    matchProfileState: MutableState<MatchProfileUiState>,
    connectionsState: MutableState<ConnectionsUiState>,
    userProfileState: MutableState<UserProfileUiState>,
    discoverContent: @Composable (AuthenticatedTabTarget) -> Unit,
    showChrome: Boolean,
    subscriptionAccess: SubscriptionAccess,
    chatRepository: ChatRepository,
    chatRealtimeController: ChatRealtimeController,
    profileImageReader: ProfileImageReader,
    friendsCount: Long,
    onPeopleSelect: (PeopleRelationshipFilter) -> Unit,
    onPeopleAction: (PeopleRow) -> Unit,
    peopleFilters: Map<PeopleRelationshipFilter, Long>,
    peopleSelection: Set<String>,
    onPeopleDetail: (String) -> Unit,
) {
    // Read once into a local so every branch below works from the same destination value.
    val destination = target.destination
    when (destination?.route) {
        "discover/goal" -> {
            // The discover routes are wrapped in a provider keyed by destination.entryId, so two
            // entries with the same route but different entry ids are given different keys.
            DiscoveryNavigationEntryViewModelStoreProvider(destination.entryId) {
                DiscoverGoalRouteContent(language, destination, discoveryRepository, navigator, goalState)
            }
        }
        "discover/pulses" -> {
            DiscoveryNavigationEntryViewModelStoreProvider(destination.entryId) {
                // Pulses and map share goalState, mapState, mapSelection and pulsesState, so a
                // change made on one screen is seen by the other.
                DiscoverPulsesRouteContent(destination, navigator, language, discoveryRepository, onRefresh, pulseCount, pulsesState, goalState, mapState, mapSelection)
            }
        }
        "discover/map" -> {
            DiscoveryNavigationEntryViewModelStoreProvider(destination.entryId) {
                // Argument order differs from the pulses call (pulseCount comes before onRefresh
                // here), matching this callee's own signature.
                DiscoverMapRouteContent(destination, navigator, language, discoveryRepository, pulseCount, onRefresh, goalState, mapQuery, mapState, mapSelection, pulsesState)
            }
        }
        else -> {
            // Conditions are tested top to bottom and the first true one wins, so route-based
            // destinations take priority over the tab-root branches.
            when {
                isManagedPulseRoute(destination?.route) -> {
                    // requireNotNull throws IllegalArgumentException if managedPulseId yields null
                    // for a route that isManagedPulseRoute accepted, so the two must accept the
                    // same routes.
                    val pulseId = requireNotNull(managedPulseId(destination?.route))
                    // Throws if destination is null here; entryId is turned into a String for the
                    // details route.
                    val entryId = requireNotNull(destination).entryId.toString()
                    // Each callback is remembered against navigator, so it keeps its identity
                    // across recompositions and is rebuilt only when the navigator instance
                    // changes. Back always switches to the MyPulses tab rather than popping a
                    // stack.
                    val onBack = remember(navigator) { { navigator.select(MainTab.MyPulses) } }
                    val onEdit = remember(navigator) { navigator::editManagedPulse }
                    val onShare = remember(navigator) { navigator::shareManagedPulse }
                    val onReport = remember(navigator) { navigator::reportManagedPulse }
                    // Selecting a pulse calls onFirstAction and then onSecondAction, in that
                    // order.
                    val onSelectPulse = remember(onFirstAction, onSecondAction) { {
                        onFirstAction()
                        onSecondAction()
                    } }
                    // The id is written into readPulseIdState before onSecondAction runs, so that
                    // callback already sees the new value.
                    val onReadPulseId = remember(onSecondAction) { { readPulseId: String ->
                        readPulseIdState.value = readPulseId
                        onSecondAction()
                    } }
                    ManagedPulseDetailsRoute(pulseId, entryId, language, pulseFeedRepository, onBack, onEdit, onShare, onReport, onSelectPulse, onReadPulseId)
                }
                // Match and friend profiles share matchProfileState; each branch extracts the
                // profile id with requireNotNull under the same agreement as the managed pulse id.
                isManagedMatchProfileRoute(destination?.route) -> {
                    val profileId = requireNotNull(managedMatchProfileId(destination?.route))
                    TabDestinationFrame(true, topBar) {
                        MatchProfileRoute(profileId, language, profileRepository, connectionsRepository, navigator, matchProfileState)
                    }
                }
                isFriendPulseProfileRoute(destination?.route) -> {
                    val profileId = requireNotNull(friendPulseProfileId(destination?.route))
                    TabDestinationFrame(true, topBar) {
                        FriendPulseProfileRoute(profileId, language, profileRepository, connectionsRepository, navigator, matchProfileState)
                    }
                }
                // Exact route match with no id in it: the connections list.
                destination?.route == "profile/connections" -> {
                    TabDestinationFrame(true, topBar) {
                        FriendsListRoute(language, connectionsRepository, profileRepository, navigator, matchProfileState, connectionsState)
                    }
                }
                // isUserProfileRoute accepts a nullable route, and the whole route string is
                // handed on, so UserProfileRoute works from the raw route rather than a
                // pre-extracted id.
                destination?.route.isUserProfileRoute() -> {
                    val profileRoute = destination?.route
                    TabDestinationFrame(true, topBar) {
                        UserProfileRoute(profileRoute, language, profileRepository, connectionsRepository, navigator, matchProfileState, connectionsState, userProfileState)
                    }
                }
                // For tab roots, the top slot is filled by discoverContent(target) instead of the
                // topBar parameter used by the profile screens above. Choosing an area forwards
                // that value to navigator.select.
                target.tab == MainTab.Discover -> {
                    TabDestinationFrame(
                        true,
                        {
                            discoverContent(target)
                        },
                    ) {
                        FreeAreasContent(language, discoveryRepository) { navigator.select(it) }
                    }
                }
                target.tab == MainTab.Pulse -> {
                    TabDestinationFrame(
                        true,
                        {
                            discoverContent(target)
                        },
                    ) {
                        // showChrome and subscriptionAccess are used only by this screen.
                        ConnectContent(language, navigator, showChrome, subscriptionAccess)
                    }
                }
                target.tab == MainTab.MyPulses -> {
                    TabDestinationFrame(true, { discoverContent(target) }) {
                        MyPulsesRoute(language, pulseFeedRepository, navigator)
                    }
                }
                target.tab == MainTab.Chat -> {
                    TabDestinationFrame(true, { discoverContent(target) }) {
                        ChatRoute(language, chatRepository, chatRealtimeController, navigator)
                    }
                }
                target.tab == MainTab.People -> {
                    TabDestinationFrame(true, { discoverContent(target) }) {
                        // The counts, filters, selection and callbacks for the People tab come
                        // from the caller and are not changed here.
                        PeopleRoute(language, profileRepository, profileImageReader, pulseFeedRepository, friendsCount, navigator, onPeopleSelect, onPeopleAction, peopleFilters, peopleSelection, onPeopleDetail)
                    }
                }
                else -> {
                    // Any other tab shows only the top content and an empty body.
                    TabDestinationFrame(true, { discoverContent(target) }) {}
                }
            }
        }
    }
}
