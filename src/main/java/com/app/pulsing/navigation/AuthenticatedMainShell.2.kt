package com.app.pulsing.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.app.pulsing.app.AppDistributionChannel
import com.app.pulsing.app.AppDistributionPolicy
import com.app.pulsing.app.VerificationBillingCoordinator
import com.app.pulsing.app.rememberBillingProviderGateway
import com.app.pulsing.core.billing.PendingPurchasePurpose
import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.designsystem.navigation.pulsingHorizontalPushTransition
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryLocationCatalogRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.notifications.domain.repository.AcceptConnectionRequest
import com.app.pulsing.feature.notifications.domain.repository.ActivityConnectionActions
import com.app.pulsing.feature.notifications.domain.repository.ActivityRepository
import com.app.pulsing.feature.notifications.domain.repository.NotificationBadgeRepository
import com.app.pulsing.feature.notifications.domain.repository.RejectConnectionRequest
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileFailureKind
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import com.app.pulsing.feature.profile.domain.repository.UserReportRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesRepository
import com.app.pulsing.feature.settings.domain.repository.AccountSecurityRepository
import com.app.pulsing.feature.settings.domain.repository.NotificationSettingsRepository
import com.app.pulsing.feature.settings.domain.repository.PaymentHistoryRepository
import com.app.pulsing.feature.settings.domain.repository.ProfilePrivacyRepository
import com.app.pulsing.feature.settings.domain.repository.SupportCodeRepository
import com.app.pulsing.feature.subscription.domain.repository.SubscriptionRepository
import com.app.pulsing.feature.verification.domain.repository.VerificationRepository
import com.app.pulsing.feature.verification.domain.store.VerificationUiProgressStore
import com.app.pulsing.feature.verification.presentation.VerificationRoute
import com.app.pulsing.notifications.PushForegroundSurfaceEffect
import com.app.pulsing.notifications.PushNavigationIntent
import com.app.pulsing.realtime.RealtimeNotificationsController

