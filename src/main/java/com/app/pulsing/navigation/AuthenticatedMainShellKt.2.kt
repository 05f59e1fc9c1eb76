/*
 * Chooses what the authenticated shell draws in its global modal layer. A single composable
 * switches on the active modal. Each modal kind hands its destination, repositories and callbacks
 * to the matching tree, and requireNotNull stops it when the destination that modal needs is
 * absent. Without a modal, it derives a base destination and from it two overlays stacked in one
 * Box: pulse creation, with the subscription upgrade screen drawn above it. A remembered
 * destination holds the content that stays beneath the upgrade screen, while navigation runs
 * through the shared MainTabNavigator and shell-level State objects supplied by the caller.
 */
@file:JvmName("AuthenticatedMainShellKt")

package com.app.pulsing.navigation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.app.pulsing.app.AppDistributionPolicy
import com.app.pulsing.core.billing.BillingProviderGateway
import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.discover.domain.model.PulseFilterType
import com.app.pulsing.feature.discover.domain.repository.DiscoveryLocationCatalogRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.notifications.domain.repository.ActivityConnectionActions
import com.app.pulsing.feature.notifications.domain.repository.ActivityRepository
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.domain.repository.UserReportRepository
import com.app.pulsing.feature.profile.presentation.EditProfileRoute
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesRepository
import com.app.pulsing.feature.settings.domain.repository.AccountSecurityRepository
import com.app.pulsing.feature.settings.domain.repository.NotificationSettingsRepository
import com.app.pulsing.feature.settings.domain.repository.PaymentHistoryRepository
import com.app.pulsing.feature.settings.domain.repository.ProfilePrivacyRepository
import com.app.pulsing.feature.settings.domain.repository.SupportCodeRepository
import com.app.pulsing.feature.settings.presentation.profile.ProfileVerificationLevel
import com.app.pulsing.feature.subscription.domain.repository.SubscriptionRepository
import com.app.pulsing.feature.verification.domain.model.VerificationLevel
import com.app.pulsing.feature.verification.domain.model.VerificationStatus
import com.app.pulsing.realtime.RealtimeNotificationsController

