/*
 * Hosts the signed-in part of the app: a session-wide view-model scope, one main tab navigator,
 * and every screen that navigator can reach. AuthenticatedMainShell sets up the navigator and the
 * session stores. MainShell adds the owner id and a session epoch, then hands off to
 * AuthenticatedSessionContent. That content turns deep links and push intents into navigator
 * calls. It then reads the current destination's route string to choose one of four global modals
 * (activity, chat, edit profile, settings) or the tab area drawn by AuthenticatedMainTabs. The
 * navigator is the shared state that every screen changes. Route helpers such as
 * authenticatedGlobalModal must recognise the routes it pushes. Generation counters held in
 * Compose state are bumped to make keyed screens reload their data.
 */
package com.app.pulsing.navigation

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.app.pulsing.PulsingApplication
import com.app.pulsing.app.AppDistributionChannel
import com.app.pulsing.app.AppDistributionPolicy
import com.app.pulsing.app.VerificationBillingCoordinator
import com.app.pulsing.app.rememberBillingProviderGateway
import com.app.pulsing.core.billing.BillingProviderGateway
import com.app.pulsing.core.billing.PendingPurchasePurpose
import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.designsystem.navigation.ProfileSettingsNavigationProvider
import com.app.pulsing.core.designsystem.navigation.pulsingHorizontalPushTransition
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.chat.presentation.ChatInitiationRoute
import com.app.pulsing.feature.chat.presentation.ChatThreadRoute
import com.app.pulsing.feature.discover.domain.repository.DiscoveryLocationCatalogRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.notifications.domain.repository.AcceptConnectionRequest
import com.app.pulsing.feature.notifications.domain.repository.ActivityConnectionActions
import com.app.pulsing.feature.notifications.domain.repository.ActivityRepository
import com.app.pulsing.feature.notifications.domain.repository.NotificationBadgeRepository
import com.app.pulsing.feature.notifications.domain.repository.RejectConnectionRequest
import com.app.pulsing.feature.notifications.presentation.activity.ActivityRoute
import com.app.pulsing.feature.notifications.presentation.activity.ActivityHelpDialog
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileFailureKind
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import com.app.pulsing.feature.profile.domain.repository.UserReportRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesRepository
import com.app.pulsing.feature.pulse.presentation.matched.MatchedPulsesRoute
import com.app.pulsing.feature.settings.domain.repository.AccountSecurityRepository
import com.app.pulsing.feature.settings.domain.repository.NotificationSettingsRepository
import com.app.pulsing.feature.settings.domain.repository.PaymentHistoryRepository
import com.app.pulsing.feature.settings.domain.repository.ProfilePrivacyRepository
import com.app.pulsing.feature.settings.domain.repository.SupportCodeRepository
import com.app.pulsing.feature.settings.presentation.info.AboutRoute
import com.app.pulsing.feature.settings.presentation.info.ContactRoute
import com.app.pulsing.feature.settings.presentation.notification.NotificationSettingsRoute
import com.app.pulsing.feature.settings.presentation.payment.PaymentHistoryRoute
import com.app.pulsing.feature.settings.presentation.preview.PublicProfilePreviewRoute
import com.app.pulsing.feature.settings.presentation.profile.ProfileSettingsRoute
import com.app.pulsing.feature.settings.presentation.profile.ProfileVerificationLevel
import com.app.pulsing.feature.settings.presentation.security.ActiveSessionsRoute
import com.app.pulsing.feature.settings.presentation.security.AuthHistoryRoute
import com.app.pulsing.feature.settings.presentation.security.ProfileVisibilityRoute
import com.app.pulsing.feature.settings.presentation.security.SecurityPrivacyRoute
import com.app.pulsing.feature.subscription.domain.repository.SubscriptionRepository
import com.app.pulsing.feature.subscription.presentation.SubscriptionRoute
import com.app.pulsing.feature.verification.domain.repository.VerificationRepository
import com.app.pulsing.feature.verification.domain.store.VerificationUiProgressStore
import com.app.pulsing.feature.verification.presentation.VerificationRoute
import com.app.pulsing.notifications.PushForegroundSurfaceEffect
import com.app.pulsing.notifications.PushNavigationIntent
import com.app.pulsing.notifications.PushPresentationRuntime
import com.app.pulsing.notifications.openAppNotificationSettings
import com.app.pulsing.realtime.RealtimeNotificationsController
import kotlinx.coroutines.launch
import com.app.pulsing.feature.notifications.domain.repository.ActivityActionResult
import com.app.pulsing.feature.notifications.domain.repository.ActivityRequestResolution
import com.app.pulsing.feature.profile.domain.model.ProfileAccess
import com.app.pulsing.feature.profile.domain.model.Relationship
import com.app.pulsing.feature.profile.domain.model.RelationshipStatus
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapScope
import com.app.pulsing.feature.discover.presentation.map.DiscoveryMapRoute
import com.app.pulsing.feature.profile.presentation.UserProfileEntryMode
import com.app.pulsing.feature.profile.presentation.UserProfileRoute
import com.app.pulsing.feature.profile.presentation.ProfileEditDestination
import com.app.pulsing.feature.verification.domain.model.VerificationLevel
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.key
import com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract
import com.app.pulsing.core.designsystem.navigation.PulsingMainNavigationBar
import com.app.pulsing.core.designsystem.navigation.PulsingNavigationItem
import com.app.pulsing.feature.chat.presentation.ChatListRoute
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.presentation.detail.DiscoveryDetailRoute
import com.app.pulsing.feature.discover.presentation.dialog.DiscoveryHelpDialog
import com.app.pulsing.feature.discover.presentation.dialog.DiscoveryImmediateHelpDialog
import com.app.pulsing.feature.discover.presentation.dialog.DiscoverySubscriptionDialog
import com.app.pulsing.feature.discover.presentation.filter.DiscoveryFilterDialog
import com.app.pulsing.feature.discover.presentation.list.DiscoveryPulseListRoute
import com.app.pulsing.feature.discover.presentation.root.DiscoveryRootRoute
import com.app.pulsing.feature.profile.presentation.ConnectionsRoute
import com.app.pulsing.feature.profile.presentation.EditProfileRoute
import com.app.pulsing.feature.profile.presentation.OwnerProfileRoute
import com.app.pulsing.feature.profile.presentation.UserReportRoute
import com.app.pulsing.feature.pulse.presentation.create.PulseCreateRoute
import com.app.pulsing.feature.pulse.presentation.friends.FriendPulsesRoute
import com.app.pulsing.feature.pulse.presentation.home.PulseHomeRoute
import com.app.pulsing.feature.pulse.presentation.managed.ManagedPulseDetailsRoute
import com.app.pulsing.feature.verification.domain.model.VerificationStatus
import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.app.pulsing.notifications.NotificationPermissionDisclosureDialog
import com.app.pulsing.notifications.NotificationPermissionRequestGate
import com.app.pulsing.core.designsystem.navigation.PulsingHomeTopNavigationBar

/**
 * Entry point of the signed-in shell. It creates the navigator and the two session-scoped stores,
 * ties their cleanup to this composable leaving composition, and provides them to everything
 * below. It passes every other argument to MainShell unchanged. Callers supply the pending deep
 * link and push intent together with their consume callbacks. The content calls each consume
 * callback once the link or push has been handled, so the caller can clear it.
 */
@Composable
internal fun AuthenticatedMainShell(
    language: AppLanguage,
    link: AppDeepLink?,
    onDeepLinkConsumed: (AppDeepLink) -> Unit,
    intent: PushNavigationIntent?,
    onPushConsumed: (PushNavigationIntent) -> Unit,
    isPushCurrent: (PushNavigationIntent) -> Boolean,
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
    profileName: String,
    email: String?,
    phoneE164: String,
    onHomeTabVisible: () -> Unit,
    onFirstPulsePublished: () -> Unit,
    logout: suspend () -> Unit,
    onLoggedOut: () -> Unit,
    clearAuthenticatedSession: suspend () -> Unit,
    onFeedback: (String) -> Unit,
    onSuccess: (String) -> Unit,
    realtimeNotifications: RealtimeNotificationsController
) {
    // Every screen below reads and changes the current tab and destination through this one
    // navigator instance. The removal observer and the composition locals below also depend on it.
    val navigator = rememberMainTabNavigator()
    // Remembered without keys, so one owner serves the whole time this shell stays composed. It is
    // provided as LocalViewModelStoreOwner below, so view models requested inside the shell use
    // this owner instead of any outer one.
    val owner = remember { AuthenticatedSessionViewModelStoreOwner() }
    // Stores kept per discovery navigation entry. They are provided below through
    // LocalDiscoveryNavigationEntryViewModelStores, which
    // DiscoveryNavigationEntryViewModelStoreProvider reads with an entry id.
    val stores = remember { DiscoveryNavigationEntryViewModelStores() }
    // The keys are the three remembered objects above, which do not change. The effect therefore
    // starts once when the shell enters composition, and its dispose runs once when the shell
    // leaves.
    DisposableEffect(navigator, owner, stores) {
        // A removed destination releases its own discovery store; on disposal every store goes
        // first and the session owner last, so nothing created for a tab is left behind once the
        // session scope is gone.
        val stopObservingDestinationRemovals = navigator.observeDestinationRemovals(
            AuthenticatedMainShellStopObservingDestinationRemovals(stores)
        )
        // This must stay the last expression of the effect block, because DisposableEffect needs
        // the block to end in a DisposableEffectResult. The removal subscription is handed to it
        // so the observer is stopped during disposal.
        AuthenticatedMainShellOnDispose(stopObservingDestinationRemovals, stores, owner)
    }
    // Both locals wrap the whole signed-in tree. Any screen that asks for a view model or a
    // discovery entry store therefore gets the session instances created above.
    CompositionLocalProvider(
        LocalViewModelStoreOwner provides owner,
        LocalDiscoveryNavigationEntryViewModelStores provides stores
    ) {
        // Wraps the content with a settings-opening action built from this navigator, which
        // ProfileSettingsNavigationProvider makes available to the content it wraps.
        ProfileSettingsNavigationProvider(AuthenticatedMainShellOpenProfileSettings(navigator)) {
        // Every argument passes through unchanged. The only addition is the navigator created
        // above, which MainShell forwards to the content.
        MainShell(
            navigator = navigator,
            language = language,
            link = link,
            onDeepLinkConsumed = onDeepLinkConsumed,
            intent = intent,
            onPushConsumed = onPushConsumed,
            isPushCurrent = isPushCurrent,
            pulseGoalCategoriesRepository = pulseGoalCategoriesRepository,
            pulseCreationRepository = pulseCreationRepository,
            pulseFeedRepository = pulseFeedRepository,
            discoveryRepository = discoveryRepository,
            discoveryLocationCatalogRepository = discoveryLocationCatalogRepository,
            activityRepository = activityRepository,
            notificationBadgeRepository = notificationBadgeRepository,
            subscriptionRepository = subscriptionRepository,
            verificationRepository = verificationRepository,
            profilePrivacyRepository = profilePrivacyRepository,
            notificationSettingsRepository = notificationSettingsRepository,
            accountSecurityRepository = accountSecurityRepository,
            paymentHistoryRepository = paymentHistoryRepository,
            supportCodeRepository = supportCodeRepository,
            profileRepository = profileRepository,
            connectionsRepository = connectionsRepository,
            userReportRepository = userReportRepository,
            chatRepository = chatRepository,
            profileImageReader = profileImageReader,
            pendingPurchaseStore = pendingPurchaseStore,
            verificationUiProgressStore = verificationUiProgressStore,
            subscriptionAccess = subscriptionAccess,
            distributionPolicy = distributionPolicy,
            profileName = profileName,
            email = email,
            phoneE164 = phoneE164,
            onHomeTabVisible = onHomeTabVisible,
            onFirstPulsePublished = onFirstPulsePublished,
            logout = logout,
            onLoggedOut = onLoggedOut,
            clearAuthenticatedSession = clearAuthenticatedSession,
            onFeedback = onFeedback,
            onSuccess = onSuccess,
            realtimeNotifications = realtimeNotifications
        )
        }
    }
}

