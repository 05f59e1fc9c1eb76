/*
 * Runs the app shell's startup and session flow as StateFlows that the UI observes. Startup
 * follows a fixed order: it resolves the bootstrap, stores the API session, passes the update
 * gate, and then hydrates the stored session into Entry, Onboarding, Main or Suspended content.
 * Once content is Main and the gate is Idle, it fetches a campaign prompt. A foreground cycle
 * counter and per-cycle shown markers limit each prompt to one display per cycle, and in-flight
 * flags stop fetches from overlapping. Logout, suspension and auth failure events reset the
 * prompts, pending push state and the purchase and verification stores. The small action classes
 * and dialog functions in this package forward UI events into these methods.
 */
package com.app.pulsing.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.billing.PendingPurchaseStore
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.AppPreferences
import com.app.pulsing.core.common.AppPreferencesRepository
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.network.ApiSessionRepository
import com.app.pulsing.core.network.AuthFailureEvent
import com.app.pulsing.core.network.ResolvedApiSession
import com.app.pulsing.feature.onboarding.domain.CurrentUser
import com.app.pulsing.feature.onboarding.domain.OnboardingOutcome
import com.app.pulsing.feature.onboarding.domain.OnboardingRepository
import com.app.pulsing.feature.onboarding.domain.UserStatus
import com.app.pulsing.feature.verification.domain.store.VerificationUiProgressStore
import com.app.pulsing.navigation.AppDeepLink
import com.app.pulsing.notifications.PushNavigationIntent
import com.app.pulsing.notifications.PushRegistrationController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class PulsingAppViewModel(
    private val preferencesRepository: AppPreferencesRepository,
    private val bootstrapResolver: PulsingBootstrapResolver,
    private val apiSessionRepository: ApiSessionRepository,
    private val distributionPolicy: AppDistributionPolicy,
    private val mobileContentRepository: MobileContentRepository,
    private val authEventController: AppAuthEventController,
    private val onboardingRepository: OnboardingRepository,
    private val pendingPurchaseStore: PendingPurchaseStore,
    private val verificationUiProgressStore: VerificationUiProgressStore,
    private val pushRegistration: PushRegistrationController
) : ViewModel() {
    val preferences: StateFlow<AppPreferences> = preferencesRepository.preferences

    /**
     * Starts as Loading. It becomes Ready in completeBootstrap or in the language-lock observer,
     * and Unavailable when resolution or session restore fails. Only the Unavailable state can be
     * retried.
     */
    private val mutableBootstrap = MutableStateFlow<AppBootstrapState>(AppBootstrapState.Loading)
    val bootstrap = mutableBootstrap.asStateFlow()
    /**
     * Stays Loading until hydrateSession or enterMain picks a screen. onForeground and
     * retryUpdateGate read Loading to mean that hydration has not run yet.
     */
    private val mutableContent = MutableStateFlow<AppContentState>(AppContentState.Loading)
    val content = mutableContent.asStateFlow()
    /**
     * Idle means the gate has passed or has not been checked. A required Update stays in place:
     * only dismissOptionalUpdate leaves that state, and it ignores required prompts, while
     * checkUpdateGate returns early whenever the state is Update.
     */
    private val mutableUpdateGate = MutableStateFlow<AppUpdateGateState>(AppUpdateGateState.Idle)
    val updateGate = mutableUpdateGate.asStateFlow()
    private val mutableCampaign = MutableStateFlow<MobileCampaignPrompt?>(null)
    val campaign = mutableCampaign.asStateFlow()
    private val mutableVerifyPromptVisible = MutableStateFlow(false)
    val verifyPromptVisible: StateFlow<Boolean> = mutableVerifyPromptVisible.asStateFlow()
    private val mutableFirstPulseSuccessVisible = MutableStateFlow(false)
    val firstPulseSuccessVisible: StateFlow<Boolean> = mutableFirstPulseSuccessVisible.asStateFlow()
    /**
     * Holds at most one link. A newer parsed link replaces one that has not been consumed yet.
     */
    private val mutablePendingDeepLink = MutableStateFlow<AppDeepLink?>(null)
    val pendingDeepLink: StateFlow<AppDeepLink?> = mutablePendingDeepLink.asStateFlow()
    private val mutablePendingPush = MutableStateFlow<PushNavigationIntent?>(null)
    val pendingPush: StateFlow<PushNavigationIntent?> = mutablePendingPush.asStateFlow()

    /**
     * Counts foreground returns. A shown marker equal to cycle means that prompt was already
     * fetched and shown in this cycle. Example: after two onForeground calls cycle is 2, and an
     * optional update shown then sets updateShownCycle to 2. A retryUpdateGate in the same cycle
     * therefore skips the fetch and passes the gate at once.
     */
    private var cycle = 0
    /**
     * Copied into each Entry, Onboarding and Main state. It is incremented on logout and whenever
     * a cleared session is detected, so the Entry state that follows carries a number no earlier
     * state had.
     */
    private var entryInstance = 0
    private var updateShownCycle = NO_CYCLE
    private var campaignShownCycle = NO_CYCLE
    /**
     * Stays null until the first successful bootstrap. onForeground, retryUpdateGate and
     * maybeRequestCampaign return early while it is null.
     */
    private var lastReadyResolution: AppBootstrapResolution? = null
    /**
     * Reset only after the fetch's when block finishes. Any gate check started in the meantime
     * returns without doing anything.
     */
    private var updateCheckInFlight = false
    private var campaignCheckInFlight = false

    /**
     * Bootstrap resolution starts at construction. Both observers collect in viewModelScope, so
     * they run for the view model's whole lifetime.
     */
    init {
        resolveBootstrap()
        observeLanguageLock()
        observeAuthFailures()
    }

    fun retryBootstrap() {
        // Only an Unavailable state can be retried. Its dismissAllowed value is carried over, so a
        // non-dismissable failure from session restore stays non-dismissable if the retry also
        // fails.
        val current = mutableBootstrap.value as? AppBootstrapState.Unavailable ?: return
        mutableBootstrap.value = AppBootstrapState.Loading
        resolveBootstrap(dismissAllowedOnFailure = current.dismissAllowed)
    }

    /**
     * The default of true makes a plain startup failure dismissable. handleSessionRestoreFailure
     * sets a non-dismissable state directly instead.
     */
    private fun resolveBootstrap(dismissAllowedOnFailure: Boolean = true) {
        viewModelScope.launch {
            when (val result = bootstrapResolver.resolve()) {
                is AppBootstrapResult.Ready -> completeBootstrap(result.resolution)
                AppBootstrapResult.Unavailable -> mutableBootstrap.value = AppBootstrapState.Unavailable(
                    dismissAllowed = dismissAllowedOnFailure
                )
            }
        }
    }

    fun dismissNetworkUnavailableDialog() {
        // Changes only a dismissable Unavailable state, by copying it with its first constructor
        // argument set to false. Every other state is returned as is, so the flow keeps its value.
        mutableBootstrap.update { current ->
            if (current is AppBootstrapState.Unavailable && current.dismissAllowed) {
                current.copy(false)
            } else {
                current
            }
        }
    }

    fun onForeground() {
        val resolution = lastReadyResolution ?: return
        // A new cycle starts only after bootstrap is Ready. Resetting both shown markers lets the
        // update and campaign prompts be fetched again. hydrateAfterPass is true only while content
        // is still Loading because the gate failed before hydration ran; otherwise passing the gate
        // leads straight to the campaign.
        if (mutableBootstrap.value !is AppBootstrapState.Ready) return
        cycle++
        updateShownCycle = NO_CYCLE
        campaignShownCycle = NO_CYCLE
        // Read before checkUpdateGate replaces the gate value with Checking.
        val gate = mutableUpdateGate.value
        checkUpdateGate(
            resolution.language,
            hydrateAfterPass = mutableContent.value is AppContentState.Loading &&
                (gate is AppUpdateGateState.NetworkUnavailable || gate is AppUpdateGateState.Failure),
        )
    }

    fun retryUpdateGate() {
        val resolution = lastReadyResolution ?: return
        // Hydration is requested only while content is still Loading; otherwise passing the gate
        // leads to the campaign check. The cycle does not change, so a prompt already shown in
        // this cycle is not fetched again.
        checkUpdateGate(
            language = resolution.language,
            hydrateAfterPass = mutableContent.value is AppContentState.Loading
        )
    }

    fun dismissOptionalUpdate() {
        // Required prompts cannot be dismissed. An optional one returns the gate to Idle, which is
        // the state maybeRequestCampaign needs before it will fetch.
        val update = mutableUpdateGate.value as? AppUpdateGateState.Update ?: return
        if (update.prompt.required) return
        mutableUpdateGate.value = AppUpdateGateState.Idle
        maybeRequestCampaign()
    }

    fun dismissCampaign() {
        mutableCampaign.value = null
    }

    fun onUpdateDialogVisible(prompt: AppUpdatePrompt) {
        // Only optional prompts are reported to the repository.
        if (!prompt.required) {
            mobileContentRepository.markOptionalUpdateVisible(prompt.id)
        }
    }

    fun onCampaignDialogVisible(prompt: MobileCampaignPrompt) {
        mobileContentRepository.markCampaignVisible(prompt.id)
    }

    fun onMainTabVisible() {
        // Skipped once hasSeenVerifyPrompt is set, when content is not Main, or while the prompt
        // is already visible. Setting hasSeenVerifyPrompt is left to dismissVerifyPrompt.
        if (preferences.value.hasSeenVerifyPrompt || mutableContent.value !is AppContentState.Main || mutableVerifyPromptVisible.value) return
        mutableVerifyPromptVisible.value = true
    }

    fun dismissVerifyPrompt() {
        mutableVerifyPromptVisible.value = false
        preferencesRepository.markVerifyPromptSeen()
    }

    fun onFirstPulsePublished() {
        // Needs Main content with a non-blank trimmed account id; otherwise nothing happens.
        val accountId = (mutableContent.value as? AppContentState.Main)?.accountId?.takeIf(String::isNotBlank) ?: return
        // The id is recorded before the dialog opens. A later publish for the same account
        // therefore shows nothing once preferences contain the id.
        if (accountId !in preferences.value.firstPulseSuccessAccountIds) {
            preferencesRepository.markFirstPulseSuccessSeen(accountId)
            mutableFirstPulseSuccessVisible.value = true
        }
    }

    fun dismissFirstPulseSuccess() {
        mutableFirstPulseSuccessVisible.value = false
    }

    fun onIncomingDeepLink(value: String?) {
        // When the distribution policy disables deep links, every link is ignored. A value for
        // which parse returns null is dropped, and a parsed link replaces any pending one.
        if (!distributionPolicy.deepLinksEnabled) return
        AppDeepLink.parse(value, distributionPolicy.appLinkHosts)?.let { mutablePendingDeepLink.value = it }
    }

    fun consumeDeepLink(deepLink: AppDeepLink) {
        // Clears the pending link only if it is still the one that was handled, so a newer link
        // that arrived in the meantime is kept.
        mutablePendingDeepLink.update { if (it == deepLink) null else it }
    }

    fun onIncomingPush(value: PushNavigationIntent?) {
        // Null payloads, and payloads whose recipient binding the push registration rejects, leave
        // the pending push unchanged.
        if (value != null && pushRegistration.acceptsRecipientBinding(value.recipientBinding)) {
            mutablePendingPush.value = value
        }
    }

    fun consumePush(value: PushNavigationIntent) {
        // Same compare-and-clear as consumeDeepLink: a newer push that replaced this one survives.
        mutablePendingPush.update { if (it == value) null else it }
    }

    private fun completeBootstrap(resolution: AppBootstrapResolution) {
        // The API session is set before the state turns Ready and before checkUpdateGate makes its
        // fetch, so that request uses the resolved base URL and environment.
        apiSessionRepository.setSession(ResolvedApiSession(resolution.baseUrl, resolution.environment))
        mutableBootstrap.value = AppBootstrapState.Ready(resolution)
        lastReadyResolution = resolution
        // The first pass after bootstrap always hydrates once the gate passes.
        checkUpdateGate(resolution.language, hydrateAfterPass = true)
    }

    private fun checkUpdateGate(language: AppLanguage, hydrateAfterPass: Boolean) {
        // Returns when a check is in flight or a prompt is on screen. In that case this call
        // starts neither hydration nor a campaign check.
        if (updateCheckInFlight || mutableUpdateGate.value is AppUpdateGateState.Update) return
        // A prompt was already shown in this cycle, so the fetch is skipped and the flow continues
        // as if the gate had passed.
        if (updateShownCycle == cycle) {
            afterUpdateGatePassed(language, hydrateAfterPass)
            return
        }
        updateCheckInFlight = true
        mutableUpdateGate.value = AppUpdateGateState.Checking
        viewModelScope.launch {
            val context = MobileContentRequestContext(
                language = language,
                store = distributionPolicy.channel,
                currentVersion = "1.0.1"
            )
            when (val outcome = mobileContentRepository.fetchUpdatePrompt(context)) {
                is MobileContentOutcome.Success -> {
                    val prompt = outcome.value
                    if (prompt == null) {
                        mutableUpdateGate.value = AppUpdateGateState.Idle
                        afterUpdateGatePassed(language, hydrateAfterPass)
                    } else {
                        // For an optional prompt, the next step runs while the gate is still
                        // Checking, and the gate becomes Update right after. Both states are not
                        // Idle, so any maybeRequestCampaign call, whether direct or at the end of
                        // hydration, returns, and the campaign waits for dismissOptionalUpdate. A
                        // required prompt starts neither hydration nor the campaign.
                        updateShownCycle = cycle
                        if (!prompt.required) afterUpdateGatePassed(language, hydrateAfterPass)
                        mutableUpdateGate.value = AppUpdateGateState.Update(prompt)
                    }
                }
                is MobileContentOutcome.Failure -> mutableUpdateGate.value = when (outcome.kind) {
                    MobileContentFailureKind.NoConnection, MobileContentFailureKind.Timeout -> AppUpdateGateState.NetworkUnavailable
                    else -> AppUpdateGateState.Failure(outcome.message)
                }
            }
            updateCheckInFlight = false
        }
    }

    private fun afterUpdateGatePassed(language: AppLanguage, hydrateAfterPass: Boolean) {
        // hydrateSession calls maybeRequestCampaign itself after a successful getMe, so the
        // campaign check is not repeated here for that branch.
        if (hydrateAfterPass) hydrateSession(language) else maybeRequestCampaign()
    }

    fun enterMain() {
        // Onboarding content already holds the user, so it is promoted to Main without a network
        // call. The other path fetches the user, using the locked language when one is set.
        val pendingUser = (mutableContent.value as? AppContentState.Onboarding)?.user
        if (pendingUser != null) {
            mutableContent.value = AppContentState.Main(
                profile = pendingUser.profile,
                phoneE164 = pendingUser.phoneE164,
                accountId = pendingUser.firstPulseSuccessAccountId(),
                instance = entryInstance
            )
            migrateLegacyFirstPulseSuccess(pendingUser)
            maybeRequestCampaign()
            return
        }
        val language = preferences.value.lockedLanguage ?: preferences.value.language
        viewModelScope.launch {
            when (val outcome = onboardingRepository.getMe(language)) {
                is OnboardingOutcome.Success -> {
                    mutableContent.value = AppContentState.Main(
                        profile = outcome.value.profile,
                        phoneE164 = outcome.value.phoneE164,
                        accountId = outcome.value.firstPulseSuccessAccountId(),
                        instance = entryInstance
                    )
                    migrateLegacyFirstPulseSuccess(outcome.value)
                    maybeRequestCampaign()
                }
                is OnboardingOutcome.Failure -> handleSessionRestoreFailure(outcome)
            }
        }
    }

    /**
     * Drops the campaign and first-pulse dialogs and ends the push session before switching
     * content. No such dialog or pending push from the old session then remains over the Suspended
     * screen.
     */
    fun showSuspended(message: String) {
        mutableCampaign.value = null
        mutableFirstPulseSuccessVisible.value = false
        endPushSession()
        mutableContent.value = AppContentState.Suspended(message = message)
    }

    fun logoutSuspended(language: AppLanguage) {
        val current = mutableContent.value as? AppContentState.Suspended ?: return
        // Repeated calls while the logout is already running return here.
        if (current.loggingOut) return
        // The pending push is cleared at once. The stores are cleared in finally, whether
        // unregister and logout return normally or throw.
        clearPendingPush()
        mutableContent.value = current.copy(loggingOut = true)
        viewModelScope.launch {
            try {
                pushRegistration.unregisterBeforeLogout(language)
                onboardingRepository.logout(language)
            } finally {
                pendingPurchaseStore.clear()
                verificationUiProgressStore.clear()
            }
            // The new instance number keeps this Entry state distinct from every earlier one.
            entryInstance++
            mutableContent.value = AppContentState.Entry(entryInstance)
        }
    }

    /**
     * Synchronous logout reset: it clears the stores, every prompt flag and the push session, then
     * shows a fresh Entry state.
     */
    fun finishCurrentUserLogout() {
        pendingPurchaseStore.clear()
        verificationUiProgressStore.clear()
        mutableCampaign.value = null
        mutableVerifyPromptVisible.value = false
        mutableFirstPulseSuccessVisible.value = false
        endPushSession()
        entryInstance++
        mutableContent.value = AppContentState.Entry(entryInstance)
    }

    private fun hydrateSession(language: AppLanguage) {
        viewModelScope.launch {
            // With no stored session, Entry is shown with the current instance number and getMe is
            // never called.
            if (!onboardingRepository.hasStoredSession()) {
                endPushSession()
                mutableContent.value = AppContentState.Entry(entryInstance)
                return@launch
            }
            when (val outcome = onboardingRepository.getMe(language)) {
                is OnboardingOutcome.Success -> {
                    val user = outcome.value
                    // The push session is kept only for a user who has completed onboarding and is
                    // not suspended.
                    if (user.status == UserStatus.Suspended || !user.onboarding.completed) endPushSession()
                    // Suspended takes precedence over onboarding state. Completed onboarding gives
                    // Main; anything else gives Onboarding holding the user, so enterMain can
                    // promote it later without a fetch.
                    mutableContent.value = when {
                        user.status == UserStatus.Suspended -> AppContentState.Suspended(message = "")
                        user.onboarding.completed -> AppContentState.Main(
                            profile = user.profile,
                            phoneE164 = user.phoneE164,
                            accountId = user.firstPulseSuccessAccountId(),
                            instance = entryInstance
                        )
                        else -> AppContentState.Onboarding(user, entryInstance)
                    }
                    if (user.onboarding.completed) migrateLegacyFirstPulseSuccess(user)
                    // Acts only if content became Main and the gate is Idle.
                    maybeRequestCampaign()
                }
                is OnboardingOutcome.Failure -> handleSessionRestoreFailure(outcome)
            }
        }
    }

    private fun migrateLegacyFirstPulseSuccess(user: CurrentUser) {
        // Passes the trimmed id to the repository only when it is not blank.
        user.firstPulseSuccessAccountId()
            .takeIf(String::isNotBlank)
            ?.let(preferencesRepository::migrateLegacyFirstPulseSuccessSeen)
    }

    private suspend fun handleSessionRestoreFailure(outcome: OnboardingOutcome.Failure) {
        // The failure kind decides the route. ShowUnavailable sets a non-dismissable Unavailable
        // bootstrap state, which retryBootstrap can still retry.
        when (outcome.kind.sessionRestoreFailureAction()) {
            AppSessionRestoreFailureAction.ShowSuspended -> showSuspended(outcome.message ?: "")
            AppSessionRestoreFailureAction.RouteToFreshEntry -> routeToFreshEntryIfSessionCleared()
            AppSessionRestoreFailureAction.ShowUnavailable -> mutableBootstrap.value = AppBootstrapState.Unavailable(
                dismissAllowed = false
            )
        }
    }

    private suspend fun routeToFreshEntryIfSessionCleared() {
        // If the repository still holds a session, the content is left unchanged.
        if (onboardingRepository.hasStoredSession()) return
        endPushSession()
        entryInstance++
        mutableContent.value = AppContentState.Entry(entryInstance)
    }

    private fun clearPendingPush() {
        mutablePendingPush.value = null
    }

    private fun endPushSession() {
        pushRegistration.stopSession()
        clearPendingPush()
    }

    private fun maybeRequestCampaign() {
        val resolution = lastReadyResolution ?: return
        // Each condition blocks the fetch: content that is not Main, a gate that is not Idle, a
        // fetch in flight, a campaign already showing, or one already shown this cycle.
        if (mutableContent.value !is AppContentState.Main || mutableUpdateGate.value !is AppUpdateGateState.Idle || campaignCheckInFlight || mutableCampaign.value != null || campaignShownCycle == cycle) return
        campaignCheckInFlight = true
        viewModelScope.launch {
            // Failures and empty results both give null. Nothing is shown and campaignShownCycle
            // stays as it was, so a later call in the same cycle may fetch again.
            val prompt = (mobileContentRepository.fetchCampaignPrompt(resolution.language) as? MobileContentOutcome.Success)
                ?.value
            if (prompt != null) {
                campaignShownCycle = cycle
                mutableCampaign.value = prompt
            }
            campaignCheckInFlight = false
        }
    }

    private fun observeLanguageLock() {
        viewModelScope.launch {
            // drop(1) skips the value the flow holds when collection starts, so only later changes
            // of the lock count. A change to null (unlocked) does nothing.
            preferencesRepository.preferences
                .map { it.lockedLanguage }
                .distinctUntilChanged()
                .drop(1)
                .collect { locked ->
                    if (locked != null) {
                        // A resolve that is not Ready is ignored, and the previous Ready state and
                        // API session remain.
                        val ready = bootstrapResolver.resolve() as? AppBootstrapResult.Ready ?: return@collect
                        // Follows the same order as completeBootstrap, but the update gate and
                        // hydration are not run again.
                        apiSessionRepository.setSession(
                            ResolvedApiSession(ready.resolution.baseUrl, ready.resolution.environment)
                        )
                        mutableBootstrap.value = AppBootstrapState.Ready(ready.resolution)
                        lastReadyResolution = ready.resolution
                    }
                }
        }
    }

    private fun observeAuthFailures() {
        viewModelScope.launch {
            authEventController.events.collect { event ->
                pendingPurchaseStore.clear()
                verificationUiProgressStore.clear()
                when (event) {
                is AuthFailureEvent.AccountSuspended -> showSuspended(event.message.orEmpty())
                    AuthFailureEvent.SessionExpired -> {
                        mutableCampaign.value = null
                        // Entry is shown only if the repository no longer holds a stored session.
                        routeToFreshEntryIfSessionCleared()
                    }
                }
            }
        }
    }

    fun setLanguage(language: AppLanguage) = preferencesRepository.setLanguage(language)
    /**
     * If this changes lockedLanguage to a non-null value, observeLanguageLock resolves the
     * bootstrap again.
     */
    fun lockLanguage(language: AppLanguage) = preferencesRepository.lockLanguage(language)
    fun setThemeMode(themeMode: ThemeMode) = preferencesRepository.setThemeMode(themeMode)

    companion object {
        // A value cycle never takes, because cycle starts at 0 and is only incremented.
        private const val NO_CYCLE = -1

        fun factory(
            repository: AppPreferencesRepository,
            bootstrapResolver: PulsingBootstrapResolver,
            apiSessionRepository: ApiSessionRepository,
            distributionPolicy: AppDistributionPolicy,
            mobileContentRepository: MobileContentRepository,
            authEventController: AppAuthEventController,
            onboardingRepository: OnboardingRepository,
            pendingPurchaseStore: PendingPurchaseStore,
            verificationUiProgressStore: VerificationUiProgressStore,
            pushRegistration: PushRegistrationController
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The new PulsingAppViewModel is cast to the requested type, and modelClass itself is
            // not inspected.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                PulsingAppViewModel(
                    repository,
                    bootstrapResolver,
                    apiSessionRepository,
                    distributionPolicy,
                    mobileContentRepository,
                    authEventController,
                    onboardingRepository,
                    pendingPurchaseStore,
                    verificationUiProgressStore,
                    pushRegistration
                ) as T
        }
    }
}

/**
 * Trimmed account id, which may be blank. onFirstPulsePublished and migrateLegacyFirstPulseSuccess
 * check for blank before recording it.
 */
private fun CurrentUser.firstPulseSuccessAccountId(): String = id.trim()
