/*
 * Chooses between the pulse creation flow and the selected tab's content for the signed-in shell,
 * and builds the vertical slide and fade transitions used when tab content appears or leaves. When
 * a create target is set, the creation route is shown with a back callback that only pops and a
 * publish callback that runs completeLocalMutation. Otherwise the repositories, unread counts and
 * remembered callbacks are handed to AuthenticatedBaseDestination. The navigator and realtime
 * notifications controller are shared by both branches, and the publish path depends on the strict
 * call order in completeLocalMutation.
 */
package com.app.pulsing.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryLocationCatalogRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.domain.repository.UserReportRepository
import com.app.pulsing.feature.profile.presentation.ProfileEditDestination
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesRepository
import com.app.pulsing.feature.pulse.presentation.create.PulseCreateRoute
import com.app.pulsing.feature.verification.domain.model.VerificationStatus
import com.app.pulsing.realtime.RealtimeNotificationsController

private fun popFromMainTabs(navigator: MainTabNavigator) {
    navigator.pop()
}

/**
 * Turns the destination into its route string through route() and asks the navigator to open the
 * profile editor there.
 */
private fun openProfileEditorFor(navigator: MainTabNavigator, target: ProfileEditDestination) {
    navigator.openProfileEditor(target.route())
}

private fun readSelectedTab(state: MutableState<MainTabDestination>): MainTabDestination = state.value

/**
 * A non-null target means content is arriving, so the new content slides in and fades in while the
 * old one only fades out. A null target means content is leaving, so the incoming side only fades
 * in while the outgoing side slides out and fades. The slide distances come from enterSlideOffset
 * and exitSlideOffset.
 */
private fun tabTransitionWithTarget(scope: AnimatedContentTransitionScope<MainTabDestination?>): ContentTransform =
    if (scope.targetState != null) {
        (slideInVertically(initialOffsetY = ::enterSlideOffset) + fadeIn()) togetherWith fadeOut()
    } else {
        fadeIn() togetherWith (slideOutVertically(targetOffsetY = ::exitSlideOffset) + fadeOut())
    }

/**
 * Uses the same null test as tabTransitionWithTarget but with the alternate offset functions. The
 * side that does not slide uses None, so it appears or disappears without any animation.
 */
private fun tabTransitionPlain(scope: AnimatedContentTransitionScope<Any?>): ContentTransform =
    if (scope.targetState != null) {
        (slideInVertically(initialOffsetY = ::enterSlideOffsetAlt) + fadeIn()) togetherWith ExitTransition.None
    } else {
        EnterTransition.None togetherWith (slideOutVertically(targetOffsetY = ::exitSlideOffsetAlt) + fadeOut())
    }

