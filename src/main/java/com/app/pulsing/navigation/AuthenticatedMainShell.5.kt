/*
 * Renders the chat and activity tab bodies of the signed-in shell. Each one picks a screen from
 * the current MainTabDestination's route and turns that screen's callbacks into MainTabNavigator
 * pushes, pops or tab switches. ChatTreeContent only dispatches between the chat initiation and
 * chat thread screens. ActivityTreeContent also animates between destinations and keeps each
 * destination's saveable state under its key, dropping that state when the navigator removes the
 * destination. Foreground push actions aimed at the activity path bump a counter that is handed to
 * the container screen as its refresh key. Pushed destinations get keys built from ids, and the
 * activity animation compares those keys.
 */
package com.app.pulsing.navigation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.using
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.chat.presentation.ChatInitiationRoute
import com.app.pulsing.feature.chat.presentation.ChatThreadRoute
import com.app.pulsing.feature.notifications.domain.repository.ActivityConnectionActions
import com.app.pulsing.feature.notifications.domain.repository.ActivityRepository
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.notifications.ForegroundPushEvent
import com.app.pulsing.notifications.PushPresentationRuntime
import kotlinx.coroutines.launch

/**
 * Chooses the chat screen for the destination's route and maps each screen callback to a navigator
 * call. A route that fails both the initiation check and the conversation check renders nothing.
 */
@Composable
private fun ChatTreeContent(
    destination: MainTabDestination,
    language: AppLanguage,
    navigator: MainTabNavigator,
    repository: ChatRepository,
    realtimeController: ChatRealtimeController,
    showsBottomTabBar: Boolean,
    showSubTabStrip: () -> Unit,
) {
    when {
        isChatInitiationRoute(destination.route) -> {
            // requireNotNull throws IllegalArgumentException if chatInitiationMatchId returns null
            // for a route that passed isChatInitiationRoute. Inside onOpenThread, the name
            // destination refers to the lambda's argument, not to this tab's destination. A null
            // peerLine is stored as an empty string.
            ChatInitiationRoute(
                language = language,
                matchUserId = requireNotNull(chatInitiationMatchId(destination.route)),
                chatRepository = repository,
                realtimeController = realtimeController,
                onBack = { navigator.pop() },
                onOpenThread = { destination ->
                    navigator.push(
                        destination = MainTabDestination(
                            tab = MainNavTab.Chat,
                            key = chatConversationKey(destination.threadId),
                            route = MainTabRoute.ChatConversation(
                                threadId = destination.threadId,
                                title = destination.displayName,
                                peerLine = destination.peerLine.orEmpty(),
                                avatarUrl = destination.avatarUrl,
                                initialRoomOpponentUserId = destination.initialRoomOpponentUserId,
                            ),
                        ),
                    )
                },
                onOpenProfilePreview = { userId ->
                    navigator.push(
                        destination = MainTabDestination(
                            tab = MainNavTab.Chat,
                            key = chatMatchProfileKey(userId),
                            route = MainTabRoute.ChatMatchProfile(targetUserId = userId),
                        ),
                    )
                },
                onOpenProfile = {
                    navigator.selectTab(MainNavTab.Profile)
                },
                showsBottomTabBar = showsBottomTabBar,
                showSubTabStrip = showSubTabStrip,
            )
        }

        // The thread screen gets the destination's chatHandoff as is. A peer profile is keyed by
        // the thread id, while a match profile is keyed by the user id through the same
        // chatMatchProfileKey that the initiation screen uses.
        isChatConversationRoute(destination.route) -> {
            ChatThreadRoute(
                language = language,
                threadId = requireNotNull(chatConversationId(destination.route)),
                chatRepository = repository,
                realtimeController = realtimeController,
                chatHandoff = destination.chatHandoff,
                onBack = { navigator.pop() },
                onOpenProfile = { preview ->
                    navigator.push(
                        destination = MainTabDestination(
                            tab = MainNavTab.Chat,
                            key = chatPeerProfileKey(preview.threadId),
                            route = MainTabRoute.ChatPeerProfile(preview),
                        ),
                    )
                },
                onOpenMatchProfile = { userId ->
                    navigator.push(
                        destination = MainTabDestination(
                            tab = MainNavTab.Chat,
                            key = chatMatchProfileKey(userId),
                            route = MainTabRoute.ChatMatchProfile(targetUserId = userId),
                        ),
                    )
                },
            )
        }
    }
}