/**
 * Routes the signed-in session to the right surface. Deep links and push intents become navigator
 * calls. The verification screen, when its route is current and the feature is enabled, replaces
 * everything else. Otherwise an AnimatedContent chooses one of the four global modals, or the
 * tabs, from the current route. This composable also owns the state shared across those surfaces:
 * badge counts, the two billing stores and gateway, the payment return signals, and the profile
 * and billing refresh generations that keyed screens watch.
 */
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
    profileName: String,
    email: String?,
    phoneE164: String,
    onHomeTabVisible: () -> Unit,
    onFirstPulsePublished: () -> Unit,
    logout: suspend () -> Unit,
    onLoggedOut: () -> Unit,
    clearAuthenticatedSession: suspend () -> Unit,
    onFeedback: (String) -> Unit,
    onSuccess: (String) -> Unit,
) {
    // The summary is null until the controller emits one.
    val chatSummary by realtimeNotifications.chatSummary.collectAsStateWithLifecycle()
    // A null summary counts as zero unread, so no badge shows before the first summary arrives.
    val unreadChatTotal = chatSummary?.unreadMessages ?: 0
    // Only the Chat item can carry a badge, and only when at least one message is unread. For
    // example, 3 unread messages badge the Chat item and leave every other tab plain; 0 unread or
    // a null summary badge nothing.
    val navigationItems = MainTab.entries.map { tab ->
        tab.navigationItem().copy(
            hasBadge = tab == MainTab.Chat && unreadChatTotal > 0,
        )
    }
    // A null destination means the selected tab is showing its root screen with nothing pushed on
    // it.
    val destination = navigator.currentDestination()
    // Reports the visible surface as a route string. At a tab root, where there is no destination,
    // the string is built from the selected tab's key with a main/ prefix.
    PushForegroundSurfaceEffect(destination?.route ?: "main/${navigator.selectedTab.key}")
    // Badge data comes from the repository's state flow. Until it holds a snapshot, every count
    // derived below is null or empty.
    val notificationBadgeState by notificationBadgeRepository.state.collectAsStateWithLifecycle()
    // Collected here so the LaunchedEffect further down can react each time the controller raises
    // this generation.
    val managedPulseReloadGeneration by realtimeNotifications.managedPulseReloadGeneration.collectAsStateWithLifecycle()
    // All counts below read this one snapshot, so they stay consistent with each other within a
    // composition.
    val badgeSnapshot = notificationBadgeState.snapshot
    // A null total is shown as 0 by the top bar in AuthenticatedMainTabs.
    val navbarUnreadCount = badgeSnapshot?.navbar?.total
    val matchedPulsesUnreadCount = badgeSnapshot?.matchedPulsesUnreadCount
    // Maps each managed pulse id to its unread count. If the snapshot lists the same id twice,
    // associate keeps the later entry's count.
    val managedPulseCounts = badgeSnapshot?.managedPulses.orEmpty().associate { it.pulseId to it.unreadCount }
    // Collects the ids of managed pulses marked unavailable. The LinkedHashSet keeps them in
    // snapshot order and drops repeated ids.
    val unavailableManagedPulseIds = badgeSnapshot?.managedPulses.orEmpty()
        .filter { !it.available }
        .mapTo(LinkedHashSet()) { it.pulseId }
    // Remembered without keys, so one coordinator lives as long as this content. The accept and
    // reject actions publish resolved relationships to it, and the activity inbox collects its
    // requestResolutions.
    val activityConnectionRelationships = remember {
        ActivityRelationshipCoordinator()
    }
    // The actions are rebuilt only when one of the repositories or the coordinator changes. The
    // lambdas inside therefore capture those exact instances.
    val activityConnectionActions = remember(
        connectionsRepository,
        profileRepository,
        activityConnectionRelationships,
    ) {
        // Accept has three outcomes. A success is mapped through toActivityAction. A Conflict
        // failure is checked against the sender's current profile. Any other failure is returned
        // with its status code and message.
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
                            // For example, the server answers Conflict because the two users are
                            // already connected. The sender's profile then shows relationship
                            // status Connected, and the action reports Accepted instead of
                            // failing. Any other status returns the original Conflict failure.
                            val relationshipResult = profileRepository.profile(senderUserId, language)
                            relationshipResult.connectedActivityActionOr(
                                senderUserId,
                                connectionId,
                                activityConnectionRelationships,
                                result,
                            )
                        } else {
                            // Non-conflict failures skip the profile lookup and keep the server's
                            // status code and message.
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
    // Read each composition, so the remembered opener below is rebuilt whenever the policy value
    // changes.
    val subscriptionUpgradeEnabled = distributionPolicy.subscriptionUpgradeEnabled
    // Remembered on the flag and the navigator. The lambda handed to screens therefore always
    // reflects the current flag without screens having to check it.
    val openSubscriptionUpgrade: () -> Unit = remember(subscriptionUpgradeEnabled, navigator) {
        {
            // When upgrades are disabled, the opener does nothing. Screens can call it
            // unconditionally.
            if (subscriptionUpgradeEnabled) {
                navigator.openSubscription()
            }
        }
    }
    // Collected once here and shared by the settings modal and the tabs, which map its level for
    // their own screens.
    val verificationStatus by verificationRepository.status.collectAsStateWithLifecycle()
    // On CafeBazaar, subscription and gold verification purchases use separate pending stores.
    val subscriptionPendingPurchaseStore = remember(pendingPurchaseStore, distributionPolicy.billingChannel) {
        // Only the CafeBazaar channel scopes the store by purpose. There, a pending subscription
        // purchase and a pending gold verification purchase are kept apart. Every other channel
        // shares the one store given to this composable.
        if (distributionPolicy.channel == AppDistributionChannel.CafeBazaar) {
            pendingPurchaseStore.scopedFor(
                distributionPolicy.billingChannel,
                PendingPurchasePurpose.Subscription,
            )
        } else {
            pendingPurchaseStore
        }
    }
    // This is the verification counterpart of the store above, scoped to
    // PendingPurchasePurpose.GoldVerification on CafeBazaar. The deep-link handler reads it to
    // decide whether a payment return belongs to verification.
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
    // One gateway serves both the subscription screen and the verification coordinator.
    val subscriptionBillingGateway = rememberBillingProviderGateway()
    // Keyed on the gateway, so close runs when this content leaves composition or when a new
    // gateway instance replaces this one.
    DisposableEffect(subscriptionBillingGateway) {
        onDispose { subscriptionBillingGateway.close() }
    }
    // The coordinator is rebuilt whenever any billing input changes, so it never holds a closed
    // gateway or an outdated store.
    val verificationPaymentCoordinator = remember(
        distributionPolicy.billingChannel,
        subscriptionRepository,
        verificationRepository,
        verificationPendingPurchaseStore,
        subscriptionBillingGateway,
    ) {
        // Receives the verification-scoped pending store and the shared gateway. It also receives
        // a reference to the verification repository's levelTwoOffer, which it calls as needed.
        VerificationBillingCoordinator(
            distributionPolicy.billingChannel,
            subscriptionRepository,
            verificationPendingPurchaseStore,
            subscriptionBillingGateway,
            verificationRepository::levelTwoOffer,
        )
    }
    // Set to a new nanoTime string on each payment return that is not for verification. The
    // subscription screen receives it, and every return produces a distinct value even when the
    // same link repeats.
    var paymentReturnSignal by remember { mutableStateOf<String?>(null) }
    // Set the same way for payment returns that belong to gold verification, and passed to
    // VerificationRoute.
    var verificationPaymentReturnSignal by remember { mutableStateOf<String?>(null) }
    // Bumped when a subscription screen reports restored access. Discovery lists and maps receive
    // it as a refresh key.
    var billingRefreshGeneration by remember { mutableStateOf(0L) }
    // Bumped by refreshProfile. The owner profile tab is keyed on it and recreated, and
    // connections use it as a refresh key.
    var profileRefreshGeneration by remember { mutableStateOf(0L) }
    // Remembered without keys, so every caller holds the same lambda instance.
    val refreshProfile: () -> Unit = remember {
        { profileRefreshGeneration += 1L }
    }
    // A new managed-pulse reload generation refreshes the profile.
    LaunchedEffect(managedPulseReloadGeneration) {
        // The effect also runs on first composition, when the generation may still be 0. This
        // check keeps that start from triggering a refresh.
        if (managedPulseReloadGeneration > 0L) {
            // For example, the controller moves from generation 0 to 1 and the profile generation
            // goes up by one. A second reload, 1 to 2, bumps it again.
            refreshProfile()
        }
    }
    // Back is intercepted only while something is pushed. At a tab root, back is left to handlers
    // outside this composable.
    BackHandler(enabled = destination != null) { navigator.pop() }

    // Keyed on the link itself. After onDeepLinkConsumed clears it, the effect restarts with null
    // and does nothing, and the same link is not handled twice.
    LaunchedEffect(pendingDeepLink) {
        pendingDeepLink?.let { link ->
            val opensVerification = link is AppDeepLink.PaymentReturn &&
                distributionPolicy.profileVerificationEnabled &&
                verificationPendingPurchaseStore.read()?.productKey == "gold_verification"
            // A payment return counts as verification only when three things hold: profile
            // verification is enabled, the verification pending store holds a purchase, and that
            // purchase's product key is gold_verification. Any other payment return falls through
            // to the subscription path.
            if (opensVerification) {
                // The signal is set before navigating, so VerificationRoute already sees the new
                // value when it first draws.
                verificationPaymentReturnSignal = System.nanoTime().toString()
                // Verification goes through its own navigator call instead of openDeepLink.
                navigator.openVerification()
                // Consumed only after navigation has been requested.
                onDeepLinkConsumed(link)
                // Leaves the let block, so the general deep-link path below does not also handle
                // this link.
                return@let
            }
            // Only payment returns change the subscription signal. Other deep links navigate
            // without touching it.
            if (link is AppDeepLink.PaymentReturn) {
                paymentReturnSignal = System.nanoTime().toString()
            }
            // Navigation is requested before the link is consumed. Consuming it clears
            // pendingDeepLink, which restarts this effect.
            navigator.openDeepLink(link)
            onDeepLinkConsumed(link)
        }
    }

    // Keyed on the intent, so each new push intent is handled once, in order, and a cleared intent
    // does nothing.
    LaunchedEffect(pushNavigationIntent) {
        pushNavigationIntent?.let { intent ->
            if (!isPushNavigationCurrent(intent)) {
                // A push that is no longer current is consumed without navigating.
                onPushNavigationConsumed(intent)
                // Stops handling here, so a stale push changes neither the realtime state nor the
                // activity list.
                return@let
            }
            // The realtime invalidation and the activity refresh run before the navigator opens
            // the push target.
            realtimeNotifications.externalPushInvalidated()
            activityRepository.refresh(language)
            // Navigation is requested before the intent is consumed, matching the deep-link order
            // above.
            navigator.openPush(intent)
            onPushNavigationConsumed(intent)
        }
    }

    // Also keyed on the flag, so turning upgrades off while the upgrade screen is open pops it as
    // well.
    LaunchedEffect(destination?.route, subscriptionUpgradeEnabled) {
        // The upgrade route cannot stay open while upgrades are disabled. The navigator pops it as
        // soon as it becomes current.
        if (destination?.route == "subscription/upgrade" && !subscriptionUpgradeEnabled) {
            navigator.pop()
        }
    }
    // Keyed on the route and the verification flag together, so either one changing re-runs the
    // check.
    LaunchedEffect(destination?.route, distributionPolicy.profileVerificationEnabled) {
        // A verification route with the feature disabled is popped. Opening settings with the
        // feature enabled refreshes the verification status instead.
        if (destination?.route == "verification" && !distributionPolicy.profileVerificationEnabled) {
            navigator.pop()
        } else if (destination?.route == "settings" && distributionPolicy.profileVerificationEnabled) {
            // Refresh the verification status whenever Settings opens.
            verificationRepository.refresh(language)
        }
    }
    // Verification takes over the whole surface: no modal, tab or bottom bar is drawn while it
    // shows.
    if (destination?.route == "verification" && distributionPolicy.profileVerificationEnabled) {
        // Both close callbacks go to the same navigator method, which takes the person back to
        // profile settings.
        VerificationRoute(
            language,
            phoneE164,
            verificationRepository,
            verificationPaymentCoordinator,
            verificationUiProgressStore,
            verificationPaymentReturnSignal,
            navigator::closeVerificationToProfileSettings,
            navigator::closeVerificationToProfileSettings,
        )
        // Everything remembered below this point is skipped while verification shows. When
        // verification closes, the background destination and modal holders are remembered afresh.
        return
    }

    // Remembers the last destination that is not a global modal.
    var globalModalBackgroundDestination by remember { mutableStateOf(destination) }
    // Keyed on the destination, so the background moves each time the person lands on a screen
    // that is not a global modal. Reaching a tab root sets it to null.
    LaunchedEffect(destination) {
        // Only non-modal screens, including a tab root with a null destination, become the
        // background. Opening a modal leaves the previous background in place behind it.
        if (destination?.route?.authenticatedGlobalModal() == null) {
            globalModalBackgroundDestination = destination
        }
    }
    // Null when no destination is pushed or its route belongs to no modal. The tabs are shown in
    // that case.
    val modal = destination?.route?.authenticatedGlobalModal()
    // Each modal keeps its own holder. Leaving one modal for another therefore keeps the exiting
    // modal's destination available for its exit animation.
    val activityModalDestination = remember { MainTabDestinationHolder() }
    val chatModalDestination = remember { MainTabDestinationHolder() }
    val editProfileModalDestination = remember { MainTabDestinationHolder() }
    val profileSettingsModalDestination = remember { MainTabDestinationHolder() }
    // Each holder keeps its modal's last destination so the content stays available while it
    // animates out.
    destination?.let { current ->
        when (modal) {
            // Only the holder of the modal now showing is updated. The others keep their last
            // destinations.
            AuthenticatedGlobalModal.Activity -> activityModalDestination.update(current)
            AuthenticatedGlobalModal.Chat -> chatModalDestination.update(current)
            AuthenticatedGlobalModal.EditProfile -> editProfileModalDestination.update(current)
            AuthenticatedGlobalModal.ProfileSettings -> profileSettingsModalDestination.update(current)
            // Non-modal destinations leave every holder as it was.
            null -> Unit
        }
    }
    // While the activity modal is current this is the live destination. After it closes, the
    // holder's last value keeps the exiting inbox drawable during the transition. Before the modal
    // has ever opened it is null, and nothing is drawn.
    val activityAnimatedDestination =
        destination?.takeIf { modal == AuthenticatedGlobalModal.Activity } ?: activityModalDestination.value
    // Same rule for chat. For example, when chat closes to a tab the modal becomes null, but this
    // still yields the last chat destination, so the sliding-out thread keeps its content.
    val chatAnimatedDestination =
        destination?.takeIf { modal == AuthenticatedGlobalModal.Chat } ?: chatModalDestination.value
    // Same rule for the edit-profile modal, using its own holder.
    val editProfileAnimatedDestination =
        destination?.takeIf { modal == AuthenticatedGlobalModal.EditProfile } ?: editProfileModalDestination.value
    // Same rule for the settings modal, using its own holder.
    val profileSettingsAnimatedDestination =
        destination?.takeIf { modal == AuthenticatedGlobalModal.ProfileSettings } ?: profileSettingsModalDestination.value
    // The Box fills the screen so modals and tabs take the whole area.
    Box(Modifier.fillMaxSize()) {
        // Animates only when the kind of modal changes. Moves inside one modal, such as from one
        // chat to another, keep the same target here and are animated by that modal's own content.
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
                // Each branch draws from its animated destination. This keeps an exiting modal
                // composed with its last destination instead of with the destination just opened.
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
                        onFeedback = onFeedback,
                    )
                }
                // Chat receives the remembered upgrade opener, so tapping upgrade while upgrades
                // are disabled does nothing.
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
                // The edit-profile modal reaches verification through the navigator.
                AuthenticatedGlobalModal.EditProfile -> editProfileAnimatedDestination?.let { current ->
                    EditProfileModalHost(
                        destination = current,
                        language = language,
                        profileRepository = profileRepository,
                        imageReader = profileImageReader,
                        onSubscriptionOpen = openSubscriptionUpgrade,
                        onOpenVerification = navigator::openVerification,
                        onVerificationReturnSignal = onVerificationReturnSignal,
                        onProfileChanged = { invokeBoth(onProfileChanged, refreshProfile) },
                        onBack = { navigator.closeEditProfileToProfile() },
                        navigator = navigator,
                        onSuccess = onSuccess,
                        onFeedback = onFeedback,
                    )
                }
                // The settings modal gets the verification status collected above. Both the main
                // and billing reloads come from MainShell.
                AuthenticatedGlobalModal.ProfileSettings -> profileSettingsAnimatedDestination?.let { current ->
                    ProfileSettingsHost(
                        destination = current,
                        language = language,
                        verificationSource = verificationSource,
                        verificationStatus = verificationStatus,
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
                        navigator = navigator,
                        profileName = profileName,
                        email = email,
                        phoneE164 = phoneE164,
                        logout = logout,
                        onLoggedOut = onLoggedOut,
                        clearAuthenticatedSession = clearAuthenticatedSession,
                        onFeedback = onFeedback,
                        onSuccess = onSuccess,
                    )
                }
                // With no modal, the tabs draw the current destination when it is not a modal
                // route, and fall back to the remembered background otherwise.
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
                    connectionsRepository = connectionsRepository,
                    userReportRepository = userReportRepository,
                    chatRepository = chatRepository,
                    realtimeNotifications = realtimeNotifications,
                    imageReader = profileImageReader,
                    ownerUserId = ownerUserId,
                    subscriptionAccess = subscriptionAccess,
                    distributionPolicy = distributionPolicy,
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
                    onHomeTabVisible = onHomeTabVisible,
                    onFirstPulsePublished = onFirstPulsePublished,
                    onFeedback = onFeedback,
                    onSuccess = onSuccess,
                )
            }
        }
    }
}

