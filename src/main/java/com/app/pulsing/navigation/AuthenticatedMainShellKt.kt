/*
 * Hosts the signed-in part of the app by handing a long list of repositories, stores, policy
 * objects and callbacks straight through to AuthenticatedSessionContent, with the navigator added.
 * The shell itself owns two pieces of state, a set of per-destination view-model stores for
 * discovery entries and a session-wide view-model store owner, each created once with remember. It
 * also ties their lifetimes to the navigator. While the shell is composed, each destination the
 * navigator reports as removed has its discovery store cleared. When the shell leaves composition,
 * or the navigator instance changes, it stops listening, clears every discovery store and clears
 * the session owner. The navigator's openProfileSettings is wrapped in
 * ProfileSettingsNavigationProvider so the session content is composed inside that provider.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import com.app.pulsing.app.AppDistributionPolicy
import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.designsystem.navigation.ProfileSettingsNavigationProvider
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryLocationCatalogRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.notifications.domain.repository.ActivityRepository
import com.app.pulsing.feature.notifications.domain.repository.NotificationBadgeRepository
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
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
import com.app.pulsing.notifications.PushNavigationIntent
import com.app.pulsing.realtime.RealtimeNotificationsController

/**
 * Apart from navigator, every parameter goes unchanged to AuthenticatedSessionContent under the
 * same name, so adding or renaming one here means changing that call as well.
 */
@Composable
internal fun AuthenticatedMainShell(
    navigator: MainTabNavigator,
    language: AppLanguage,
    deepLink: AppDeepLink?,
    onNavigateToDeepLink: (AppDeepLink) -> Unit,
    pushNavigationIntent: PushNavigationIntent?,
    onNavigateFromPush: (PushNavigationIntent) -> Unit,
    onConsumePushIntent: (PushNavigationIntent) -> Unit,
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
    appDistributionPolicy: AppDistributionPolicy,
    appVersionLabel: String,
    platformBackupExportHandler: String,
    platformBackupImportHandler: String,
    onPurgeOfflineDataAndResetApp: () -> Unit,
    onResetApplicationData: () -> Unit,
    onActivityChange: (String) -> Unit,
    onRequestSecurityPinReset: () -> Unit,
    onAlertsMenuChange: (String?) -> Unit,
    onManageNotificationsChange: (Boolean) -> Unit,
    onSupportChange: (SupportState) -> Unit,
    realtimeNotificationsController: RealtimeNotificationsController,
) {
    // Created on first composition and kept across recompositions, because remember has no key. A
    // navigator change therefore clears this same instance in onDispose and then reuses it rather
    // than building a new one.
    val discoveryEntryStores = remember { DiscoveryNavigationEntryViewModelStores() }
    // This owner's clear runs only in onDispose, never for a single removed destination. Whatever
    // it holds lasts for the whole time the shell stays composed with one navigator.
    val sessionViewModelStoreOwner = remember { AuthenticatedSessionViewModelStoreOwner() }

    // Releases the view-model stores of removed destinations, and all stores when the shell leaves.
    DisposableEffect(navigator) {
        // observeDestinationRemovals returns the function that ends this subscription, and
        // onDispose calls it. Each reported entry clears only the discovery store for that entry.
        // The session owner is not touched here.
        val stopObservingDestinationRemovals = navigator.observeDestinationRemovals { removedEntry ->
            discoveryEntryStores.clear(removedEntry)
        }
        // Runs when the shell leaves composition, and also before the effect restarts when a
        // different navigator is passed in, since the effect is keyed on navigator.
        onDispose {
            // The removal listener is detached first, so it is no longer attached to the navigator
            // while the stores it writes to are cleared.
            stopObservingDestinationRemovals()
            // Clears the discovery stores that were never matched by a removal callback, for
            // example entries still on the back stack when the shell goes away.
            discoveryEntryStores.clearAll()
            // Runs last, after the discovery stores, so every shell-owned store is cleared before
            // the effect ends.
            sessionViewModelStoreOwner.clear()
        }
    }

    // Keyed on navigator, so the same bound reference reaches the provider on every recomposition
    // and is replaced only when the navigator instance changes.
    val openProfileSettings = remember(navigator) { navigator::openProfileSettings }
    // AuthenticatedSessionContent is composed as the content of this provider, with
    // openProfileSettings passed as its first argument.
    ProfileSettingsNavigationProvider(openProfileSettings) {
        // The two stores created above are not passed as arguments. The shell only clears them,
        // through the effect above.
        AuthenticatedSessionContent(
            language = language,
            deepLink = deepLink,
            onNavigateToDeepLink = onNavigateToDeepLink,
            pushNavigationIntent = pushNavigationIntent,
            onNavigateFromPush = onNavigateFromPush,
            onConsumePushIntent = onConsumePushIntent,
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
            appDistributionPolicy = appDistributionPolicy,
            appVersionLabel = appVersionLabel,
            platformBackupExportHandler = platformBackupExportHandler,
            platformBackupImportHandler = platformBackupImportHandler,
            onPurgeOfflineDataAndResetApp = onPurgeOfflineDataAndResetApp,
            onResetApplicationData = onResetApplicationData,
            onActivityChange = onActivityChange,
            onRequestSecurityPinReset = onRequestSecurityPinReset,
            onAlertsMenuChange = onAlertsMenuChange,
            onManageNotificationsChange = onManageNotificationsChange,
            onSupportChange = onSupportChange,
            realtimeNotificationsController = realtimeNotificationsController,
            navigator = navigator,
        )
    }
}