/**
 * Hosts the activity tab's stack. The container is the root, and match profile and pulse detail
 * screens are pushed over it, each wrapped in an animated transition and a per-key saveable state
 * scope. Results that come back from these screens are passed up through onLocalMatchResolved.
 */
@Composable
private fun ActivityTreeContent(
    destination: MainTabDestination,
    language: AppLanguage,
    navigator: MainTabNavigator,
    activityRepository: ActivityRepository,
    pulseFeedRepository: PulseFeedRepository,
    activityActions: ActivityConnectionActions,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    relationshipCoordinator: ActivityRelationshipCoordinator,
    onLocalMatchResolved: (matchId: String) -> Unit,
    activityNoticeBadge: Int?,
    clearActivityNoticeBadge: () -> Unit,
) {
    // Bumped for each foreground push aimed at the activity tab, so the container reloads.
    var matchedPushRefreshKey by remember { mutableStateOf(0L) }
    // Keyed on Unit, the collector starts once when this composable enters composition and runs
    // until it leaves; recomposition does not restart it. Events that are not Action events are
    // skipped. So are events whose target route is null or does not normalize to the activity
    // path.
    LaunchedEffect(Unit) {
        PushPresentationRuntime.events.collect { event ->
            if (event is ForegroundPushEvent.Action &&
                event.targetRoute?.normalizeRoute() == MainPagerRoutePath.ACTIVITY
            ) {
                // Each matching push adds one, so two pushes take the key from 0 to 2. The
                // container receives it as refreshKey.
                matchedPushRefreshKey += 1L
            }
        }
    }
    // Keeps the rememberSaveable state of each destination under that destination's key. A
    // destination shown again under the same key gets its earlier saved state back.
    val saveableStateHolder = rememberSaveableStateHolder()
    // Drops the saved state of destinations the navigator removes from the stack.
    DisposableEffect(navigator, saveableStateHolder) {
        navigator.onDestinationRemoved = { key -> saveableStateHolder.removeState(key) }
        // Clearing the callback on dispose stops later removals from reaching a holder that has
        // left composition. The effect runs again with a fresh callback if the navigator or the
        // holder changes.
        onDispose {
            navigator.onDestinationRemoved = null
        }
    }
    // Coroutines launched here are tied to this composition and are cancelled when it leaves.
    val coroutineScope = rememberCoroutineScope()
    // Both flows are collected with collectAsStateWithLifecycle, so collection pauses while the
    // lifecycle is below STARTED. Recomposition happens when either flow emits.
    val activityRequestResolutions by relationshipCoordinator.requestResolutions
        .collectAsStateWithLifecycle()
    val activityFeed by activityRepository.feed.collectAsStateWithLifecycle()
    // The content animates whenever the destination object changes, and the spec decides the
    // motion from the two keys.
    AnimatedContent(
        targetState = destination,
        transitionSpec = {
            if (initialState.key == targetState.key) {
                // Same key means the content is swapped with no motion, as when a destination is
                // replaced by one with the same key but different data.
                EnterTransition.None togetherWith ExitTransition.None
            } else {
                (slideInVertically(
                    initialOffsetY = { height -> height / 12 },
                    animationSpec = tween(220, easing = FastOutSlowInEasing),
                ) + fadeIn(tween(160))) togetherWith
                    // On a key change, the new screen slides up from height/12 below over 220 ms
                    // while fading in over 160 ms. The old screen slides up to -height/18 over 180
                    // ms while fading out over 120 ms. For a height of 1200 px, that is 100 px in
                    // and -66 px out, because integer division drops the remainder. The size
                    // change is not clipped and runs over 200 ms.
                    slideOutVertically(
                        targetOffsetY = { height -> -height / 18 },
                        animationSpec = tween(180, easing = FastOutSlowInEasing),
                    ) + fadeOut(tween(120))
            }.using(
                SizeTransform(clip = false) { _, _ -> tween(200, easing = FastOutSlowInEasing) },
            )
        },
        label = "ActivityPushNavigation",
    ) { targetDestination ->
        saveableStateHolder.SaveableStateProvider(targetDestination.key) {
            // The route type picks the screen. Anything that is neither a match profile nor a
            // pulse detail, the root included, shows the container.
            when {
                targetDestination.route is MainTabRoute.ActivityMatchProfile -> {
                    // The destination's own activityMatchProfileUserId wins. Otherwise the id is
                    // read as matchUserId through a cast of the route to ActivityContentRoute.
                    val matchUserId = targetDestination.activityMatchProfileUserId
                        ?: (targetDestination.route as MainTabRoute.ActivityContentRoute)
                            .matchUserId
                    // Tapping message pushes a chat initiation destination tagged with the Chat
                    // tab and keyed by the preview's user id. A resolved connection goes straight
                    // to onLocalMatchResolved.
                    ActivityMatchProfileRoute(
                        language = language,
                        matchUserId = matchUserId,
                        profileRepository = profileRepository,
                        repository = connectionsRepository,
                        onBack = { navigator.pop() },
                        onMessage = { preview ->
                            navigator.push(
                                MainTabDestination(
                                    tab = MainNavTab.Chat,
                                    key = chatInitiationKey(preview.userId),
                                    route = MainTabRoute.ChatInitiation(preview.userId),
                                ),
                            )
                        },
                        onConnectionResolved = onLocalMatchResolved,
                        onReport = { profileUserId ->
                        },
                    )
                }

                targetDestination.route is MainTabRoute.ActivityPulseDetail -> {
                    // If activityPulseDetailId is null and the route's pulseId is also null, the
                    // !! throws NullPointerException.
                    val pulseId = targetDestination.activityPulseDetailId
                        ?: (targetDestination.route as MainTabRoute.ActivityContentRoute)
                            .pulseId!!
                    // Pulse detail reads from both the activity repository and the pulse feed
                    // repository, and back simply pops the stack.
                    ActivityPulseDetailRoute(
                        language = language,
                        pulseId = pulseId,
                        repository = activityRepository,
                        onBack = { navigator.pop() },
                        modifier = Modifier.fillMaxSize(),
                        pulseFeedRepository = pulseFeedRepository,
                    )
                }

                else ->
                    ActivityContainerRoute(
                        language = language,
                        repository = connectionsRepository,
                        relationshipCoordinator = relationshipCoordinator,
                        refreshKey = matchedPushRefreshKey,
                        onActivityAction = activityActions::onActivityAction,
                        onConnectionResolved = { _, matchId ->
                            if (matchId != null) {
                                // Only a non-null match id reaches onLocalMatchResolved. A
                                // resolution that comes back without one is not reported upward.
                                onLocalMatchResolved(matchId)
                            }
                        },
                        activityNoticeBadgeCount = activityNoticeBadge,
                        clearActivityNoticeBadge = clearActivityNoticeBadge,
                        onOpenProfilePreview = { userId ->
                            navigator.push(
                                MainTabDestination(
                                    tab = MainNavTab.Activity,
                                    key = activityMatchProfileKey(userId),
                                    route = MainTabRoute.ActivityMatchProfile(userId),
                                ),
                            )
                        },
                        onOpenPulseDetail = { pulseId ->
                            navigator.push(
                                MainTabDestination(
                                    tab = MainNavTab.Activity,
                                    key = activityPulseDetailKey(pulseId),
                                    route = MainTabRoute.ActivityPulseDetail(pulseId),
                                ),
                            )
                        },
                        activityFeed = activityFeed,
                        activityRequestResolutions = activityRequestResolutions,
                        onHireAccepted = { hireId, chatThreadId ->
                            coroutineScope.launch {
                                // Accepting a hire sends HIRE_ACCEPT_ACTION through the same
                                // onActivityAction used for other activity actions, passing null
                                // as the second argument and the chat thread id last. Because it
                                // runs in coroutineScope, it stops if this composable leaves
                                // composition.
                                activityActions.onActivityAction(
                                    hireId,
                                    null,
                                    HIRE_ACCEPT_ACTION,
                                    chatThreadId,
                                )
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                    )
            }
        }
    }
}
