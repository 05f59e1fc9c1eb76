/*
 * Builds the app's single dependency graph and hands out preferences, API clients, repositories,
 * stores, and the push and realtime controllers. Product traffic flows through `rawProductClient`,
 * which reads the base URL from `apiSessionRepository` on every request. Most feature repositories
 * share one `authenticatedProductClient` that wraps it with the auth session store and refresher.
 * Because properties initialize top to bottom, a value passed to a later constructor must be
 * declared above it. The push and realtime controllers are lazy. `clearAuthenticatedSession` stops
 * them and then wipes each per-account store and cache.
 */
package com.app.pulsing.app

import android.content.Context
import com.app.pulsing.BuildConfig
import com.app.pulsing.core.billing.AndroidPendingPurchaseStore
import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppPreferencesRepository
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.designsystem.component.PulsingRemoteImageCache
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiEnvironmentSchema
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.ApiSessionRepository
import com.app.pulsing.core.network.AuthenticatedApiClient
import com.app.pulsing.core.network.InMemoryApiSessionRepository
import com.app.pulsing.core.network.UrlConnectionApiClient
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.chat.data.DefaultChatRepository
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.discover.data.DefaultDiscoveryRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryLocationCatalogRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.discover.presentation.privacy.clearDiscoveryPrivateAvatarMemory
import com.app.pulsing.feature.entry.data.remote.RemoteHealthApi
import com.app.pulsing.feature.entry.data.remote.RemoteIpRangeMembershipApi
import com.app.pulsing.feature.notifications.data.DefaultActivityRepository
import com.app.pulsing.feature.notifications.data.DefaultNotificationBadgeRepository
import com.app.pulsing.feature.notifications.data.DefaultPushRegistrationRepository
import com.app.pulsing.feature.notifications.domain.repository.ActivityRepository
import com.app.pulsing.feature.notifications.domain.repository.NotificationBadgeRepository
import com.app.pulsing.feature.notifications.domain.repository.PushRegistrationRepository
import com.app.pulsing.feature.onboarding.data.DefaultAuthSessionRefresher
import com.app.pulsing.feature.onboarding.data.DefaultOnboardingRepository
import com.app.pulsing.feature.onboarding.domain.OnboardingRepository
import com.app.pulsing.feature.profile.data.DefaultConnectionsRepository
import com.app.pulsing.feature.profile.data.DefaultProfileRepository
import com.app.pulsing.feature.profile.data.DefaultUserReportRepository
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.domain.repository.UserReportRepository
import com.app.pulsing.feature.pulse.data.DefaultPulseCreationRepository
import com.app.pulsing.feature.pulse.data.DefaultPulseFeedRepository
import com.app.pulsing.feature.pulse.data.DefaultPulseGoalCategoriesRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseGoalCategoriesRepository
import com.app.pulsing.feature.settings.data.DefaultAccountSecurityRepository
import com.app.pulsing.feature.settings.data.DefaultNotificationSettingsRepository
import com.app.pulsing.feature.settings.data.DefaultPaymentHistoryRepository
import com.app.pulsing.feature.settings.data.DefaultProfilePrivacyRepository
import com.app.pulsing.feature.settings.data.DefaultSupportCodeRepository
import com.app.pulsing.feature.settings.domain.repository.AccountSecurityRepository
import com.app.pulsing.feature.settings.domain.repository.NotificationSettingsRepository
import com.app.pulsing.feature.settings.domain.repository.PaymentHistoryRepository
import com.app.pulsing.feature.settings.domain.repository.ProfilePrivacyRepository
import com.app.pulsing.feature.settings.domain.repository.SupportCodeRepository
import com.app.pulsing.feature.subscription.data.DefaultSubscriptionRepository
import com.app.pulsing.feature.subscription.domain.repository.SubscriptionRepository
import com.app.pulsing.feature.verification.data.DefaultVerificationRepository
import com.app.pulsing.feature.verification.domain.repository.VerificationRepository
import com.app.pulsing.feature.verification.domain.store.VerificationUiProgressStore
import com.app.pulsing.notifications.AndroidPushPermissionStatusProvider
import com.app.pulsing.notifications.AndroidPushPresentationDeduplicator
import com.app.pulsing.notifications.AndroidPushRegistrationStateStore
import com.app.pulsing.notifications.FirebasePushIdentifierProvider
import com.app.pulsing.notifications.NotificationPermissionRequestGate
import com.app.pulsing.notifications.PushAccountScopeProvider
import com.app.pulsing.notifications.PushPresentationRuntime
import com.app.pulsing.notifications.PushRegistrationController
import com.app.pulsing.notifications.PushRegistrationCoordinator
import com.app.pulsing.notifications.SystemNotificationPublisher
import com.app.pulsing.realtime.AndroidRealtimeNetworkMonitor
import com.app.pulsing.realtime.NotificationRealtimeCoordinator
import com.app.pulsing.realtime.RealtimeNotificationsController
import com.app.pulsing.realtime.SocketIoRealtimeConnectionFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Initialization order is the declaration order below, with the `init` block running between the
 * scope and `distributionPolicy`. The two lazy controllers may refer to properties declared after
 * them only because their bodies run on first access, after construction has finished.
 */