// Content of the animated global-modal area: shows the activity, chat, edit-profile or settings tree
// for the active modal, or, without a modal, the pulse-create and subscription overlays.
@Composable
private fun AnimatedContentScope.authenticatedModalContent(
    activeModal: AuthenticatedGlobalModal?,
    activityDestination: MainTabDestination?,
    language: AppLanguage,
    navigator: MainTabNavigator,
    activityRepository: ActivityRepository,
    pulseFeedRepository: PulseFeedRepository,
    activityConnectionActions: ActivityConnectionActions,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    relationshipCoordinator: ActivityRelationshipCoordinator,
    onShowMessage: (String) -> Unit,
    activityUnreadCount: Int?,
    realtimeController: RealtimeNotificationsController,
    chatDestination: MainTabDestination?,
    chatRepository: ChatRepository,
    billingEnabled: Boolean,
    onUpgrade: () -> Unit,
    editDestination: MainTabDestination?,
    onOpenRoute: (String) -> Unit,
    settingsDestination: MainTabDestination?,
    access: SubscriptionAccess,
    distributionPolicy: AppDistributionPolicy,
    profilePrivacyRepository: ProfilePrivacyRepository,
    notificationSettingsRepository: NotificationSettingsRepository,
    accountSecurityRepository: AccountSecurityRepository,
    paymentHistoryRepository: PaymentHistoryRepository,
    supportCodeRepository: SupportCodeRepository,
    onOpenUrl: (String) -> Unit,
    onSignOut: () -> Unit,
    onLanguageSelected: (AppLanguage) -> Unit,
    onCloseModal: () -> Unit,
    rootDestination: MainTabDestination?,
    verificationStatusState: State<VerificationStatus?>,
    profileVersionState: MutableState<Long>,
    lastTabDestinationState: MutableState<MainTabDestination?>,
    pulseGoalCategoriesRepository: PulseGoalCategoriesRepository,
    pulseCreationRepository: PulseCreationRepository,
    createTitle: String,
    createSubtitle: String,
    onPulseCreated: () -> Unit,
    createFilters: List<PulseFilterType?>,
    discoveryRepository: DiscoveryRepository,
    locationCatalogRepository: DiscoveryLocationCatalogRepository,
    userReportRepository: UserReportRepository,
    imageReader: ProfileImageReader,
    onDismissPulse: () -> Unit,
    pendingRequestsCount: Int?,
    connectionStates: Map<String, Boolean>,
    hiddenPulseIds: Set<String>,
    purchaseInProgressState: MutableState<Boolean>,
    subscriptionRepository: SubscriptionRepository,
    pendingPurchaseStore: PendingPurchaseStore,
    billingProviderGateway: BillingProviderGateway,
    subscriptionErrorState: MutableState<String?>,
) {
    // Exactly one branch composes per activeModal value. Switching modals therefore removes the
    // previous branch from composition, along with anything it remembered.
    when (activeModal) {
        AuthenticatedGlobalModal.Notifications -> {
            // activityDestination must be non-null whenever the Notifications modal is active, or
            // requireNotNull throws. The realtime controller's refreshUnreadCounts is passed as a
            // function reference, so the activity tree can ask for fresh unread counts.
            ActivityTreeContent(
                requireNotNull(activityDestination),
                language,
                navigator,
                activityRepository,
                pulseFeedRepository,
                activityConnectionActions,
                profileRepository,
                connectionsRepository,
                relationshipCoordinator,
                onShowMessage,
                activityUnreadCount,
                realtimeController::refreshUnreadCounts,
            )
        }
        AuthenticatedGlobalModal.Chats -> {
            // The realtime controller is passed on as a ChatRealtimeController, so in this branch
            // it must also be of that type. billingEnabled and onUpgrade let the chat tree offer
            // an upgrade.
            ChatTreeContent(
                requireNotNull(chatDestination),
                language,
                chatRepository,
                realtimeController as ChatRealtimeController,
                navigator,
                billingEnabled,
                onUpgrade,
            )
        }
        // Edit profile has no destination of its own. It is rebuilt from the route of
        // editDestination.
        AuthenticatedGlobalModal.EditProfile -> {
            // The result is null if editDestination is null, its route is null, or
            // profileEditDestination returns null. Any of these makes the requireNotNull below
            // throw.
            val editProfileDestination = editDestination?.route?.let { profileEditDestination(it) }
            // Back and close go to the navigator, and nested edit screens open through
            // navigator.openProfileEdit.
            EditProfileRoute(
                language,
                requireNotNull(editProfileDestination),
                profileRepository,
                { navigator.navigateBack() },
                navigator::closeModal,
                { destination -> navigator.openProfileEdit(destination) },
                { route ->
                    onCloseModal()
                    // The modal is closed first and only then is the route handed on, so the route
                    // is opened after the edit modal has been dismissed.
                    onOpenRoute(route)
                },
                onShowMessage,
            )
        }
        AuthenticatedGlobalModal.Settings -> {
            // Settings cannot render without a destination, so a missing one fails here rather
            // than inside the tree.
            val destination = requireNotNull(settingsDestination)
            // Maps the verification feature's level onto the settings model. Both a null status
            // and any level other than LevelOne or LevelTwo become None, so a user with no
            // verification record shows as unverified.
            val verificationLevel = when (verificationStatusState.value?.level) {
                VerificationLevel.LevelOne -> ProfileVerificationLevel.LevelOne
                VerificationLevel.LevelTwo -> ProfileVerificationLevel.LevelTwo
                else -> ProfileVerificationLevel.None
            }
            // Reading profileVersionState.value here means a change in the profile version
            // recomposes this branch and passes the new number to the settings tree. The
            // distribution policy flags switch verification, legal documents and support options
            // on or off.
            SettingsTreeContent(
                destination,
                language,
                navigator,
                access,
                verificationLevel,
                distributionPolicy.profileVerificationEnabled,
                billingEnabled,
                distributionPolicy.legalDocumentsEnabled,
                distributionPolicy.legalDocumentUrls,
                distributionPolicy.englishTelegramSupportEnabled,
                profilePrivacyRepository,
                notificationSettingsRepository,
                accountSecurityRepository,
                paymentHistoryRepository,
                supportCodeRepository,
                profileVersionState.value,
                onOpenUrl,
                onSignOut,
                onLanguageSelected,
                { navigator.navigateBack() },
                onUpgrade,
                navigator::closeModal,
                navigator::navigate,
                onCloseModal,
            )
        }
        // With no active modal, this branch builds the pulse-create and subscription overlays from
        // the root destination.
        null -> {
            // If the root route itself resolves to a global modal, the last tab destination is
            // used instead, so the overlays are computed against a tab rather than a modal route.
            val baseDestination = if (authenticatedGlobalModal(rootDestination?.route) != null) {
                lastTabDestinationState.value
            } else {
                rootDestination
            }
            // Keeps the destination that stays visible beneath the subscription upgrade modal.
            var retainedDestination by remember { mutableStateOf(baseDestination) }
            // Runs after composition, whenever baseDestination changes. The upgrade route is never
            // stored, so retainedDestination keeps the last destination seen before the upgrade
            // screen opened. On the very first composition, remember seeds it with
            // baseDestination, even if that is the upgrade route.
            LaunchedEffect(baseDestination) {
                if (baseDestination?.route != "subscription/upgrade") {
                    retainedDestination = baseDestination
                }
            }
            // The subscription layer gets a target only for the upgrade route and only while
            // billing is enabled. With billing off, the upgrade route shows no subscription
            // overlay at all.
            val subscriptionDestination = if (
                baseDestination != null && baseDestination.route == "subscription/upgrade" && billingEnabled
            ) {
                baseDestination
            } else {
                null
            }
            // Example: the base goes from a "pulse/create" destination to "subscription/upgrade".
            // Here contentDestination stays the retained pulse/create destination, so the create
            // overlay stays visible beneath the upgrade screen. For any other route the base is
            // used directly, so the effect's delayed update never lags the visible content.
            val contentDestination = if (baseDestination?.route == "subscription/upgrade") {
                retainedDestination
            } else {
                baseDestination
            }
            // Only the "pulse/create" route gives the create layer a target. A null target lets
            // AnimatedContent play its exit transition. If the retained destination is itself the
            // upgrade route, as on a first composition that starts there, this is null.
            val pulseCreateDestination = if (contentDestination != null && contentDestination.route == "pulse/create") {
                contentDestination
            } else {
                null
            }
            // Box stacks its children in the order they are declared, so the subscription layer
            // below is drawn over the pulse-create layer.
            Box(modifier = Modifier.fillMaxSize()) {
                // contentDestination is passed as well as the animated destination, so the create
                // content can see the full underlying destination during transitions.
                AnimatedContent(
                    targetState = pulseCreateDestination,
                    transitionSpec = { pulseCreateTransition() },
                    label = "PulseCreateModal",
                ) { destination ->
                    pulseCreateModalContent(
                        destination,
                        language,
                        pulseGoalCategoriesRepository,
                        pulseCreationRepository,
                        createTitle,
                        createSubtitle,
                        access,
                        billingEnabled,
                        navigator,
                        onUpgrade,
                        onShowMessage,
                        realtimeController,
                        onPulseCreated,
                        contentDestination,
                        createFilters,
                        pulseFeedRepository,
                        discoveryRepository,
                        locationCatalogRepository,
                        profileRepository,
                        connectionsRepository,
                        userReportRepository,
                        chatRepository,
                        imageReader,
                        onDismissPulse,
                        onCloseModal,
                        onOpenRoute,
                        pendingRequestsCount,
                        connectionStates,
                        hiddenPulseIds,
                        verificationStatusState,
                        purchaseInProgressState,
                        profileVersionState,
                    )
                }
                // Shares purchaseInProgressState with the create layer and writes errors to
                // subscriptionErrorState, so purchase progress and errors outlive this layer's
                // enter and exit animations.
                AnimatedContent(
                    targetState = subscriptionDestination,
                    modifier = Modifier.fillMaxSize(),
                    transitionSpec = { subscriptionTransition() },
                    label = "SubscriptionModal",
                ) { destination ->
                    subscriptionModalContent(
                        destination,
                        language,
                        distributionPolicy,
                        subscriptionRepository,
                        pendingPurchaseStore,
                        billingProviderGateway,
                        navigator,
                        onShowMessage,
                        subscriptionErrorState,
                        purchaseInProgressState,
                    )
                }
            }
        }
    }
}
