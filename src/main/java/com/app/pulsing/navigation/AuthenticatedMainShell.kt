package com.app.pulsing.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.app.pulsing.app.AppDistributionPolicy
import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.common.SubscriptionAccess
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
 * Root of the signed-in UI. It ties all view model storage to its own time in composition and
 * passes everything else through to MainShell unchanged.
 */
@Composable
fun AuthenticatedMainShell(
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
    val navigator = rememberMainTabNavigator()
    // Remembered without keys, so one owner exists per shell composition, and a fresh shell always
    // starts with an empty owner.
    val owner = remember { AuthenticatedSessionViewModelStoreOwner() }
    // Holds the view model stores keyed per tab for discovery navigation entries. Children reach
    // it through LocalDiscoveryNavigationEntryViewModelStores.
    val stores = remember { DiscoveryNavigationEntryViewModelStores() }
    // Disposal runs when the shell leaves composition, for instance when the signed-in session
    // ends, or when one of the keyed instances is replaced. Since owner and stores are remembered
    // without keys, that is in practice only on leaving composition or a navigator change.
    DisposableEffect(navigator, owner, stores) {
        onDispose {
            // Every MainTab entry is cleared by its storeKey, whether or not that tab was opened.
            // The tab stores go first and the session owner last, so nothing created for a tab is
            // left behind once the session scope is gone.
            MainTab.entries.forEach { stores.clear(it.storeKey) }
            owner.clear()
        }
    }
    // Any viewModel() lookup below resolves against this session owner instead of the activity.
    // View models therefore end with the shell and are not carried into a later sign-in.
    CompositionLocalProvider(
        LocalViewModelStoreOwner provides owner,
        LocalDiscoveryNavigationEntryViewModelStores provides stores
    ) {
        // The same navigator instance that keys the disposal above must be the one handed to
        // MainShell.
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