/**
 * Draws the subscription screen for a destination on a full-screen background. A null destination
 * draws nothing. The last callback bumps the given load key and pops. AuthenticatedMainTabs
 * watches that key and, once it is above zero, raises billingRefreshGeneration, which the
 * discovery screens use as a refresh key.
 */
@Composable
private fun AnimatedContentScope.authenticatedSubscriptionContent(
    destination: MainTabDestination?,
    language: AppLanguage,
    distributionPolicy: AppDistributionPolicy,
    subscriptionRepository: SubscriptionRepository,
    pendingPurchaseStore: PendingPurchaseStore,
    billingGateway: BillingProviderGateway,
    navigator: MainTabNavigator,
    onOpenLink: (String) -> Unit,
    paymentReturnSignal: String?,
    restoredLoadKeyState: MutableState<Long>,
) {
    // A null destination leaves the area empty.
    if (destination != null) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.TopStart,
        ) {
            // Arguments are positional and must match SubscriptionRoute's order. The entry id
            // identifies this visit to the screen, and the payment return signal lets the screen
            // react to a return from payment.
            SubscriptionRoute(
                language,
                distributionPolicy.billingChannel,
                subscriptionRepository,
                pendingPurchaseStore,
                billingGateway,
                destination.entryId,
                paymentReturnSignal,
                { navigator.pop() },
                navigator::popToRoot,
                onOpenLink,
                {
                    // Bump the shared load key, then leave the subscription screen.
                    restoredLoadKeyState.value = restoredLoadKeyState.value + 1L
                    // Pop follows the key bump. By the time the screen closes, the tabs below
                    // already hold the new key and will refresh billing-dependent lists.
                    navigator.pop()
                },
            )
        }
    }
}

/**
 * Classifies a route into a global modal, or null for tab content. The first matching check wins,
 * in the order written. For example, a notifications route yields Activity, a chat conversation or
 * initiation route yields Chat, and any unmatched route yields null. Routes added to the navigator
 * for a modal must be recognised here or they will render among the tabs.
 */
internal fun String.authenticatedGlobalModal(): AuthenticatedGlobalModal? =
    when {
        isActivityRoute() -> AuthenticatedGlobalModal.Activity
        isChatInitiationRoute() || isChatConversationRoute() -> AuthenticatedGlobalModal.Chat
        isProfileEditRoute() -> AuthenticatedGlobalModal.EditProfile
        isSettingsRoute() -> AuthenticatedGlobalModal.ProfileSettings
        else -> null
    }

/**
 * Hosts chat conversations and initiations with push-style transitions between them. Each entry
 * keeps its own saved UI state, so going back to a conversation restores it. Saved state is
 * dropped once a chat entry leaves the navigator's back stack. The transition is skipped when an
 * initiation hands off to the conversation it just created.
 */