// Shows the pulse creation flow while a create target is set, otherwise the selected tab's content.
@Composable
private fun pulseCreateOrBaseContent(
    currentLanguage: AppLanguage,
    goalCategoriesRepository: PulseGoalCategoriesRepository,
    pulseCreationRepository: PulseCreationRepository,
    userLocationCity: String?,
    userLocationCountry: String?,
    subscriptionAccess: SubscriptionAccess,
    isPremiumSubscription: Boolean,
    navigator: MainTabNavigator,
    onLogout: () -> Unit,
    onProfileImageSelected: (String) -> Unit,
    realtimeNotificationsController: RealtimeNotificationsController,
    onVerificationStatusChanged: () -> Unit,
    selectedTab: MainTabDestination,
    liquidGlassTabs: List<LiquidGlassTabItem>,
    pulseFeedRepository: PulseFeedRepository,
    discoveryRepository: DiscoveryRepository,
    discoveryLocationCatalogRepository: DiscoveryLocationCatalogRepository,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    userReportRepository: UserReportRepository,
    chatRepository: ChatRepository,
    profileImageReader: ProfileImageReader,
    onLanguageSelected: () -> Unit,
    onRequestNotificationPermission: () -> Unit,
    onNavigateTo: (String) -> Unit,
    discoveryIntentId: Int?,
    discoveryFilterFlags: Map<String, Boolean>,
    chatRosterSelectedContactIds: Set<Long>,
    navigatorVerificationStatus: State<VerificationStatus?>,
    profileNotificationUnreadCount: MutableState<Long>,
    chatTotalUnreadCount: MutableState<Long>,
    animatedContentScope: AnimatedContentScope,
    createTab: MainTabDestination?,
) {
    // Creation takes the whole content area whenever a create target exists; the tabs are only
    // composed when createTab is null.
    if (createTab != null) {
        val verificationLevel = readVerificationStatus(navigatorVerificationStatus)?.level
        // Business tools are enabled only when a level is present and allows business pulse
        // creation. A null status, a null level or a false flag all give false.
        val canCreateBusinessPulse = verificationLevel?.allowsBusinessPulseCreation == true
        // The lambda is remembered under these keys so PulseCreateRoute gets the same onPublished
        // instance across recompositions until one of these keys changes.
        val popAndNotify = remember(realtimeNotificationsController, navigator, onVerificationStatusChanged) {
            {
                completeLocalMutation(
                    onRequestNotificationPermission,
                    realtimeNotificationsController,
                    navigator,
                    onVerificationStatusChanged,
                )
            }
        }
        // Back only pops the creation screen. Publishing also runs the permission request, the
        // realtime notification and the verification callback.
        PulseCreateRoute(
            language = currentLanguage,
            goalCategoriesRepository = goalCategoriesRepository,
            creationRepository = pulseCreationRepository,
            googlePlacesApiKey = "YOUR_GOOGLE_MAPS_API_KEY",
            subscriptionAccess = subscriptionAccess,
            canUseBusinessTools = canCreateBusinessPulse,
            onBack = remember(navigator) { { navigator.pop() } },
            onPublished = popAndNotify,
        )
    } else {
        // The counts are read here and passed down as values rather than as the MutableState
        // holders.
        val notifCount = readFirstLong(profileNotificationUnreadCount)
        val realtimeRecovery = realtimeNotificationsController as ChatRealtimeController
        val chatUnreadTabBadge = readSecondLong(chatTotalUnreadCount)
        // The wrapped navigation callback requests notification permission before every navigation
        // that the base destination triggers.
        val onValueChanged = remember(onNavigateTo) {
            { value: String -> invokeThenSendValue(onRequestNotificationPermission, onNavigateTo, value) }
        }
        // The method references are remembered per controller, so recomposition does not give the
        // base destination new callback instances.
        val onReconnectSurface = remember(realtimeNotificationsController) {
            realtimeNotificationsController::reconnectNow
        }
        val onRequestRefresh = remember(realtimeNotificationsController) {
            realtimeNotificationsController::requestEventRefresh
        }
        AuthenticatedBaseDestination(
            selectedTab = selectedTab,
            currentLanguage = currentLanguage,
            navigator = navigator,
            liquidGlassTabs = liquidGlassTabs,
            subscriptionAccess = subscriptionAccess,
            isPremiumSubscription = isPremiumSubscription,
            pulseFeedRepository = pulseFeedRepository,
            discoveryRepository = discoveryRepository,
            discoveryLocationCatalogRepository = discoveryLocationCatalogRepository,
            profileNotificationUnreadCount = notifCount,
            profileRepository = profileRepository,
            connectionsRepository = connectionsRepository,
            userReportRepository = userReportRepository,
            chatRepository = chatRepository,
            realtimeNotificationsController = realtimeRecovery,
            profileImageReader = profileImageReader,
            chatTotalUnreadCount = chatUnreadTabBadge,
            onLanguageSelected = onLanguageSelected,
            onRequestNotificationPermission = onRequestNotificationPermission,
            onProfileImageSelected = onProfileImageSelected,
            onNavigateTo = onValueChanged,
            discoveryIntentId = discoveryIntentId,
            discoveryFilterFlags = discoveryFilterFlags,
            chatRosterSelectedContactIds = chatRosterSelectedContactIds,
            onRealtimeReconnect = onReconnectSurface,
            onRealtimeRefresh = onRequestRefresh,
        )
    }
}

private fun popFromPulseCreate(navigator: MainTabNavigator) {
    navigator.pop()
}

/**
 * Runs the side effect first and then forwards the value unchanged. For example, sending "chat"
 * calls beforeSend() and then send("chat").
 */
private fun invokeThenSendValue(beforeSend: () -> Unit, send: (String) -> Unit, value: String) {
    beforeSend()
    send(value)
}

/**
 * Does the same as invokeThenSendValue: beforeSend runs first and then send receives the unchanged
 * value.
 */
private fun invokeThenSendText(beforeSend: () -> Unit, send: (String) -> Unit, value: String) {
    beforeSend()
    send(value)
}

/**
 * Runs after a pulse is published and fixes the order of the follow-up steps.
 */
private fun completeLocalMutation(
    onRequestNotificationPermission: () -> Unit,
    realtimeNotificationsController: RealtimeNotificationsController,
    navigator: MainTabNavigator,
    onVerificationStatusChanged: () -> Unit,
) {
    onRequestNotificationPermission()
    // The realtime controller is told about the finished mutation before the creation screen is
    // popped.
    realtimeNotificationsController.localMutationCompleted()
    navigator.pop()
    // Runs last, after the navigator has already left the creation screen.
    onVerificationStatusChanged()
}
