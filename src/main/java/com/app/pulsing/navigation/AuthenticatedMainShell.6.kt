/*
 * Builds the activity tab's content, where each navigator destination is drawn inside an animated
 * container with its own saved state keyed by entry id. A disposable effect listens for
 * destinations leaving the navigator and drops the saved state of activity routes. The transition
 * function picks the push direction by comparing entry ids. For each target, the content function
 * wraps the page in the holder's state provider and then picks one of three pages: matched pulses,
 * the activity list, or a profile page. Navigator callbacks are remembered per navigator, and each
 * state object is handed only to the branch that uses it.
 */
package com.app.pulsing.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.navigation.pulsingHorizontalPushTransition
import com.app.pulsing.core.designsystem.theme.pulsingActivityProfileColors
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.notifications.domain.model.ActivityFeed
import com.app.pulsing.feature.notifications.domain.repository.ActivityConnectionActions
import com.app.pulsing.feature.notifications.domain.repository.ActivityRepository
import com.app.pulsing.feature.notifications.domain.repository.ActivityRequestResolution
import com.app.pulsing.feature.notifications.presentation.activity.ActivityRoute
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.presentation.UserProfileEntryMode
import com.app.pulsing.feature.pulse.presentation.matched.MatchedPulsesRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Drops the saved state of activity entries once they are removed from the navigator.
private fun DisposableEffectScope.activityTreeContentLambda137Lambda136(
    navigator: MainTabNavigator,
    holder: SaveableStateHolder,
): DisposableEffectResult {
    // The returned value is called on dispose, so the removal listener stays attached only while
    // this effect is active.
    val stopObserving = navigator.observeDestinationRemovals { destination ->
        if (isActivityRoute(destination.route)) {
            // Only activity routes are cleared. This is the same entry id key that
            // SaveableStateProvider uses below, so the removed entry's saved values are released
            // and are not kept in the holder.
            holder.removeState(destination.entryId)
        }
    }
    // Unsubscribing here stops removals being observed after the effect leaves composition or
    // restarts.
    return onDispose { stopObserving() }
}

/**
 * Picks the transition for a change between two destinations of the animated container.
 */
private fun activityTreeContentLambda141Lambda140(
    transitionScope: AnimatedContentTransitionScope<MainTabDestination>,
): ContentTransform {
    // True only when the target id is larger. For example, going from entry 3 to 4 passes true,
    // while 4 back to 3, or equal ids, pass false.
    return pulsingHorizontalPushTransition(transitionScope.targetState.entryId > transitionScope.initialState.entryId)
}

/**
 * Draws one animated target by forwarding every dependency to the route switch below.
 */
@Composable
private fun AnimatedContentScope.activityTreeContentLambda156(
    holder: SaveableStateHolder,
    language: AppLanguage,
    pulseFeedRepository: PulseFeedRepository,
    navigator: MainTabNavigator,
    scope: CoroutineScope,
    activityRepository: ActivityRepository,
    onRetry: () -> Unit,
    actions: ActivityConnectionActions,
    onSelected: (String) -> Unit,
    badgeCount: Int?,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    coordinator: ActivityRelationshipCoordinator,
    resetState: MutableState<Long>,
    resolutionsState: State<Map<String, ActivityRequestResolution>>,
    feedState: State<ActivityFeed?>,
    target: MainTabDestination,
) {
    // Each entry id gets its own saveable scope, so an entry's saved values are kept while it is
    // off screen until the removal effect above clears them.
    holder.SaveableStateProvider(target.entryId) {
        activityTreeContentLambda156Lambda155(
            destination = target,
            language = language,
            repository = pulseFeedRepository,
            navigator = navigator,
            scope = scope,
            activityRepository = activityRepository,
            onRetry = onRetry,
            actions = actions,
            onSelected = onSelected,
            badgeCount = badgeCount,
            profileRepository = profileRepository,
            connectionsRepository = connectionsRepository,
            coordinator = coordinator,
            resetState = resetState,
            resolutionsState = resolutionsState,
            feedState = feedState,
        )
    }
}