@Composable
private fun ChatTreeContent(
    destination: MainTabDestination,
    language: AppLanguage,
    repository: ChatRepository,
    realtimeController: ChatRealtimeController,
    navigator: MainTabNavigator,
    isActive: Boolean,
    onClose: () -> Unit,
    canUpgradeAccess: Boolean,
    onUpgrade: () -> Unit,
) {
    // Saveable state is keyed by entry id, one slot per chat entry.
    val stateHolder = rememberSaveableStateHolder()

    // Drop the saved UI state of chat entries once they leave the back stack.
    DisposableEffect(navigator, stateHolder) {
        // The navigator reports every removed destination, but only chat routes have state in this
        // holder. Other routes are ignored.
        val stopObserving = navigator.observeDestinationRemovals { removedDestination ->
            if (removedDestination.route.isChatInitiationRoute() ||
                removedDestination.route.isChatConversationRoute()
            ) {
                // Without this, the holder would keep the state of every chat entry ever opened
                // for as long as this content lives.
                stateHolder.removeState(removedDestination.entryId)
            }
        }
        // Stops observing when the chat content leaves composition or when the navigator or holder
        // changes.
        onDispose { stopObserving() }
    }

    // The target is the whole destination, so a new entry for the same route still animates.
    AnimatedContent(
        targetState = destination,
        transitionSpec = {
            if (initialState.route.isChatInitiationRoute() &&
                targetState.chatHandoff?.createdMessage != null
            ) {
                // An initiation that has just created a message swaps to its conversation with no
                // animation, so the new thread appears in place of the initiation.
                EnterTransition.None togetherWith ExitTransition.None
            } else {
                // Direction is set by comparing entry ids. For example, going from entry 7 to
                // entry 9 slides forward, and going back from 9 to 7 slides backward.
                pulsingHorizontalPushTransition(
                    forward = targetState.entryId > initialState.entryId,
                )
            }
        },
        label = "ChatPushNavigation",
    ) { animatedDestination ->
        stateHolder.SaveableStateProvider(key = animatedDestination.entryId) {
            // Each animated destination composes inside its own saveable slot, so the entering and
            // exiting entries never share state.
            ChatUserRoutesContainer(
                destination = animatedDestination,
                language = language,
                repository = repository,
                realtimeController = realtimeController,
                navigator = navigator,
                isActive = isActive,
                onClose = onClose,
                canUpgradeAccess = canUpgradeAccess,
                onUpgrade = onUpgrade,
            )
        }
    }
}

// Shows the screen for the current settings route, keeping the saveable state of each entry.
@Composable
private fun SettingsTreeContent(
    holder: SaveableStateHolder,
    language: AppLanguage,
    subscriptionAccess: SubscriptionAccess,
    profileVerificationLevel: ProfileVerificationLevel,
    isSubscriptionTrial: Boolean,
    showSettingsPrimaryAction: Boolean,
    onSettingsAction: (String) -> Unit,
    onPrimaryAction: () -> Unit,
    onBack: () -> Unit,
    logout: suspend () -> Unit,
    onLoggedOut: () -> Unit,
    onOpenVerification: () -> Unit,
    onSettingsNavigate: (String) -> Unit,
    systemNotificationsEnabledState: MutableState<Boolean>,
    context: Context,
    onPremiumRequired: () -> Unit,
    profilePrivacyRepository: ProfilePrivacyRepository,
    currentUserProfileId: Long,
    notificationSettingsRepository: NotificationSettingsRepository,
    paymentHistoryRepository: PaymentHistoryRepository,
    accountSecurityRepository: AccountSecurityRepository,
    onSessionsAction: () -> Unit,
    onVisibilityAction: () -> Unit,
    isBetaBuild: Boolean,
    legalDocumentUrls: LegalDocumentUrls,
    supportCodeRepository: SupportCodeRepository,
    showSupportBanner: Boolean,
    target: MainTabDestination
) {
    // Each settings entry id has its own saveable slot. Pushing the same child route twice gives
    // two independent states.
    holder.SaveableStateProvider(target.entryId) {
        when (target.route) {
            "settings" -> {
                // Reading the state here makes this screen recompose when the resume observer in
                // ProfileSettingsHost updates it.
                val enabled = systemNotificationsEnabledState.value
                // The upsell row follows whether upgrades are enabled. The verification row
                // follows whether profile verification is enabled, as passed in by
                // ProfileSettingsHost.
                ProfileSettingsRoute(
                    language = language,
                    subscriptionAccess = subscriptionAccess,
                    profileVerificationLevel = profileVerificationLevel,
                    showSubscriptionUpsell = isSubscriptionTrial,
                    showPublicPreviewRow = showSettingsPrimaryAction,
                    showVerificationRow = showSupportBanner,
                    systemNotificationsEnabled = enabled,
                    logout = logout,
                    onLoggedOut = onLoggedOut,
                    onBack = onBack,
                    onOpenVerification = onOpenVerification,
                    onProfilePreview = { onSettingsNavigate("settings/profile-preview") },
                    onNotifications = {
                        if (systemNotificationsEnabledState.value) {
                            // With system notifications on, the in-app notification settings open.
                            // The state is read at tap time, not at composition time.
                            onSettingsNavigate("settings/notifications")
                        } else {
                            // With system notifications off, the app's system notification
                            // settings page opens instead. After returning, the resume observer
                            // updates the state.
                            openAppNotificationSettings(context)
                        }
                    },
                    onPayments = { onSettingsNavigate("settings/payments") },
                    onPremium = onPremiumRequired,
                    onSecurityPrivacy = { onSettingsNavigate("settings/security") },
                    onAbout = { onSettingsNavigate("settings/about") },
                    onContact = { onSettingsNavigate("settings/contact") }
                )
            }
            "settings/profile-preview" -> {
                // The preview shows the current user's public profile through the privacy
                // repository.
                PublicProfilePreviewRoute(
                    language = language,
                    repository = profilePrivacyRepository,
                    currentUserId = currentUserProfileId,
                    onBack = onBack
                )
            }
            "settings/security" -> {
                // Deleting the account reports as onLoggedOut, the same path as a normal logout.
                SecurityPrivacyRoute(
                    language = language,
                    profilePrivacyRepository = profilePrivacyRepository,
                    repository = accountSecurityRepository,
                    onBack = onBack,
                    onDeleted = onLoggedOut,
                    onProfileVisibility = { onSettingsNavigate("settings/security/visibility") },
                    onSessions = { onSettingsNavigate("settings/security/sessions") },
                    onAuthHistory = { onSettingsNavigate("settings/security/auth-history") }
                )
            }
            "settings/security/visibility" -> {
                // Saving visibility calls onVisibilityAction, which ProfileSettingsHost wires to
                // the settings reload.
                ProfileVisibilityRoute(
                    language = language,
                    repository = profilePrivacyRepository,
                    onBack = onBack,
                    onSaved = onVisibilityAction
                )
            }
            "settings/security/sessions" -> {
                // Revoking the current session calls onSessionsAction, which ProfileSettingsHost
                // wires to onLoggedOut.
                ActiveSessionsRoute(
                    language = language,
                    repository = accountSecurityRepository,
                    onBack = onBack,
                    onCurrentSessionRevoked = onSessionsAction
                )
            }
            "settings/security/auth-history" -> {
                // A read-only list, with back as its only action.
                AuthHistoryRoute(
                    language = language,
                    repository = accountSecurityRepository,
                    onBack = onBack
                )
            }
            "settings/payments" -> {
                // Payment history needs only its repository and back.
                PaymentHistoryRoute(language = language, repository = paymentHistoryRepository, onBack = onBack)
            }
            "settings/notifications" -> {
                // Reached only while system notifications are on. See the settings branch above.
                NotificationSettingsRoute(language = language, repository = notificationSettingsRepository, onBack = onBack)
            }
            "settings/about" -> {
                // Legal links show only when the policy enables legal documents.
                AboutRoute(language = language, showLegal = isBetaBuild, legalDocumentUrls = legalDocumentUrls, onBack = onBack)
            }
            "settings/contact" -> {
                // The entry id is passed as the key, so each visit to Contact is a new instance of
                // the screen. The support option follows the profile verification flag.
                ContactRoute(
                    language = language,
                    key = target.entryId,
                    repository = supportCodeRepository,
                    englishTelegramSupportEnabled = showSupportBanner,
                    onBack = onBack
                )
            }
            else -> {}
        }
    }
}

/**
 * The signed-in session inside the shell's view-model scope. It derives the session values the
 * content needs (the owner's user id, a per-session epoch) and hands everything else on.
 */
@Composable
private fun MainShell(
    navigator: MainTabNavigator,
    language: AppLanguage,
    link: AppDeepLink?,
    onDeepLinkConsumed: (AppDeepLink) -> Unit,
    intent: PushNavigationIntent?,
    onPushConsumed: (PushNavigationIntent) -> Unit,
    isPushCurrent: (PushNavigationIntent) -> Boolean,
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
    profileName: String,
    email: String?,
    phoneE164: String,
    onHomeTabVisible: () -> Unit,
    onFirstPulsePublished: () -> Unit,
    logout: suspend () -> Unit,
    onLoggedOut: () -> Unit,
    clearAuthenticatedSession: suspend () -> Unit,
    onFeedback: (String) -> Unit,
    onSuccess: (String) -> Unit,
    realtimeNotifications: RealtimeNotificationsController,
) {
    // A new shell composition is a new session, so the epoch changes with every sign-in.
    val sessionEpoch = remember { System.currentTimeMillis().toString() }
    // Empty until the first successful profile summary. A failed summary leaves the previous id,
    // or the empty string, in place.
    var ownerUserId by remember { mutableStateOf("") }
    // Bumped by the runtime-profile, profile and settings change callbacks below. Each bump
    // reloads the owner id.
    var profileGeneration by remember { mutableStateOf(0L) }
    // Starts at generation 0, so the summary loads once on entry and again after every bump.
    LaunchedEffect(profileGeneration) {
        (profileRepository.summary(language) as? ProfileResult.Success)?.let { ownerUserId = it.value.profile.id }
    }
    // Set by the edit-profile modal and handed to settings as verificationSource. A null value
    // becomes an empty string.
    var verificationReturnSignal by remember { mutableStateOf<String?>(null) }
    // Three callbacks raise the profile generation, and two refresh subscription access in the
    // current language. Push foreground navigation goes to PushPresentationRuntime.enterSurface.
    AuthenticatedSessionContent(
        language = language,
        pendingDeepLink = link,
        onDeepLinkConsumed = onDeepLinkConsumed,
        pushNavigationIntent = intent,
        onPushNavigationConsumed = onPushConsumed,
        isPushNavigationCurrent = isPushCurrent,
        pulseGoalCategoriesRepository = pulseGoalCategoriesRepository,
        pulseCreationRepository = pulseCreationRepository,
        pulseFeedRepository = pulseFeedRepository,
        discoveryRepository = discoveryRepository,
        discoveryLocationCatalogRepository = discoveryLocationCatalogRepository,
        activityRepository = activityRepository,
        notificationBadgeRepository = notificationBadgeRepository,
        subscriptionRepository = subscriptionRepository,
        verificationRepository = verificationRepository,
        profilePrivacyRepository = profilePrivacyRepository,
        notificationSettingsRepository = notificationSettingsRepository,
        accountSecurityRepository = accountSecurityRepository,
        paymentHistoryRepository = paymentHistoryRepository,
        supportCodeRepository = supportCodeRepository,
        profileRepository = profileRepository,
        connectionsRepository = connectionsRepository,
        userReportRepository = userReportRepository,
        chatRepository = chatRepository,
        profileImageReader = profileImageReader,
        pendingPurchaseStore = pendingPurchaseStore,
        verificationUiProgressStore = verificationUiProgressStore,
        subscriptionAccess = subscriptionAccess,
        distributionPolicy = distributionPolicy,
        ownerUserId = ownerUserId,
        sessionEpoch = sessionEpoch,
        verificationSource = verificationReturnSignal.orEmpty(),
        onRuntimeProfileChanged = { profileGeneration += 1L },
        onProfileChanged = { profileGeneration += 1L },
        onMainReload = { subscriptionRepository.refreshAccess(language) },
        onSettingsReload = { profileGeneration += 1L },
        onBillingSynchronized = { subscriptionRepository.refreshAccess(language) },
        onPushForegroundNavigate = PushPresentationRuntime::enterSurface,
        onVerificationReturnSignal = { verificationReturnSignal = it },
        realtimeNotifications = realtimeNotifications,
        navigator = navigator,
        profileName = profileName,
        email = email,
        phoneE164 = phoneE164,
        onHomeTabVisible = onHomeTabVisible,
        onFirstPulsePublished = onFirstPulsePublished,
        logout = logout,
        onLoggedOut = onLoggedOut,
        clearAuthenticatedSession = clearAuthenticatedSession,
        onFeedback = onFeedback,
        onSuccess = onSuccess,
    )
}