internal class DefaultAppContainer(context: Context) : AppContainer {
    /**
     * Only the application context is kept, so the container, which lives as long as the app, does
     * not hold on to a shorter-lived context passed in.
     */
    private val applicationContext: Context = context.applicationContext
    /**
     * With `SupervisorJob`, a failing coroutine launched here does not cancel the scope or its
     * siblings, so one failed background refresh leaves later launches working.
     */
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The image cache is set up before any repository is created, and it is cleared again in
     * `clearAuthenticatedSession`.
     */
    init {
        PulsingRemoteImageCache.initialize(applicationContext)
    }

    /**
     * Declared before the preferences repository and the bootstrap resolver because both read its
     * `forcedLanguage` during their own initialization.
     */
    override val distributionPolicy: AppDistributionPolicy = AppDistributionPolicy.fromBuildConfig()

    override val preferencesRepository: AppPreferencesRepository = AndroidAppPreferencesRepository(
        context = context,
        forcedLanguage = distributionPolicy.forcedLanguage,
    )

    /**
     * `BuildConfig.DEBUG` picks the debug or release environment schema at construction time.
     */
    override val apiEnvironmentSchema: ApiEnvironmentSchema = ApiEnvironmentSchema.forBuild(BuildConfig.DEBUG)
    /**
     * Its `session.value` is null until an environment is set. Every product request reads it at
     * call time, so the value in place when the request runs is the one used.
     */
    override val apiSessionRepository: ApiSessionRepository = InMemoryApiSessionRepository()
    override val feedbackController: AppFeedbackController = AppFeedbackController()
    override val authEventController: AppAuthEventController = AppAuthEventController()
    /**
     * Shared by the authenticated client, onboarding, the push account scope and the realtime
     * coordinator, and cleared on logout.
     */
    private val authSessionStore = AndroidAuthSessionStore(applicationContext)
    /**
     * The base URL is resolved inside `execute`, not at construction, so this client can be built
     * before bootstrap. A request made while the session is null throws `IllegalStateException`
     * with the bootstrap message. Each call builds a fresh `UrlConnectionApiClient` through
     * `apiClient`.
     */
    private val rawProductClient = object : ApiClient {
        override suspend fun execute(request: ApiRequest): ApiResult<ApiResponse> {
            val environment = checkNotNull(apiSessionRepository.session.value) {
                "API bootstrap must finish before product requests."
            }
            return apiClient(environment.baseUrl).execute(request)
        }
    }
    /**
     * The refresher gets `rawProductClient`, not this wrapper, so refresh calls do not pass back
     * through the authenticating layer. Its language lambda is evaluated when invoked, so the
     * current preference is used rather than the one at construction.
     */
    private val authenticatedProductClient = AuthenticatedApiClient(
        delegate = rawProductClient,
        sessionStore = authSessionStore,
        refresher = DefaultAuthSessionRefresher(rawProductClient, { preferencesRepository.preferences.value.language }),
        feedbackSink = feedbackController,
        authFailureSink = authEventController,
        authScope = applicationScope,
    )
    private val mobileContentStore = AndroidMobileContentStore(applicationContext)

    /**
     * Reads images through the application's content resolver.
     */
    override val profileImageReader: ProfileImageReader = AndroidProfileImageReader(applicationContext.contentResolver)

    /**
     * Each call returns a new client bound to `baseUrl` that reports to the shared feedback
     * controller.
     */
    override fun apiClient(baseUrl: String): ApiClient = UrlConnectionApiClient(
        baseUrl = baseUrl,
        feedbackController = feedbackController,
    )

    /**
     * The factories take a base URL and never read `apiSessionRepository`, so health and IP-range
     * probes can run against a candidate environment before any session exists. These clients are
     * built without a `feedbackController` argument, unlike those from `apiClient`.
     */
    override val bootstrapResolver: PulsingBootstrapResolver = PulsingBootstrapResolver(
        preferencesRepository = preferencesRepository,
        schema = apiEnvironmentSchema,
        healthFactory = { baseUrl ->
            RemoteHealthApi(
                client = UrlConnectionApiClient(
                    baseUrl = baseUrl,
                ),
            )
        },
        probeFactory = { baseUrl ->
            RemoteIpRangeMembershipApi(
                client = UrlConnectionApiClient(
                    baseUrl = baseUrl,
                ),
            )
        },
        forcedLanguage = distributionPolicy.forcedLanguage,
    )

