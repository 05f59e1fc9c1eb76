/*
 * Declares the app-wide dependency graph from which screens and controllers get their
 * collaborators: platform-backed stores, session and notification controllers, and one repository
 * per feature area. Because it is only an interface, the implementation decides whether each
 * property returns a shared instance or a new one. Only three members are functions. apiClient
 * builds a client for a given base URL, clearAuthenticatedSession suspends and so must run in a
 * coroutine, and onForegroundPushReceived takes no arguments.
 */
package com.app.pulsing.app

import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppPreferencesRepository
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiEnvironmentSchema
import com.app.pulsing.core.network.ApiSessionRepository
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryLocationCatalogRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.notifications.domain.repository.ActivityRepository
import com.app.pulsing.feature.notifications.domain.repository.NotificationBadgeRepository
import com.app.pulsing.feature.onboarding.domain.OnboardingRepository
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
import com.app.pulsing.notifications.PushRegistrationController
import com.app.pulsing.realtime.RealtimeNotificationsController

internal interface AppContainer {
    val distributionPolicy: AppDistributionPolicy
    val bootstrapResolver: PulsingBootstrapResolver
    val preferencesRepository: AppPreferencesRepository
    val apiSessionRepository: ApiSessionRepository
    val realtimeNotifications: RealtimeNotificationsController
    val pushRegistration: PushRegistrationController
    /**
     * This is exposed as the concrete type rather than AuthFailureEventSink, so consumers can
     * reach its events flow. Publishers and collectors must share one instance for events to
     * arrive.
     */
    val authEventController: AppAuthEventController
    val feedbackController: AppFeedbackController
    /**
     * AndroidProfileImageReader implements this; callers see only the ProfileImageReader contract,
     * including a null result for rejected images.
     */
    val profileImageReader: ProfileImageReader
    val pendingPurchaseStore: PendingPurchaseStore
    /**
     * AndroidVerificationUiProgressStore implements this contract with SharedPreferences.
     */
    val verificationUiProgressStore: VerificationUiProgressStore

    /**
     * Each feature repository is typed by its domain interface, so callers do not depend on how it
     * is built.
     */
    val onboardingRepository: OnboardingRepository
    val profileRepository: ProfileRepository
    val connectionsRepository: ConnectionsRepository
    val userReportRepository: UserReportRepository
    val discoveryRepository: DiscoveryRepository
    val discoveryLocationCatalogRepository: DiscoveryLocationCatalogRepository
    val chatRepository: ChatRepository
    val pulseFeedRepository: PulseFeedRepository
    val pulseCreationRepository: PulseCreationRepository
    val pulseGoalCategoriesRepository: PulseGoalCategoriesRepository
    val notificationBadgeRepository: NotificationBadgeRepository
    val activityRepository: ActivityRepository
    val subscriptionRepository: SubscriptionRepository
    val notificationSettingsRepository: NotificationSettingsRepository
    val accountSecurityRepository: AccountSecurityRepository
    val supportCodeRepository: SupportCodeRepository
    val paymentHistoryRepository: PaymentHistoryRepository
    val profilePrivacyRepository: ProfilePrivacyRepository
    val mobileContentRepository: MobileContentRepository
    val verificationRepository: VerificationRepository
    val apiEnvironmentSchema: ApiEnvironmentSchema

    /**
     * A function rather than a property, so a client can be made for whatever base URL the caller
     * holds, such as AppBootstrapResolution.baseUrl.
     */
    fun apiClient(baseUrl: String): ApiClient
    suspend fun clearAuthenticatedSession()
    /**
     * This does not suspend, so callers need no coroutine scope to report a push that arrived
     * while in the foreground.
     */
    fun onForegroundPushReceived()
}