/**
 * The chat modal: conversations and chat initiations pushed from any tab.
 */
@Composable
private fun AuthenticatedChatSurface(
    destination: MainTabDestination,
    language: AppLanguage,
    navigator: MainTabNavigator,
    chatRepository: ChatRepository,
    subscriptionUpgradeEnabled: Boolean,
    onSubscriptionOpen: () -> Unit,
    realtimeNotifications: RealtimeNotificationsController,
) {
    // Chat in this modal is always active, so the conversation on top takes realtime focus.
    // Closing pops one entry, which returns either to the previous chat entry or out of the modal.
    ChatTreeContent(
        destination = destination,
        language = language,
        repository = chatRepository,
        realtimeController = realtimeNotifications,
        navigator = navigator,
        isActive = true,
        onClose = { navigator.pop() },
        canUpgradeAccess = subscriptionUpgradeEnabled,
        onUpgrade = onSubscriptionOpen,
    )
}

/**
 * Picks the chat screen for one destination. A conversation id wins. An initiation match id is
 * used only when the route has no conversation id. A route with neither draws nothing. Profile and
 * report actions from both screens go through the navigator.
 */
@Composable
private fun ChatUserRoutesContainer(
    destination: MainTabDestination,
    language: AppLanguage,
    repository: ChatRepository,
    realtimeController: ChatRealtimeController,
    navigator: MainTabNavigator,
    isActive: Boolean,
    onClose: () -> Unit,
    canUpgradeAccess: Boolean,
    onUpgrade: () -> Unit,
) {
    // Read once so both parsers below see the same route.
    val route = destination.route
    // The initial handoff carries data from the initiation that created this conversation. It is
    // null when the thread was opened some other way.
    route.chatConversationId()?.let { conversationId ->
        ChatThreadRoute(
            language = language,
            conversationId = conversationId,
            repository = repository,
            realtime = realtimeController,
            initialHandoff = destination.chatHandoff,
            onBack = onClose,
            onProfile = ChatTreeActivityConnectionProfileAction(navigator),
            onReport = ChatTreeUserReportAction(navigator),
        )
        // Only the conversation on top holds the realtime focus.
        LaunchedEffect(conversationId, isActive) {
            // Keyed on the conversation and isActive, so focus is requested again when the thread
            // becomes active or its id changes. Becoming inactive requests nothing.
            if (isActive) realtimeController.focusConversation(conversationId)
        }
        // Returning here keeps a route from drawing both a thread and an initiation.
        return
    }
    // Creating a conversation replaces the initiation entry through the navigator. ChatTreeContent
    // then sees the created message in the handoff and skips its transition.
    route.chatInitiationMatchId()?.let { matchId ->
        ChatInitiationRoute(
            language = language,
            matchId = matchId,
            repository = repository,
            realtime = realtimeController,
            onBack = onClose,
            onCreated = ChatTreeReplaceConversationAction(navigator),
            onProfile = ChatTreeSecondActivityConnectionProfileAction(navigator),
            onReport = ChatTreeSecondUserReportAction(navigator),
            canUpgradeAccess = canUpgradeAccess,
            onUpgrade = onUpgrade,
        )
    }
}

/**
 * The activity modal: the inbox, the matched pulses under it, and the profiles opened from them.
 */
@Composable
private fun AuthenticatedActivityInbox(
    destination: MainTabDestination,
    language: AppLanguage,
    navigator: MainTabNavigator,
    activityRepository: ActivityRepository,
    pulseFeedRepository: PulseFeedRepository,
    connectionActions: ActivityConnectionActions,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    relationshipCoordinator: ActivityRelationshipCoordinator,
    onPushForegroundNavigate: (String) -> Unit,
    matchedPulsesUnreadCount: Int?,
    realtimeNotifications: RealtimeNotificationsController,
    onFeedback: (String) -> Unit,
) {
    // External resolutions are the accepts and rejects published to the coordinator. Passing them
    // to ActivityRoute lets the inbox reflect a request resolved on a profile screen.
    val requestResolutions by relationshipCoordinator.requestResolutions.collectAsStateWithLifecycle()
    // Tied to the inbox's composition. Read-marking work launched from it is cancelled if the
    // inbox leaves.
    val scope = rememberCoroutineScope()
    // Handed to the collector below, and read as the matched pulses screen's refresh key.
    val matchedPushRefreshKey = remember { mutableStateOf(0L) }
    // Keyed on Unit, so collection starts once per composition of the inbox and stops when the
    // inbox leaves.
    LaunchedEffect(Unit) {
        PushPresentationRuntime.events.collect(ActivityTreeContentMatchedPushCollector(matchedPushRefreshKey))
    }
    // The push surface follows the screen shown, so a push for it is not shown as a banner.
    LaunchedEffect(destination.route) { onPushForegroundNavigate(destination.route) }
    when {
        // The inbox root. Its badge mutations notify the realtime controller through the shared
        // completion callback.
        destination.route == AppRoutes.Notifications -> ActivityRoute(
            language = language,
            repository = activityRepository,
            connectionActions = connectionActions,
            externalRequestResolutions = requestResolutions,
            onBack = { navigator.pop() },
            onOpenSettings = ActivityTreeContentOpenProfileSettings(navigator),
            onOpenMatchedPulses = ActivityTreeContentOpenMatchedPulses(navigator),
            onOpenProfile = ActivityTreeContentOpenActivityProfile(navigator),
            onFeedback = onFeedback,
            badge = matchedPulsesUnreadCount,
            onBadgeMutationCompleted = AuthenticatedSessionContentLocalMutationCompleted(realtimeNotifications),
        )
        // The entry id becomes the instance key, so two visits to matched pulses do not share
        // state.
        destination.route == AppRoutes.NotificationsMatchedPulses -> MatchedPulsesRoute(
            language = language,
            repository = pulseFeedRepository,
            instanceKey = destination.entryId.toString(),
            onBack = { navigator.pop() },
            onOpenSettings = ActivityTreeContentOpenProfileSettingsSecond(navigator),
            onOpenProfile = ActivityTreeContentOpenActivityConnectionRequestProfile(navigator),
            onStartChat = ActivityTreeContentOpenChatInitiation(navigator),
            onReadWatermarkRendered = { watermark, onInvalid ->
                scope.launch {
                    // The read marker is applied outside composition. onInvalid is forwarded for
                    // the repository helper to use, and the realtime controller is told when the
                    // mutation completes.
                    markActivityReadAndRefresh(
                        activityRepository,
                        language,
                        watermark,
                        onInvalid,
                        AuthenticatedSessionContentLocalMutationCompleted(realtimeNotifications),
                    )
                }
            },
            refreshKey = matchedPushRefreshKey.value,
        )
        else -> destination.route.activityProfileDestination()?.let { profile ->
            UserProfileDestination(
                userId = profile.userId,
                entryMode = profile.entryMode,
                language = language,
                profileRepository = profileRepository,
                connectionsRepository = connectionsRepository,
                navigator = navigator,
                selectedUserIdHolder = remember { mutableStateOf("") },
            )
        }
    }
}

/**
 * The settings modal: profile settings and the screens under it.
 */