    /**
     * Onboarding gets both an unauthenticated provider, checked for a session each time it is
     * called, and the shared authenticated client. `createClientDevice` runs once, while the
     * container is being built.
     */
    override val onboardingRepository: OnboardingRepository = DefaultOnboardingRepository(
        apiClientProvider = {
            val environment = checkNotNull(apiSessionRepository.session.value) {
                "API bootstrap must finish before product requests."
            }
            apiClient(environment.baseUrl)
        },
        sessionStore = authSessionStore,
        device = createClientDevice(applicationContext),
        feedbackSink = feedbackController,
        authFailureSink = authEventController,
        authenticatedApiClient = authenticatedProductClient,
    )

    /**
     * The provider lambda performs the same session check as `rawProductClient`, but lazily per
     * call. The repository is backed by the local mobile content store.
     */
    override val mobileContentRepository: MobileContentRepository = DefaultMobileContentRepository(
        apiClientProvider = {
            val environment = checkNotNull(apiSessionRepository.session.value) {
                "API bootstrap must finish before product requests."
            }
            apiClient(environment.baseUrl)
        },
        store = mobileContentStore,
    )

    /**
     * Goal categories are fetched without authentication, through the session-checked provider.
     */
    override val pulseGoalCategoriesRepository: PulseGoalCategoriesRepository =
        DefaultPulseGoalCategoriesRepository(
            apiClientProvider = {
                val environment = checkNotNull(apiSessionRepository.session.value) {
                    "API bootstrap must finish before product requests."
                }
                apiClient(environment.baseUrl)
            },
        )

    /**
     * Declared above `discoveryLocationCatalogRepository`, which reads it during initialization.
     */
    override val pulseCreationRepository: PulseCreationRepository = DefaultPulseCreationRepository(
        authenticatedClient = authenticatedProductClient,
    )

    override val discoveryRepository: DiscoveryRepository = DefaultDiscoveryRepository(
        client = authenticatedProductClient,
    )

    /**
     * Must stay after `pulseCreationRepository`. Moving it above would pass that property before
     * it is initialized.
     */
    override val discoveryLocationCatalogRepository: DiscoveryLocationCatalogRepository =
        PulseDiscoveryLocationCatalogRepository(
            pulseCreationRepository = pulseCreationRepository,
        )

    /**
     * From here on, repositories share the authenticated client, so they all share its session
     * store and refresh behaviour.
     */
    override val pulseFeedRepository: PulseFeedRepository = DefaultPulseFeedRepository(
        client = authenticatedProductClient,
    )

    override val activityRepository: ActivityRepository = DefaultActivityRepository(
        client = authenticatedProductClient,
    )
    /**
     * Also handed to the realtime coordinator, and its session state is cleared on logout.
     */
    override val notificationBadgeRepository: NotificationBadgeRepository = DefaultNotificationBadgeRepository(
        client = authenticatedProductClient,
    )
    /**
     * Private because only the push coordinator uses it.
     */
    private val pushRegistrationRepository: PushRegistrationRepository = DefaultPushRegistrationRepository(
        client = authenticatedProductClient,
    )
    /**
     * The same store instance backs the Firebase identifier provider and the coordinator, so both
     * see one registration state.
     */
    private val pushRegistrationStore = AndroidPushRegistrationStateStore(applicationContext)
    private val pushPresentationDeduplicator = AndroidPushPresentationDeduplicator(applicationContext)

    /**
     * Built on first access. Calling `clearAuthenticatedSession` accesses it, so logout creates it
     * if nothing used it before. The account scope is read from the auth session store on every
     * `current()` call. Clearing delivered notifications dismisses every published system
     * notification and resets the foreground presentation state.
     */
    override val pushRegistration: PushRegistrationController by lazy {
        PushRegistrationCoordinator(
            repository = pushRegistrationRepository,
            identifierProvider = FirebasePushIdentifierProvider(pushRegistrationStore),
            permissionProvider = AndroidPushPermissionStatusProvider(
                context = applicationContext,
                requestGate = NotificationPermissionRequestGate(applicationContext),
            ),
            accountScopeProvider = object : PushAccountScopeProvider {
                override fun current(): String? = authSessionStore.currentUserScopeFingerprint()
            },
            store = pushRegistrationStore,
            clearDeliveredNotifications = {
                SystemNotificationPublisher(applicationContext).dismissAll()
                PushPresentationRuntime.clearForeground()
            },
            clearPushPresentationHistory = pushPresentationDeduplicator::clear,
        )
    }