@Composable
private fun activityTreeContentLambda156Lambda155(
    destination: MainTabDestination,
    language: AppLanguage,
    repository: PulseFeedRepository,
    navigator: MainTabNavigator,
    scope: CoroutineScope,
    activityRepository: ActivityRepository,
    onRetry: () -> Unit,
    actions: ActivityConnectionActions,
    onSelected: (String) -> Unit,
    badgeCount: Int?,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    coordinator: ActivityRelationshipCoordinator,
    resetState: MutableState<Long>,
    resolutionsState: State<Map<String, ActivityRequestResolution>>,
    feedState: State<ActivityFeed?>,
) {
    // Computed before the branch so the else-if can test it. A null result sends any route other
    // than matched pulses to the activity list.
    val profileDestination = destination.route.activityProfileDestination()
    // This exact string match is checked first, so it wins even if the same route would also yield
    // a profile destination.
    if (destination.route == "notifications/matched-pulses") {
        // For example, entry 7 gives "7", which is passed as MatchedPulsesRoute's third argument.
        val stableKey = destination.entryId.toString()
        // These callbacks are remembered with navigator as the key, so the same instances are
        // passed across recompositions until the navigator changes.
        val onBack: () -> Unit = remember(navigator) { { navigator.pop() } }
        val onCloseMatchedPulses = remember(navigator) { navigator::popToBase }
        val onProfileSelected = remember(navigator) { navigator::openProfile }
        val onPulseSelected = remember(navigator) { navigator::push }
        // Rebuilt only when scope, repository, language or onRetry change. Each call launches
        // submitWatermark in scope and returns at once, handing it onInvalid and onRetry as its
        // invalid and success callbacks.
        val onInvalidMatchedPulseWatermark = remember(scope, activityRepository, language, onRetry) {
            { watermark: String, onInvalid: () -> Unit ->
                scope.launch {
                    submitWatermark(
                        repository = activityRepository,
                        language = language,
                        watermark = watermark,
                        onInvalid = onInvalid,
                        onSuccess = onRetry,
                    )
                }
                // Makes the lambda return Unit rather than the Job from launch.
                Unit
            }
        }
        // Arguments are positional, so their order must follow MatchedPulsesRoute's parameter
        // list.
        MatchedPulsesRoute(
            language,
            repository,
            stableKey,
            onBack,
            onCloseMatchedPulses,
            onProfileSelected,
            onPulseSelected,
            onInvalidMatchedPulseWatermark,
            activityTreeContentLambda132(resetState),
        )
    } else if (profileDestination == null) {
        // Only this branch passes resolutionsState on, through activityTreeContentLambda138.
        val actionPending = activityTreeContentLambda138(resolutionsState)
        val onBack: () -> Unit = remember(navigator) { { navigator.pop() } }
        val onOpenMatchedPulses = remember(navigator) { navigator::openMatchedPulses }
        val onOpenCoffeeFlow = remember(navigator) { navigator::openCoffeeFlow }
        val onOpenProfile = remember(navigator) { navigator::openProfile }
        // Positional arguments: reordering ActivityRoute's parameters requires matching changes
        // here.
        ActivityRoute(
            language,
            activityRepository,
            actions,
            actionPending,
            onBack,
            onOpenMatchedPulses,
            onOpenCoffeeFlow,
            onOpenProfile,
            onSelected,
            badgeCount,
            onRetry,
        )
    } else {
        // Reached only when the route yields a profile destination. If the feed is null or holds
        // no request from this user, requestId is null; if the user has several requests, the
        // first in list order is used.
        ActivityProfilePage(
            userId = profileDestination.userId,
            language = language,
            navigator = navigator,
            repository = profileRepository,
            connectionsRepository = connectionsRepository,
            coordinator = coordinator,
            entryMode = profileDestination.entryMode,
            // Pending connection request sent by the profile's user, if any.
            requestId = activityTreeContentLambda139(feedState)
                ?.connectionRequests
                ?.firstOrNull { request ->
                    request.profile.id == profileDestination.userId
                }
                ?.requestId,
        )
    }
}

/**
 * Shows a profile below a top bar built from the localized navigation copy, with the body laid out
 * inside the Scaffold's padding.
 */
@Composable
private fun ActivityProfilePage(
    userId: String,
    language: AppLanguage,
    navigator: MainTabNavigator,
    repository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    coordinator: ActivityRelationshipCoordinator,
    entryMode: UserProfileEntryMode,
    requestId: String?,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED. The State
    // itself is passed down, not its current value.
    val relationships = coordinator.relationships.collectAsStateWithLifecycle()
    val localized = navigationCopy(language)
    val colors = pulsingActivityProfileColors
    // With zero insets, the Scaffold adds no system-bar padding, so paddingValues reflects only
    // its own slots such as the top bar.
    val contentWindowInsets = WindowInsets(0, 0, 0, 0)
    Scaffold(
        topBar = {
            activityProfilePageLambda162(localized, navigator)
        },
        containerColor = colors.background,
        contentWindowInsets = contentWindowInsets,
    ) { paddingValues ->
        activityProfilePageLambda170(
            userId,
            colors,
            language,
            repository,
            connectionsRepository,
            navigator,
            entryMode,
            coordinator,
            requestId,
            relationships,
            paddingValues,
        )
    }
}