@Composable
private fun ProfileSettingsHost(
    destination: MainTabDestination,
    language: AppLanguage,
    verificationSource: String,
    verificationStatus: VerificationStatus?,
    subscriptionAccess: SubscriptionAccess,
    distributionPolicy: AppDistributionPolicy,
    profilePrivacyRepository: ProfilePrivacyRepository,
    notificationSettingsRepository: NotificationSettingsRepository,
    accountSecurityRepository: AccountSecurityRepository,
    paymentHistoryRepository: PaymentHistoryRepository,
    supportCodeRepository: SupportCodeRepository,
    onMainReload: suspend () -> Unit,
    onDataChanged: () -> Unit,
    onBillingSynchronized: suspend () -> Unit,
    onSubscriptionOpen: () -> Unit,
    onOpenVerification: () -> Unit,
    onBack: () -> Unit,
    navigator: MainTabNavigator,
    profileName: String,
    email: String?,
    phoneE164: String,
    logout: suspend () -> Unit,
    onLoggedOut: () -> Unit,
    clearAuthenticatedSession: suspend () -> Unit,
    onFeedback: (String) -> Unit,
    onSuccess: (String) -> Unit,
) {
    // Used both for the notification check and for opening system settings from the settings
    // screen.
    val context = LocalContext.current
    // One holder for the whole settings modal. SettingsTreeContent gives each entry id its own
    // slot inside it.
    val holder = rememberSaveableStateHolder()
    // The initial value is read once, when the host is first composed.
    val systemNotificationsEnabled = remember {
        mutableStateOf(NotificationManagerCompat.from(context).areNotificationsEnabled())
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Re-checked on every resume. For example, the person turns notifications on in system
    // settings and comes back, the state becomes true, and the next tap opens the in-app
    // notification settings.
    DisposableEffect(lifecycleOwner, context) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                systemNotificationsEnabled.value =
                    NotificationManagerCompat.from(context).areNotificationsEnabled()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops it from updating state after the host leaves
        // composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Adapts session data to the settings tree. The verification level is mapped, and both upgrade
    // callbacks open the subscription screen. Settings reload and logout callbacks are wired to
    // revoked sessions and visibility saves.
    SettingsTreeContent(
        holder = holder,
        language = language,
        subscriptionAccess = subscriptionAccess,
        profileVerificationLevel = when (verificationStatus?.level) {
            // LevelOne and LevelTwo map to their settings counterparts. A null status or any other
            // level maps to None.
            VerificationLevel.LevelOne -> ProfileVerificationLevel.LevelOne
            VerificationLevel.LevelTwo -> ProfileVerificationLevel.LevelTwo
            else -> ProfileVerificationLevel.None
        },
        isSubscriptionTrial = distributionPolicy.subscriptionUpgradeEnabled,
        showSettingsPrimaryAction = true,
        onSettingsAction = {},
        onPrimaryAction = onSubscriptionOpen,
        // Back from a screen under settings returns to the screen before it; from settings itself
        // the whole modal closes.
        onBack = { if (destination.route == AppRoutes.Settings) onBack() else navigator.pop() },
        logout = logout,
        onLoggedOut = onLoggedOut,
        onOpenVerification = onOpenVerification,
        onSettingsNavigate = AuthenticatedSessionContentOpenSettingsChild(navigator),
        systemNotificationsEnabledState = systemNotificationsEnabled,
        context = context,
        onPremiumRequired = onSubscriptionOpen,
        profilePrivacyRepository = profilePrivacyRepository,
        currentUserProfileId = 0L,
        notificationSettingsRepository = notificationSettingsRepository,
        paymentHistoryRepository = paymentHistoryRepository,
        accountSecurityRepository = accountSecurityRepository,
        onSessionsAction = onLoggedOut,
        onVisibilityAction = onDataChanged,
        isBetaBuild = distributionPolicy.legalDocumentsEnabled,
        legalDocumentUrls = distributionPolicy.legalDocumentUrls,
        supportCodeRepository = supportCodeRepository,
        showSupportBanner = distributionPolicy.profileVerificationEnabled,
        target = destination,
    )
}

/**
 * Turns a relationship result into an inbox outcome. Connected means Accepted and None means
 * Rejected, and both are published to the coordinator with the request id. Any other status
 * returns a Failure with no code or message and publishes nothing. A failure result keeps its own
 * status code and message.
 */
private fun ProfileResult<Relationship>.toActivityAction(
    userId: String,
    requestId: String,
    relationshipCoordinator: ActivityRelationshipCoordinator
): ActivityActionResult =
    when (this) {
        is ProfileResult.Success -> value.activityRequestResolution()
            ?.also { relationshipCoordinator.publish(userId, value, requestId) }
            ?.let(ActivityActionResult::Success)
            ?: ActivityActionResult.Failure(statusCode = null, message = null)
        is ProfileResult.Failure -> toActivityFailure()
    }

/**
 * Used after an accept returns Conflict. If the profile lookup succeeds and shows Connected, the
 * relationship is published and the action counts as Accepted. A successful lookup with any other
 * status returns the original accept failure. A failed lookup returns the lookup's own failure.
 */
private fun ProfileResult<out ProfileAccess>.connectedActivityActionOr(
    userId: String,
    requestId: String,
    relationshipCoordinator: ActivityRelationshipCoordinator,
    fallback: ProfileResult.Failure
): ActivityActionResult =
    when (this) {
        is ProfileResult.Success -> {
            // Only an established connection turns the conflict into an acceptance.
            if (value.relationship.status == RelationshipStatus.Connected) {
                // Publishing here lets other screens see the connection the server already had.
                relationshipCoordinator.publish(
                    userId = userId,
                    relationship = value.relationship,
                    sourceRequestId = requestId
                )
                ActivityActionResult.Success(ActivityRequestResolution.Accepted)
            } else {
                // This is the original accept failure, not the profile result.
                fallback.toActivityFailure()
            }
        }
        is ProfileResult.Failure -> toActivityFailure()
    }

/**
 * Copies the status code and message unchanged. Either can be null when the repository did not set
 * it.
 */
private fun ProfileResult.Failure.toActivityFailure(): ActivityActionResult.Failure =
    ActivityActionResult.Failure(statusCode = statusCode, message = message)

/**
 * Only the two final states count as a resolution. Any other status returns null, which
 * toActivityAction turns into a failure.
 */
private fun Relationship.activityRequestResolution(): ActivityRequestResolution? =
    when (status) {
        RelationshipStatus.Connected -> ActivityRequestResolution.Accepted
        RelationshipStatus.None -> ActivityRequestResolution.Rejected
        else -> null
    }

/**
 * Draws the discovery map for one entry and adapts its positional callbacks to the shared state
 * holders owned by AuthenticatedMainTabs. Help, immediate help and subscription prompts set the
 * shared dialog state tagged with this entry id. Filter requests and filter sync are written to
 * holders that the tab-level filter dialog and the pulse list read. The destination must carry
 * discoveryMap data.
 */
@Composable
private fun DiscoveryMapDestination(
    destination: MainTabDestination,
    navigator: MainTabNavigator,
    language: AppLanguage,
    discoveryRepository: DiscoveryRepository,
    refreshKey: Long,
    onClose: () -> Unit,
    dialogStateHolder: MutableState<DiscoveryDialogState?>,
    retryActionHolder: MutableState<(() -> Unit)?>,
    filterRequestIdHolder: MutableState<Long>,
    filterRequestHolder: MutableState<DiscoveryFilterRequest?>,
    filterSyncHolder: MutableState<DiscoveryFilterSync?>,
) {
    // Throws if a map route was pushed without its map data.
    val discoveryMap = requireNotNull(destination.discoveryMap)
    // The delegated vars write straight through to the holders, so the dialogs drawn by
    // AuthenticatedMainTabs see each change.
    var dialogState by dialogStateHolder
    var retryAction by retryActionHolder
    var nextFilterRequestId by filterRequestIdHolder
    var filterRequest by filterRequestHolder
    var filterSync by filterSyncHolder
    // Arguments are positional and must match DiscoveryMapRoute's order. The last callback records
    // filters only for a GoalPath scope. The pulse list with that goal path id then takes them as
    // synchronized filters and clears the sync.
    DiscoveryMapRoute(
        language,
        discoveryMap,
        discoveryRepository,
        destination.entryId,
        refreshKey,
        onClose,
        navigator::openProfileSettings,
        {
            // Tagging the dialog with the entry id records which map opened it.
            dialogState = DiscoveryDialogState.Help(destination.entryId)
        },
        {
            // Same tagging for the immediate-help dialog.
            dialogState = DiscoveryDialogState.ImmediateHelp(destination.entryId)
        },
        { requirement ->
            dialogState = DiscoveryDialogState.Subscription(destination.entryId, requirement)
        },
        {
            // Only close a subscription dialog opened by this entry.
            val activeDialog = dialogState
            if (
                activeDialog is DiscoveryDialogState.Subscription &&
                activeDialog.sourceEntryId == destination.entryId
            ) {
                // A subscription dialog opened by another entry stays open. For example, if entry
                // 4 opened it and entry 6 asks to close it, nothing changes.
                dialogState = null
            }
        },
        { retry ->
            retryAction = retry
        },
        navigator::openUserProfile,
        { filters, availableContract, onApplied ->
            // Each request gets a new id so repeated filter requests are told apart.
            nextFilterRequestId += 1L
            // The counter was incremented first, so the request carries the new id.
            filterRequest = DiscoveryFilterRequest(
                filters,
                availableContract,
                nextFilterRequestId,
                onApplied,
            )
        },
        { filters ->
            (destination.discoveryMap?.scope as? DiscoveryMapScope.GoalPath)?.let { scope ->
                filterSync = DiscoveryFilterSync(scope.id, filters)
            }
        },
    )
}

private fun MainTabNavigator.popNavigator() {
    pop()
}

/**
 * Calls first, then second. Callers rely on this order, for example the outer profile change
 * before the local refresh.
 */
private fun invokeBoth(first: () -> Unit, second: () -> Unit) {
    first()
    second()
}

private fun markPulseRead(
    readPulseIdsHolder: MutableState<Set<String>>,
    readPulseId: String,
    onRead: () -> Unit,
) {
    var readPulseIds by readPulseIdsHolder
    readPulseIds = readPulseIds + readPulseId
    onRead()
}

/**
 * Shows a user profile in the given entry mode. The report action opens the report screen for the
 * userId this destination was built with.
 */
@Composable
private fun UserProfileDestination(
    userId: String,
    entryMode: UserProfileEntryMode,
    language: AppLanguage,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    navigator: MainTabNavigator,
    selectedUserIdHolder: MutableState<String>,
) {
    var selectedUserId by selectedUserIdHolder
    UserProfileRoute(
        userId,
        language,
        profileRepository,
        connectionsRepository,
        { selectedUserId = it },
        { navigator.openUserReport(userId) },
        entryMode,
    )
}

/**
 * Parses an activity profile route into a user id and an entry mode. For example,
 * notifications/profile/42 gives id 42 in Activity mode, and
 * notifications/connection-request-profile/42 gives id 42 in ActivityConnectionRequest mode. A
 * matching prefix followed by a blank id gives null, as does any other route. The inbox then draws
 * nothing for it.
 */
private fun String.activityProfileDestination(): ActivityProfileDestination? =
    when {
        // The connection-request prefix is checked first. The two prefixes differ after
        // notifications/, so neither one can match the other's routes.
        startsWith(ActivityConnectionRequestProfilePrefix) -> {
            removePrefix(ActivityConnectionRequestProfilePrefix)
                .takeIf { it.isNotBlank() }
                ?.let { ActivityProfileDestination(it, UserProfileEntryMode.ActivityConnectionRequest) }
        }
        startsWith(ActivityProfilePrefix) -> {
            removePrefix(ActivityProfilePrefix)
                .takeIf { it.isNotBlank() }
                ?.let { ActivityProfileDestination(it, UserProfileEntryMode.Activity) }
        }
        else -> null
    }

/**
 * The route prefix for profiles opened from the activity inbox. It must match the routes the
 * navigator builds for them.
 */
private const val ActivityProfilePrefix: String = "notifications/profile/"
/**
 * The route prefix for profiles opened from a connection request.
 */
private const val ActivityConnectionRequestProfilePrefix: String =
    "notifications/connection-request-profile/"

@Composable
private fun UserReportDestination(
    userId: String,
    language: AppLanguage,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    navigator: MainTabNavigator,
    selectedUserIdHolder: MutableState<String>,
) {
    var selectedUserId by selectedUserIdHolder
    UserProfileRoute(
        userId,
        language,
        profileRepository,
        connectionsRepository,
        { selectedUserId = it },
        { navigator.openUserReport(userId) },
        UserProfileEntryMode.Activity,
    )
}

/**
 * Maps an edit-profile route to its editor. Any other string gives null, and EditProfileModalHost
 * then falls back to Root. This must stay the exact inverse of ProfileEditDestination.route below.
 * For example, profile/edit/bio maps to Bio and back.
 */
private fun String.profileEditDestination(): ProfileEditDestination? {
    return when (this) {
        "profile/edit" -> ProfileEditDestination.Root
        "profile/edit/identity" -> ProfileEditDestination.Identity
        "profile/edit/links" -> ProfileEditDestination.Links
        "profile/edit/gender" -> ProfileEditDestination.Gender
        "profile/edit/birth-date" -> ProfileEditDestination.BirthDate
        "profile/edit/bio" -> ProfileEditDestination.Bio
        else -> null
    }
}

/**
 * The reverse of profileEditDestination. Because the when is exhaustive, a new editor must get a
 * route here, and the parser above must learn the same string.
 */
private fun ProfileEditDestination.route(): String {
    return when (this) {
        ProfileEditDestination.Root -> "profile/edit"
        ProfileEditDestination.Identity -> "profile/edit/identity"
        ProfileEditDestination.Links -> "profile/edit/links"
        ProfileEditDestination.Gender -> "profile/edit/gender"
        ProfileEditDestination.BirthDate -> "profile/edit/birth-date"
        ProfileEditDestination.Bio -> "profile/edit/bio"
    }
}

/**
 * Business pulse creation requires LevelOne or LevelTwo verification. Any other level gives false.
 */
internal val VerificationLevel.allowsBusinessPulseCreation: Boolean
    get() = this == VerificationLevel.LevelOne || this == VerificationLevel.LevelTwo

/**
 * The tabs behind every global modal: the selected tab's root screen, or the screen pushed on its
 * stack, with the main navigation bar under a root screen.
 */
@Composable
private fun AuthenticatedMainTabs(
    currentDestination: MainTabDestination?,
    backgroundDestination: MainTabDestination?,
    language: AppLanguage,
    navigator: MainTabNavigator,
    navigationItems: List<PulsingNavigationItem>,
    verificationStatus: VerificationStatus?,
    profileRefreshGeneration: Long,
    onRefreshProfile: () -> Unit,
    pulseGoalCategoriesRepository: PulseGoalCategoriesRepository,
    pulseCreationRepository: PulseCreationRepository,
    pulseFeedRepository: PulseFeedRepository,
    discoveryRepository: DiscoveryRepository,
    discoveryLocationCatalogRepository: DiscoveryLocationCatalogRepository,
    profileRepository: ProfileRepository,
    connectionsRepository: ConnectionsRepository,
    userReportRepository: UserReportRepository,
    chatRepository: ChatRepository,
    realtimeNotifications: RealtimeNotificationsController,
    imageReader: ProfileImageReader,
    ownerUserId: String,
    sessionEpoch: String,
    subscriptionAccess: SubscriptionAccess,
    distributionPolicy: AppDistributionPolicy,
    onRuntimeProfileChanged: () -> Unit,
    onProfileChanged: () -> Unit,
    navbarUnreadCount: Int?,
    managedPulseCounts: Map<String, Int>,
    unavailableManagedPulseIds: Set<String>,
    billingRefreshGeneration: Long,
    onBillingRefreshed: () -> Unit,
    subscriptionRepository: SubscriptionRepository,
    subscriptionPendingPurchaseStore: PendingPurchaseStore,
    billingGateway: BillingProviderGateway,
    paymentReturnSignal: String?,
    onHomeTabVisible: () -> Unit,
    onFirstPulsePublished: () -> Unit,
    onFeedback: (String) -> Unit,
    onSuccess: (String) -> Unit,
) {
    // Behind a global modal the tabs keep the last screen that was not one.
    val shown = currentDestination?.takeIf { it.route.authenticatedGlobalModal() == null } ?: backgroundDestination
    // The selected tab is read from the navigator in each composition and drives the top bar, the
    // content and the bottom bar together.
    val tab = navigator.selectedTab
    // Keyed on the tab and the shown screen, so the callback fires each time the Pulse root
    // becomes visible, not on every recomposition.
    LaunchedEffect(tab, shown) {
        if (tab == MainTab.Pulse && shown == null) onHomeTabVisible()
    }
    // The dialog state is shared by all discovery entries. Each dialog value carries the entry id
    // that opened it.
    val dialogState = remember { mutableStateOf<DiscoveryDialogState?>(null) }
    val retryAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    val filterRequestId = remember { mutableStateOf(0L) }
    val filterRequest = remember { mutableStateOf<DiscoveryFilterRequest?>(null) }
    val filterSync = remember { mutableStateOf<DiscoveryFilterSync?>(null) }
    // Set when a profile reports a disconnection. The connections screen reads it to remove that
    // user.
    val removedUserId = remember { mutableStateOf<String?>(null) }
    // Bumped by the subscription screen when access is restored.
    val subscriptionLoadKey = remember { mutableStateOf(0L) }
    // The effect also runs once at 0, and this check keeps that first run from counting as a
    // refresh.
    LaunchedEffect(subscriptionLoadKey.value) {
        if (subscriptionLoadKey.value > 0L) onBillingRefreshed()
    }
    val level = verificationStatus?.level
    // After a publish, the disclosure is offered once before the system notification prompt.
    val context = LocalContext.current
    // The gate decides whether the disclosure is offered. It is rebuilt only when the context
    // changes.
    val permissionGate = remember(context) { NotificationPermissionRequestGate(context) }
    val permissionDisclosureVisible = remember { mutableStateOf(false) }
    val activityHelpVisible = remember { mutableStateOf(false) }
    // The grant result is ignored. Either way push registration is told the permission may have
    // changed. The application context must be a PulsingApplication for this cast to succeed.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        (context.applicationContext as PulsingApplication).container.pushRegistration.permissionMayHaveChanged()
    }
    // The entry id ties the help dialog to the screen that opened it.
    val openHelp: (Long) -> Unit = { dialogState.value = DiscoveryDialogState.Help(it) }
    // Curried by entry id. For example, openFilters(12) returns a function that raises the request
    // counter and stores a filter request for entry 12. The filter dialog below then opens with
    // that entry id as its session id.
    val openFilters: (Long) -> (DiscoveryFilters, DiscoveryFilterContract, (DiscoveryFilters) -> Unit) -> Unit =
        { entryId ->
            { filters, contract, onApply ->
                filterRequestId.value += 1L
                filterRequest.value = DiscoveryFilterRequest(filters, contract, entryId, onApply)
            }
        }
    // The Column stacks the top bar, the weighted content and the bottom bar. Dialogs are drawn
    // after it, so they appear above it.
    Column(Modifier.fillMaxSize()) {
        // The top bar appears only on a tab root. Pushed screens supply their own headers.
        if (shown == null) {
            // Labels for the top bar's content descriptions are chosen by the language's
            // direction.
            val copy = navigationCopy(language)
            // The upgrade pill shows where an upgrade is offered and the person has no paid plan;
            // help only on the tabs that show it in their top bar: Discover's own, and the activity
            // help on Chat and Friends' pulses.
            PulsingHomeTopNavigationBar(
                settingsContentDescription = copy.settings,
                notificationsContentDescription = copy.notifications,
                upgradeContentDescription = copy.upgrade,
                showUpgradePrompt = distributionPolicy.subscriptionUpgradeEnabled && subscriptionAccess.shouldShowUpgradePrompt,
                onSettingsClick = HomeTopBarProfileSettingsAction(navigator),
                onNotificationsClick = HomeTopBarNotificationsAction(navigator),
                notificationCount = navbarUnreadCount ?: 0,
                onUpgradeClick = HomeTopBarSubscriptionAction(navigator),
                helpContentDescription = if (tab.showsHelpInTopBar) copy.help else null,
                onHelpClick = if (tab == MainTab.Discover) {
                    { dialogState.value = DiscoveryDialogState.Help(null) }
                } else {
                    { activityHelpVisible.value = true }
                },
            )
        }
        // The target is the pair of tab and screen, so both a tab switch and a push animate.
        // Direction comes from the navigator's last recorded motion.
        AnimatedContent(
            targetState = tab to shown,
            modifier = Modifier.weight(1f),
            transitionSpec = {
                pulsingHorizontalPushTransition(navigator.lastNavigationMotion.isForwardTransition())
            },
            label = "AuthenticatedMainTabs",
        ) { (targetTab, target) ->
            val route = target?.route
            // Branches are checked in order. Explicit routes come before the final profile
            // fallback, which catches any route not matched above.
            when {
                // A null target is a tab root, and each tab draws its own root screen.
                target == null -> when (targetTab) {
                    // The discovery root opens goals and goal paths through the navigator.
                    MainTab.Discover -> DiscoveryRootRoute(
                        language = language,
                        repository = discoveryRepository,
                        onOpenGoal = navigator::openDiscoveryGoal,
                        onOpenGoalPath = navigator::openDiscoveryPulseList,
                    )
                    // The chat list opens conversations through the navigator, which routes them
                    // into the chat modal.
                    MainTab.Chat -> ChatListRoute(
                        language = language,
                        repository = chatRepository,
                        realtime = realtimeNotifications,
                        onOpenConversation = navigator::openChatConversation,
                        onReport = navigator::openUserReport,
                    )
                    // Create pushes the create route. The screen shows subscription state from
                    // hasActivePaidPlan.
                    MainTab.Pulse -> PulseHomeRoute(
                        language = language,
                        onCreatePulse = { navigator.navigate(MainTabDestination(PulseCreateRoutePath)) },
                        onUpgradeSubscription = navigator::openSubscription,
                        isSubscribed = subscriptionAccess.hasActivePaidPlan,
                        onOpenNotifications = navigator::openNotifications,
                    )
                    // Friends' pulses open profiles through the navigator's friend-pulse profile
                    // route.
                    MainTab.MyPulses -> FriendPulsesRoute(
                        language = language,
                        repository = pulseFeedRepository,
                        onOpenProfile = navigator::openFriendPulseProfile,
                    )
                    // Keyed on the profile generation, so each bump recreates the owner profile
                    // and drops its remembered state. The same value is also passed as its refresh
                    // key.
                    MainTab.People -> key(profileRefreshGeneration) {
                        // The current time is read at composition and passed in as milliseconds.
                        OwnerProfileRoute(
                            language = language,
                            repository = profileRepository,
                            imageReader = imageReader,
                            pulseFeedRepository = pulseFeedRepository,
                            currentEpochMs = System.currentTimeMillis(),
                            onEditProfile = { navigator.openProfileEditor() },
                            onOpenConnections = navigator::openProfileConnections,
                            onCreatePulse = {
                                navigator.select(MainTab.Pulse)
                                navigator.navigate(MainTabDestination(PulseCreateRoutePath))
                            },
                            onOpenPulse = navigator::openManagedPulse,
                            onSuccess = onSuccess,
                            onError = onFeedback,
                            refreshKey = profileRefreshGeneration,
                        )
                    }
                }
                // Both verification flags are true for LevelOne or LevelTwo. A null status makes
                // both false.
                route == PulseCreateRoutePath -> PulseCreateRoute(
                    language = language,
                    goalCategoriesRepository = pulseGoalCategoriesRepository,
                    creationRepository = pulseCreationRepository,
                    subscriptionAccess = subscriptionAccess,
                    hasLevelOneVerification = level == VerificationLevel.LevelOne || level == VerificationLevel.LevelTwo,
                    canUseBusinessTools = level?.allowsBusinessPulseCreation == true,
                    onBack = { navigator.pop() },
                    onUpgradeSubscription = navigator::openSubscription,
                    onPublished = {
                        permissionDisclosureVisible.value = permissionGate.shouldOffer()
                        navigator.pop()
                        realtimeNotifications.localMutationCompleted()
                        onRefreshProfile()
                        onFirstPulsePublished()
                    },
                )
                // The subscription route is drawn through the shared helper. Its restored-access
                // callback bumps the load key above.
                route == AppRoutes.Subscription -> authenticatedSubscriptionContent(
                    destination = target,
                    language = language,
                    distributionPolicy = distributionPolicy,
                    subscriptionRepository = subscriptionRepository,
                    pendingPurchaseStore = subscriptionPendingPurchaseStore,
                    billingGateway = billingGateway,
                    navigator = navigator,
                    onOpenLink = onFeedback,
                    paymentReturnSignal = paymentReturnSignal,
                    restoredLoadKeyState = subscriptionLoadKey,
                )
                // Each discovery entry gets its own view-model store by entry id. The destination
                // must carry discoveryRoot, or requireNotNull throws.
                route == AppRoutes.DiscoveryGoal -> DiscoveryNavigationEntryViewModelStoreProvider(target.entryId) {
                    DiscoveryDetailRoute(
                        language = language,
                        destination = requireNotNull(target.discoveryRoot),
                        repository = discoveryRepository,
                        routeId = target.entryId,
                        onBack = { navigator.pop() },
                        onOpenSettings = navigator::openProfileSettings,
                        onOpenHelp = { openHelp(target.entryId) },
                        onOpenGoalPath = navigator::openDiscoveryPulseList,
                        onOpenMap = navigator::openDiscoveryMap,
                    )
                }
                // The list must carry discoveryGoalPath, or requireNotNull throws.
                route == AppRoutes.DiscoveryPulseList -> DiscoveryNavigationEntryViewModelStoreProvider(target.entryId) {
                    // Read once so the filter sync check below compares with the same goal path.
                    val goalPath = requireNotNull(target.discoveryGoalPath)
                    DiscoveryPulseListRoute(
                        language = language,
                        destination = goalPath,
                        repository = discoveryRepository,
                        listId = target.entryId,
                        onBack = { navigator.pop() },
                        onOpenSettings = navigator::openProfileSettings,
                        onOpenHelp = { openHelp(target.entryId) },
                        onOpenMap = navigator::openDiscoveryMap,
                        onOpenFilters = openFilters(target.entryId),
                        onOpenProfile = navigator::openUserProfile,
                        onOpenImmediateHelp = { dialogState.value = DiscoveryDialogState.ImmediateHelp(target.entryId) },
                        onSubscriptionRequired = {
                            dialogState.value = DiscoveryDialogState.Subscription(target.entryId, it)
                        },
                        onSubscriptionAccessRestored = { dialogState.value = null },
                        subscriptionRefreshKey = billingRefreshGeneration,
                        synchronizedFilters = filterSync.value?.takeIf { it.goalPathId == goalPath.goalPathId }?.filters,
                        onSynchronizedFiltersConsumed = { filterSync.value = null },
                    )
                }
                // The map shares the tab-level dialog, filter and sync holders, so the dialogs
                // below serve it too.
                route == AppRoutes.DiscoveryMap -> DiscoveryNavigationEntryViewModelStoreProvider(target.entryId) {
                    DiscoveryMapDestination(
                        destination = target,
                        navigator = navigator,
                        language = language,
                        discoveryRepository = discoveryRepository,
                        refreshKey = billingRefreshGeneration,
                        onClose = navigator::closeDiscoverMap,
                        dialogStateHolder = dialogState,
                        retryActionHolder = retryAction,
                        filterRequestIdHolder = filterRequestId,
                        filterRequestHolder = filterRequest,
                        filterSyncHolder = filterSync,
                    )
                }
                // Connections refresh with the profile generation and remove the user last
                // reported as disconnected.
                route == AppRoutes.ProfileConnections -> ConnectionsRoute(
                    language = language,
                    repository = connectionsRepository,
                    profileRepository = profileRepository,
                    removedUserId = removedUserId.value,
                    onOpenProfile = navigator::openUserProfile,
                    refreshKey = profileRefreshGeneration,
                )
                // The managed pulse id must parse from the route, or requireNotNull throws.
                // Changes to the owner's pulses refresh the profile.
                route.isManagedPulseRoute() -> ManagedPulseDetailsRoute(
                    pulseId = requireNotNull(route.managedPulseId()),
                    instanceKey = target.entryId.toString(),
                    language = language,
                    repository = pulseFeedRepository,
                    onBack = { navigator.pop() },
                    onOpenSettings = navigator::openProfileSettings,
                    onOpenProfile = navigator::openManagedMatchProfile,
                    onStartChat = navigator::openChatInitiation,
                    onOwnerPulsesChanged = onRefreshProfile,
                    onBadgeMutationCompleted = { realtimeNotifications.localMutationCompleted() },
                )
                // The user id is taken from a route shaped profile/<id>/report. For example,
                // profile/abc/report gives abc.
                route.isUserReportRoute() -> UserReportRoute(
                    userId = target.route.removePrefix("profile/").removeSuffix("/report"),
                    openNonce = target.entryId,
                    language = language,
                    repository = userReportRepository,
                    onBack = { navigator.pop() },
                    onOpenSettings = navigator::openProfileSettings,
                    onSuccess = onSuccess,
                    onError = onFeedback,
                )
                // Settings routes belong to the settings modal, so nothing is drawn for them here.
                route.isSettingsRoute() -> Unit
                else -> {
                    // Managed-match and friend-pulse profile ids are tried first. Otherwise the
                    // profile/ prefix is stripped, so profile/abc gives abc.
                    val userId = route.managedMatchProfileId() ?: route.friendPulseProfileId()
                        ?: target.route.removePrefix("profile/")
                    // A disconnection recorded here reaches the connections screen through
                    // removedUserId.
                    UserProfileRoute(
                        userId = userId,
                        language = language,
                        profileRepository = profileRepository,
                        connectionsRepository = connectionsRepository,
                        onDisconnected = { removedUserId.value = it },
                        onReport = { navigator.openUserReport(userId) },
                    )
                }
            }
        }
        // Like the top bar, the bottom bar shows only on a tab root.
        if (shown == null) {
            PulsingMainNavigationBar(
                items = navigationItems,
                selectedKey = tab.key,
                onSelect = navigator::selectTab,
            )
        }
    }
    // Help and immediate help always draw when set. The subscription dialog draws only when the
    // shown route is discover/pulses or discover/map; otherwise it stays set but hidden.
    when (val dialog = dialogState.value) {
        is DiscoveryDialogState.Help -> DiscoveryHelpDialog(language, onDismiss = { dialogState.value = null })
        is DiscoveryDialogState.ImmediateHelp ->
            DiscoveryImmediateHelpDialog(language, onDismiss = { dialogState.value = null })
        is DiscoveryDialogState.Subscription -> if (shouldPresentDiscoverySubscriptionDialog(true, shown?.route)) DiscoverySubscriptionDialog(
            language = language,
            isMapDestination = shown?.route == AppRoutes.DiscoveryMap,
            upgradeContract = PulsingSubscriptionUpgradeSurfaceContract.resolve(
                showSurface = true,
                upgradeActionEnabled = distributionPolicy.subscriptionUpgradeEnabled,
            ),
            onUpgrade = {
                dialogState.value = null
                navigator.openSubscription()
            },
            onDismiss = { dialogState.value = null },
        )
        // A null dialog state draws no discovery dialog.
        null -> Unit
    }
    // Opened from the top bar's help on tabs other than Discover.
    if (activityHelpVisible.value) {
        ActivityHelpDialog(language, onDismiss = { activityHelpVisible.value = false })
    }
    // Allow records the system request, then launches the permission prompt only on Android 13 and
    // above. Not now records the disclosure as handled. Both choices hide the dialog.
    if (permissionDisclosureVisible.value) {
        NotificationPermissionDisclosureDialog(
            language = language,
            onAllow = {
                permissionDisclosureVisible.value = false
                permissionGate.markSystemRequested()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33, so older
                    // versions get no prompt.
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            },
            onNotNow = {
                permissionDisclosureVisible.value = false
                permissionGate.markDisclosureHandled()
            },
        )
    }
    // On apply, the request is cleared before its callback runs, so the dialog closes even if the
    // callback starts another request.
    filterRequest.value?.let { request ->
        DiscoveryFilterDialog(
            language = language,
            initialFilters = request.filters,
            contract = request.contract,
            locationRepository = discoveryLocationCatalogRepository,
            sessionId = request.entryId,
            onDismiss = { filterRequest.value = null },
            onHelp = { openHelp(request.entryId) },
            onApply = { filters ->
                filterRequest.value = null
                request.onApply(filters)
            },
        )
    }
}