    /**
     * Lazy so that `chatRepository`, declared further down, is already set when this body runs.
     * `apiOrigin` yields null before bootstrap instead of throwing as product requests do.
     */
    override val realtimeNotifications: RealtimeNotificationsController by lazy {
        NotificationRealtimeCoordinator(
            badges = notificationBadgeRepository,
            chatRepository = chatRepository,
            sessionProvider = authenticatedProductClient,
            sessionStore = authSessionStore,
            apiOrigin = { apiSessionRepository.session.value?.baseUrl },
            authEvents = authEventController,
            socketFactory = SocketIoRealtimeConnectionFactory(),
            networkMonitor = AndroidRealtimeNetworkMonitor(applicationContext),
        )
    }

    /**
     * Subscription state is cleared on logout, together with verification, activity and badge
     * state.
     */
    override val subscriptionRepository: SubscriptionRepository = DefaultSubscriptionRepository(
        client = authenticatedProductClient,
    )

    override val verificationRepository: VerificationRepository = DefaultVerificationRepository(
        client = authenticatedProductClient,
    )

    override val profilePrivacyRepository: ProfilePrivacyRepository = DefaultProfilePrivacyRepository(
        client = authenticatedProductClient,
    )

    override val notificationSettingsRepository: NotificationSettingsRepository = DefaultNotificationSettingsRepository(
        client = authenticatedProductClient,
    )

    override val accountSecurityRepository: AccountSecurityRepository = DefaultAccountSecurityRepository(
        client = authenticatedProductClient,
    )

    override val paymentHistoryRepository: PaymentHistoryRepository = DefaultPaymentHistoryRepository(
        client = authenticatedProductClient,
    )

    override val supportCodeRepository: SupportCodeRepository = DefaultSupportCodeRepository(
        client = authenticatedProductClient,
    )

    override val profileRepository: ProfileRepository = DefaultProfileRepository(
        client = authenticatedProductClient,
    )

    /**
     * The only repository here that also receives the feedback sink directly.
     */
    override val connectionsRepository: ConnectionsRepository = DefaultConnectionsRepository(
        client = authenticatedProductClient,
        feedbackSink = feedbackController,
    )

    override val userReportRepository: UserReportRepository = DefaultUserReportRepository(
        client = authenticatedProductClient,
    )

    /**
     * Read by the lazy realtime coordinator above, which is why that coordinator must not be
     * created during construction.
     */
    override val chatRepository: ChatRepository = DefaultChatRepository(
        client = authenticatedProductClient,
    )

    /**
     * Both realtime invalidations run synchronously on the caller's thread before the activity
     * refresh is launched.
     */
    override fun onForegroundPushReceived() {
        realtimeNotifications.externalPushInvalidated()
        realtimeNotifications.externalChatPushInvalidated()
        // A locked language wins. When `lockedLanguage` is null, the user's `language` preference
        // is used. The value is read once here, before the launch, so the refresh uses the
        // language in effect when the push arrived.
        val language = preferencesRepository.preferences.value.lockedLanguage
            ?: preferencesRepository.preferences.value.language
        // Runs on the IO-backed application scope, so the caller is not suspended. Thanks to the
        // supervisor job, a failing refresh does not cancel other work in the scope.
        applicationScope.launch {
            activityRepository.refresh(language)
        }
    }

    /**
     * Push and realtime are stopped before `authSessionStore.clear()`, so they shut down while the
     * session data still exists. Reordering would wipe it first. The remaining steps drop
     * per-account stores, repository session state and in-memory image and avatar caches.
     */
    override suspend fun clearAuthenticatedSession() {
        pushRegistration.stopSession()
        realtimeNotifications.stopForTerminalAuth()
        authSessionStore.clear()
        pendingPurchaseStore.clear()
        verificationUiProgressStore.clear()
        subscriptionRepository.clearSessionState()
        verificationRepository.clearSessionState()
        activityRepository.clearSessionState()
        notificationBadgeRepository.clearSessionState()
        discoveryRepository.clearMemoryCache()
        // A top-level function that clears discovery's private avatar memory, outside any
        // repository.
        clearDiscoveryPrivateAvatarMemory()
        PulsingRemoteImageCache.clear()
    }

    /**
     * Declared after the methods that use it. This is fine because those methods only run after
     * construction has finished.
     */
    override val pendingPurchaseStore: PendingPurchaseStore = AndroidPendingPurchaseStore(applicationContext)
    override val verificationUiProgressStore: VerificationUiProgressStore =
        AndroidVerificationUiProgressStore(applicationContext)
}