@Composable
private fun AuthenticatedSessionContent(
	language: AppLanguage,
    pendingDeepLink: AppDeepLink?,
    onDeepLinkConsumed: (AppDeepLink) -> Unit,
    pushNavigationIntent: PushNavigationIntent?,
    onPushNavigationConsumed: (PushNavigationIntent) -> Unit,
    isPushNavigationCurrent: (PushNavigationIntent) -> Boolean,
    pulseGoalCategoriesRepository: PulseGoalCategoriesRepository,
    pulseCreationRepository: PulseCreationRepository,
    pulseFeedRepository: PulseFeedRepository,
    discoveryRepository: DiscoveryRepository,
    discoveryLocationCatalogRepository: DiscoveryLocationCatalogRepository,
    activityRepository: ActivityRepository,
    notificationBadgeRepository: NotificationBadgeRepository,
    subscriptionRepository: SubscriptionRepository,
    verificationRepository: VerificationRepository,
    profilePrivacyRepository: ProfilePrivacyRepository,
    notificationSettingsRepository: NotificationSettingsRepository,
    accountSecurityRepository: AccountSecurityRepository,
    paymentHistoryRepository: PaymentHistoryRepository,
    supportCodeRepository: SupportCodeRepository,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    userReportRepository: UserReportRepository,
    chatRepository: ChatRepository,
    profileImageReader: ProfileImageReader,
    pendingPurchaseStore: PendingPurchaseStore,
    verificationUiProgressStore: VerificationUiProgressStore,
    subscriptionAccess: SubscriptionAccess,
    distributionPolicy: AppDistributionPolicy,
    ownerUserId: String,
    sessionEpoch: String,
    verificationSource: String,
    onRuntimeProfileChanged: () -> Unit,
    onProfileChanged: () -> Unit,
    onMainReload: suspend () -> Unit,
    onSettingsReload: () -> Unit,
    onBillingSynchronized: suspend () -> Unit,
    onPushForegroundNavigate: (String) -> Unit,
    onVerificationReturnSignal: (String) -> Unit,
    realtimeNotifications: RealtimeNotificationsController,
	navigator: MainTabNavigator,
) {
    val chatSummary by realtimeNotifications.chatSummary.collectAsStateWithLifecycle()
    // A missing chat summary counts as zero unread, and the Chat tab shows a badge only above
    // zero.
    val unreadChatTotal = chatSummary?.unreadMessages ?: 0
    val navigationItems = MainTab.entries.map { tab ->
        tab.navigationItem().copy(
            hasBadge = tab == MainTab.Chat && unreadChatTotal > 0,
        )
    }
    val destination = navigator.currentDestination()
    // With no pushed destination, the route is "main/" followed by the selected tab's key.
    PushForegroundSurfaceEffect(destination?.route ?: "main/${navigator.selectedTab.key}")
    val notificationBadgeState by notificationBadgeRepository.state.collectAsStateWithLifecycle()
    val managedPulseReloadGeneration by realtimeNotifications.managedPulseReloadGeneration.collectAsStateWithLifecycle()
    val badgeSnapshot = notificationBadgeState.snapshot
    // This stays null when there is no snapshot, and the null is passed on unchanged.
    val navbarUnreadCount = badgeSnapshot?.navbar?.total
    val matchedPulsesUnreadCount = badgeSnapshot?.matchedPulsesUnreadCount
    // If a pulseId appears twice, associate keeps the last entry's unread count. With no snapshot
    // the map is empty.
    val managedPulseCounts = badgeSnapshot?.managedPulses.orEmpty().associate { it.pulseId to it.unreadCount }
    // LinkedHashSet keeps the snapshot's order and drops duplicate ids.
    val unavailableManagedPulseIds = badgeSnapshot?.managedPulses.orEmpty()
        .filter { !it.available }
        .mapTo(LinkedHashSet()) { it.pulseId }
    // Created once per composition with no keys, so the connection actions and the activity inbox
    // share the same coordinator.
    val activityConnectionRelationships = remember {
        ActivityRelationshipCoordinator()
    }
    val activityConnectionActions = remember(
        connectionsRepository,
        profileRepository,
        activityConnectionRelationships,
    ) {
        ActivityConnectionActions(
            AcceptConnectionRequest { language, connectionId, senderUserId ->
                when (val result = connectionsRepository.acceptRequest(language, connectionId)) {
                    is ProfileResult.Success -> result.toActivityAction(
                        senderUserId,
                        connectionId,
                        activityConnectionRelationships,
                    )
                    is ProfileResult.Failure -> {
                        // A conflict is resolved against the sender's profile before failing.
                        if (result.kind == ProfileFailureKind.Conflict) {
                            // The original failure is passed along as the fallback for the profile
                            // lookup.
                            val relationshipResult = profileRepository.profile(senderUserId, language)
                            relationshipResult.connectedActivityActionOr(
                                senderUserId,
                                connectionId,
                                activityConnectionRelationships,
                                result,
                            )
                        } else {
                            // Failures other than Conflict skip the profile lookup.
                            result.toActivityFailure()
                        }
                    }
                }
            },
            RejectConnectionRequest { language, connectionId, senderUserId ->
                connectionsRepository.rejectRequest(language, connectionId)
                    .toActivityAction(senderUserId, connectionId, activityConnectionRelationships)
            },
        )
    }
    val subscriptionUpgradeEnabled = distributionPolicy.subscriptionUpgradeEnabled
    // The flag is read when the lambda runs, but the lambda captures the value from creation time.
    // Keying on the flag rebuilds it whenever the flag changes.
    val openSubscriptionUpgrade: () -> Unit = remember(subscriptionUpgradeEnabled, navigator) {
        {
            if (subscriptionUpgradeEnabled) {
                navigator.openSubscription()
            }
        }
    }
    val verificationStatus by verificationRepository.status.collectAsStateWithLifecycle()
    // On CafeBazaar, subscription and gold verification purchases use separate pending stores.
    val subscriptionPendingPurchaseStore = remember(pendingPurchaseStore, distributionPolicy.billingChannel) {
        if (distributionPolicy.channel == AppDistributionChannel.CafeBazaar) {
            pendingPurchaseStore.scopedFor(
                distributionPolicy.billingChannel,
                PendingPurchasePurpose.Subscription,
            )
        } else {
            pendingPurchaseStore
        }
    }
    val verificationPendingPurchaseStore = remember(pendingPurchaseStore, distributionPolicy.billingChannel) {
        if (distributionPolicy.channel == AppDistributionChannel.CafeBazaar) {
            pendingPurchaseStore.scopedFor(
                distributionPolicy.billingChannel,
                PendingPurchasePurpose.GoldVerification,
            )
        } else {
            pendingPurchaseStore
        }
    }
    val subscriptionBillingGateway = rememberBillingProviderGateway()
    // The gateway is cleared when this content leaves composition or when a different gateway
    // instance replaces it.
    DisposableEffect(subscriptionBillingGateway) {
        onDispose { subscriptionBillingGateway.clear() }
    }
    val verificationPaymentCoordinator = remember(
        distributionPolicy.billingChannel,
        subscriptionRepository,
        verificationRepository,
        verificationPendingPurchaseStore,
        subscriptionBillingGateway,
    ) {
        // Rebuilt whenever the billing channel, a repository, the verification store or the
        // gateway changes. The level-two offer is read through the repository function reference.
        VerificationBillingCoordinator(
            distributionPolicy.billingChannel,
            subscriptionRepository,
            verificationPendingPurchaseStore,
            subscriptionBillingGateway,
            verificationRepository::levelTwoOffer,
        )
    }
    var paymentReturnSignal by remember { mutableStateOf<String?>(null) }
    var verificationPaymentReturnSignal by remember { mutableStateOf<String?>(null) }
    // These generations only ever increase by one. Consumers react to the change, not to the
    // number itself.
    var billingRefreshGeneration by remember { mutableStateOf(0L) }
    var profileRefreshGeneration by remember { mutableStateOf(0L) }
    val refreshProfile: () -> Unit = remember {
        { profileRefreshGeneration += 1L }
    }
    // A new managed-pulse reload generation refreshes the profile.
    LaunchedEffect(managedPulseReloadGeneration) {
        // The initial value 0 is skipped, so entering this screen does not trigger a profile
        // refresh.
        if (managedPulseReloadGeneration > 0L) {
            refreshProfile()
        }
    }
    // Disabled on a root tab, so back presses there fall through to the next handler.
    BackHandler(enabled = destination != null) { navigator.pop() }

    // Order matters here. The return signal is set before navigating, so the opened screen sees
    // the new value on its first composition. The link is consumed only after navigation has been
    // requested.
    LaunchedEffect(pendingDeepLink) {
        pendingDeepLink?.let { link ->
            val opensVerification = link is AppDeepLink.PaymentReturn &&
                distributionPolicy.profileVerificationEnabled &&
                verificationPendingPurchaseStore.read()?.productKey == "gold_verification"
            if (opensVerification) {
                // A fresh nanoTime string makes every payment return a distinct value, even when
                // the same link arrives twice. Both signals stay null until the first return.
                verificationPaymentReturnSignal = System.nanoTime().toString()
                navigator.openVerification()
                onDeepLinkConsumed(link)
                // The verification path skips openDeepLink, so the link never reaches the normal
                // deep-link routing.
                return@let
            }
            if (link is AppDeepLink.PaymentReturn) {
                paymentReturnSignal = System.nanoTime().toString()
            }
            navigator.openDeepLink(link)
            onDeepLinkConsumed(link)
        }
    }

    LaunchedEffect(pushNavigationIntent) {
        pushNavigationIntent?.let { intent ->
            if (!isPushNavigationCurrent(intent)) {
                // A push that is no longer current is consumed without navigating.
                onPushNavigationConsumed(intent)
                return@let
            }
            // Push handling runs in this order: invalidate realtime state, refresh activity for
            // the current language, navigate, then mark the intent consumed.
            realtimeNotifications.externalPushInvalidated()
            activityRepository.refresh(language)
            navigator.openPush(intent)
            onPushNavigationConsumed(intent)
        }
    }

    // This runs on every route change and on flag changes, so an upgrade screen that is open when
    // upgrades become disabled is also popped.
    LaunchedEffect(destination?.route, subscriptionUpgradeEnabled) {
        if (destination?.route == "subscription/upgrade" && !subscriptionUpgradeEnabled) {
            navigator.pop()
        }
    }
    // The same rule applies to verification. In the other direction, each arrival at Settings
    // refreshes the status again.
    LaunchedEffect(destination?.route, distributionPolicy.profileVerificationEnabled) {
        if (destination?.route == "verification" && !distributionPolicy.profileVerificationEnabled) {
            navigator.pop()
        } else if (destination?.route == "settings" && distributionPolicy.profileVerificationEnabled) {
            // Refresh the verification status whenever Settings opens.
            verificationRepository.refresh(language)
        }
    }
    // This branch returns before anything below is composed, so the modal holders, the remembered
    // background destination and the AnimatedContent state leave the composition while
    // verification shows and start fresh when it closes. Both close callbacks lead back to profile
    // settings.
    if (destination?.route == "verification" && distributionPolicy.profileVerificationEnabled) {
        VerificationRoute(
            language,
            verificationSource,
            verificationRepository,
            verificationPaymentCoordinator,
            verificationUiProgressStore,
            verificationPaymentReturnSignal,
            navigator::closeVerificationToProfileSettings,
            navigator::closeVerificationToProfileSettings,
        )
        return
    }

    // Remembers the last destination that is not a global modal.
    var globalModalBackgroundDestination by remember { mutableStateOf(destination) }
    LaunchedEffect(destination) {
        // Only destinations outside every global modal are recorded, so the tabs behind a modal
        // keep their last real screen.
        if (authenticatedGlobalModal(destination?.route) == null) {
            globalModalBackgroundDestination = destination
        }
    }
    val modal = authenticatedGlobalModal(destination?.route)
    // Each holder lives for the whole composition, so it keeps its modal's last destination across
    // modal switches.
    val activityModalDestination = remember { MainTabDestinationHolder() }
    val chatModalDestination = remember { MainTabDestinationHolder() }
    val editProfileModalDestination = remember { MainTabDestinationHolder() }
    val profileSettingsModalDestination = remember { MainTabDestinationHolder() }
    // Each holder keeps its modal's last destination so the content stays available while it
    // animates out.
    destination?.let { current ->
        when (modal) {
            AuthenticatedGlobalModal.Activity -> activityModalDestination.update(current)
            AuthenticatedGlobalModal.Chat -> chatModalDestination.update(current)
            AuthenticatedGlobalModal.EditProfile -> editProfileModalDestination.update(current)
            AuthenticatedGlobalModal.ProfileSettings -> profileSettingsModalDestination.update(current)
            null -> Unit
        }
    }
    // While its modal is showing, each animated destination is the live destination. Otherwise it
    // falls back to the holder's last value, so content that is animating out still has something
    // to draw. If that modal has never opened, the value is null and nothing is drawn.
    val activityAnimatedDestination =
        destination?.takeIf { modal == AuthenticatedGlobalModal.Activity } ?: activityModalDestination.value
    val chatAnimatedDestination =
        destination?.takeIf { modal == AuthenticatedGlobalModal.Chat } ?: chatModalDestination.value
    val editProfileAnimatedDestination =
        destination?.takeIf { modal == AuthenticatedGlobalModal.EditProfile } ?: editProfileModalDestination.value
    val profileSettingsAnimatedDestination =
        destination?.takeIf { modal == AuthenticatedGlobalModal.ProfileSettings } ?: profileSettingsModalDestination.value
    Box(Modifier.fillMaxSize()) {
        // The transition direction follows the navigator's last motion, so closing a modal slides
        // the opposite way from opening it.
        AnimatedContent(
            targetState = modal,
            transitionSpec = {
                pulsingHorizontalPushTransition(
                    navigator.lastNavigationMotion.isForwardTransition(),
                )
            },
            label = "AuthenticatedGlobalModal",
        ) { currentModal ->
            when (currentModal) {
                AuthenticatedGlobalModal.Activity -> activityAnimatedDestination?.let { current ->
                    AuthenticatedActivityInbox(
                        destination = current,
                        language = language,
                        navigator = navigator,
                        activityRepository = activityRepository,
                        pulseFeedRepository = pulseFeedRepository,
                        connectionActions = activityConnectionActions,
                        profileRepository = profileRepository,
                        connectionsRepository = connectionsRepository,
                        relationshipCoordinator = activityConnectionRelationships,
                        onPushForegroundNavigate = onPushForegroundNavigate,
                        matchedPulsesUnreadCount = matchedPulsesUnreadCount,
                        realtimeNotifications = realtimeNotifications,
                    )
                }
                AuthenticatedGlobalModal.Chat -> chatAnimatedDestination?.let { current ->
                    AuthenticatedChatSurface(
                        destination = current,
                        language = language,
                        navigator = navigator,
                        chatRepository = chatRepository,
                        subscriptionUpgradeEnabled = subscriptionUpgradeEnabled,
                        onSubscriptionOpen = openSubscriptionUpgrade,
                        realtimeNotifications = realtimeNotifications,
                    )
                }
                AuthenticatedGlobalModal.EditProfile -> editProfileAnimatedDestination?.let { current ->
                    EditProfileModalHost(
                        destination = current,
                        language = language,
                        profileRepository = profileRepository,
                        imageReader = profileImageReader,
                        onSubscriptionOpen = openSubscriptionUpgrade,
                        onOpenVerification = navigator::openVerification,
                        onVerificationReturnSignal = onVerificationReturnSignal,
                        onProfileChanged = onProfileChanged,
                        onBack = { navigator.closeEditProfileToProfile() },
                    )
                }
                AuthenticatedGlobalModal.ProfileSettings -> profileSettingsAnimatedDestination?.let { current ->
                    ProfileSettingsHost(
                        destination = current,
                        language = language,
                        verificationSource = verificationSource,
                        subscriptionAccess = subscriptionAccess,
                        distributionPolicy = distributionPolicy,
                        profilePrivacyRepository = profilePrivacyRepository,
                        notificationSettingsRepository = notificationSettingsRepository,
                        accountSecurityRepository = accountSecurityRepository,
                        paymentHistoryRepository = paymentHistoryRepository,
                        supportCodeRepository = supportCodeRepository,
                        onMainReload = onMainReload,
                        onDataChanged = onSettingsReload,
                        onBillingSynchronized = onBillingSynchronized,
                        onSubscriptionOpen = openSubscriptionUpgrade,
                        onOpenVerification = navigator::openVerification,
                        onBack = { navigator.closeProfileSettingsToProfile() },
                    )
                }
                // The tabs receive both the live destination and the last non-modal one, so they
                // can keep their background screen while a modal sits on top.
                null -> AuthenticatedMainTabs(
                    currentDestination = destination,
                    backgroundDestination = globalModalBackgroundDestination,
                    language = language,
                    navigator = navigator,
                    navigationItems = navigationItems,
                    verificationStatus = verificationStatus,
                    profileRefreshGeneration = profileRefreshGeneration,
                    onRefreshProfile = refreshProfile,
                    pulseGoalCategoriesRepository = pulseGoalCategoriesRepository,
                    pulseCreationRepository = pulseCreationRepository,
                    pulseFeedRepository = pulseFeedRepository,
                    discoveryRepository = discoveryRepository,
                    discoveryLocationCatalogRepository = discoveryLocationCatalogRepository,
                    profileRepository = profileRepository,
                    userReportRepository = userReportRepository,
                    imageReader = profileImageReader,
                    ownerUserId = ownerUserId,
                    sessionEpoch = sessionEpoch,
                    onRuntimeProfileChanged = onRuntimeProfileChanged,
                    onProfileChanged = onProfileChanged,
                    navbarUnreadCount = navbarUnreadCount,
                    managedPulseCounts = managedPulseCounts,
                    unavailableManagedPulseIds = unavailableManagedPulseIds,
                    billingRefreshGeneration = billingRefreshGeneration,
                    onBillingRefreshed = { billingRefreshGeneration += 1L },
                    subscriptionRepository = subscriptionRepository,
                    subscriptionPendingPurchaseStore = subscriptionPendingPurchaseStore,
                    billingGateway = subscriptionBillingGateway,
                    paymentReturnSignal = paymentReturnSignal,
                )
            }
        }
    }
}