/** The create flow is pushed on the Pulse tab under this route. */
private const val PulseCreateRoutePath: String = "pulse/create"

/**
 * The edit-profile modal: the editor root, or one of its field editors pushed above it.
 */
@Composable
private fun EditProfileModalHost(
    destination: MainTabDestination,
    language: AppLanguage,
    profileRepository: ProfileRepository,
    imageReader: ProfileImageReader,
    onSubscriptionOpen: () -> Unit,
    onOpenVerification: () -> Unit,
    onVerificationReturnSignal: (String) -> Unit,
    onProfileChanged: () -> Unit,
    onBack: () -> Unit,
    navigator: MainTabNavigator,
    onSuccess: (String) -> Unit,
    onFeedback: (String) -> Unit,
) {
    // Routes that do not parse fall back to the editor root.
    val editDestination = destination.route.profileEditDestination() ?: ProfileEditDestination.Root
    // Back from the root closes the modal, while back from a field editor pops to the root.
    // Success calls the change callback before showing the message.
    EditProfileRoute(
        language = language,
        destination = editDestination,
        repository = profileRepository,
        onBack = { if (editDestination == ProfileEditDestination.Root) onBack() else navigator.pop() },
        onOpenSettings = navigator::openProfileSettings,
        onNavigate = { navigator.openProfileEditor(it.route()) },
        onSuccess = {
            onProfileChanged()
            onSuccess(it)
        },
        onError = onFeedback,
    )
}

/**
 * Right-to-left languages get the escaped strings of the first branch. Every other language gets
 * the English strings.
 */
private fun navigationCopy(language: AppLanguage): MainNavigationCopy =
    if (language.isRightToLeft) {
        // The first set of labels, used when the language is right-to-left.
        MainNavigationCopy(
            settings = "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a",
            notifications = "\u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627",
            upgrade = "\u0627\u0631\u062a\u0642\u0627 \u0627\u0634\u062a\u0631\u0627\u06a9",
            help = "\u0631\u0627\u0647\u0646\u0645\u0627",
            back = "\u0628\u0627\u0632\u06af\u0634\u062a",
        )
    } else {
        // The English labels, used for every language that is not right-to-left.
        MainNavigationCopy(
            settings = "Settings",
            notifications = "Notifications",
            upgrade = "Upgrade",
            help = "Help",
            back = "Back",
        )
    }

/**
 * True only when a requirement exists and the route is the discovery pulse list or map. For
 * example, (true, "discover/map") gives true, (true, null) gives false, and (false,
 * "discover/pulses") gives false.
 */
internal fun shouldPresentDiscoverySubscriptionDialog(
    hasRequirement: Boolean,
    currentRoute: String?,
): Boolean =
    hasRequirement &&
        (
            currentRoute == "discover/pulses" ||
                currentRoute == "discover/map"
            )
