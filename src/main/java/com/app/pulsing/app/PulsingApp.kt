/*
 * Builds the root of the UI from state that the view model and the container expose, collected
 * with the lifecycle. Lifecycle events feed the view model and the shared push presentation
 * runtime; while a signed-in session is shown they also drive realtime notifications and push
 * registration. The bootstrap state chooses between a spinner, a network dialog and the content
 * state. Inside one Box the update gate, campaign, pulse dialogs and toast follow the content, so
 * each later one draws over the earlier ones. UpdateGate turns the update-check state into a retry
 * dialog or the update dialog.
 */
package com.app.pulsing.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.app.pulsing.BuildConfig
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingFullPageLoading
import com.app.pulsing.core.designsystem.dialog.AccountSuspendedDialog
import com.app.pulsing.core.designsystem.dialog.ApiFailureDialog
import com.app.pulsing.core.designsystem.dialog.AppUpdateDialog
import com.app.pulsing.core.designsystem.dialog.RemoteCampaignDialog
import com.app.pulsing.core.designsystem.dialog.RemoteCampaignDialogModel
import com.app.pulsing.core.designsystem.navigation.LocalPulsingHelpHintState
import com.app.pulsing.core.designsystem.navigation.PulsingHelpHintState
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.core.designsystem.toast.PulsingTopToast
import com.app.pulsing.feature.onboarding.presentation.OnboardingRoute
import com.app.pulsing.feature.pulse.presentation.create.FirstPulseSuccessDialog
import com.app.pulsing.feature.pulse.presentation.create.PulseCreateStringsProvider
import com.app.pulsing.feature.pulse.presentation.create.PulseGoalVerifyPromptDialog
import com.app.pulsing.navigation.AuthenticatedMainShell
import com.app.pulsing.notifications.ForegroundPushBanner
import com.app.pulsing.notifications.PushPresentationRuntime
import kotlinx.coroutines.delay

/**
 * The version the app reports to the update check and shows during onboarding.
 */
private const val APP_VERSION = "1.0.1"

/**
 * How long a foreground push banner stays before it dismisses itself.
 */
private const val FOREGROUND_PUSH_BANNER_MS = 4_000L

/**
 * Root of the UI: bootstrap, the update gate and campaign, then the content state the view model
 * holds (entry, onboarding, suspended or the signed-in shell), with the feedback toast on top.
 */
@Composable
internal fun PulsingApp(
    container: AppContainer,
    viewModel: PulsingAppViewModel,
) {
    // Each flow is collected only while the lifecycle is at least STARTED, so a stopped activity
    // stops reading and picks up the current values when it starts again.
    val preferences by viewModel.preferences.collectAsStateWithLifecycle()
    val bootstrap by viewModel.bootstrap.collectAsStateWithLifecycle()
    // content decides which screen the ready app shows; updateGate and campaign overlay whatever
    // that screen is.
    val content by viewModel.content.collectAsStateWithLifecycle()
    val updateGate by viewModel.updateGate.collectAsStateWithLifecycle()
    val campaign by viewModel.campaign.collectAsStateWithLifecycle()
    val verifyPromptVisible by viewModel.verifyPromptVisible.collectAsStateWithLifecycle()
    val firstPulseSuccessVisible by viewModel.firstPulseSuccessVisible.collectAsStateWithLifecycle()
    val pendingDeepLink by viewModel.pendingDeepLink.collectAsStateWithLifecycle()
    val pendingPush by viewModel.pendingPush.collectAsStateWithLifecycle()
    // The banner comes from the shared push presentation runtime rather than the view model, and
    // is shown only inside the signed-in branch below.
    val pushBanner by PushPresentationRuntime.presentation.collectAsStateWithLifecycle()
    // Feedback messages come from the container's controller, which the shell also feeds through
    // onFeedback and onSuccess.
    val feedback by container.feedbackController.messages.collectAsStateWithLifecycle()
    // A locked language takes precedence over the chosen one.
    val language = preferences.lockedLanguage ?: preferences.language
    // Used only to open the campaign's details URL.
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Each return to the foreground starts a new update and campaign cycle.
    DisposableEffect(lifecycleOwner, viewModel) {
        // An observer added to a lifecycle that is already started receives the missed ON_START at
        // once, so onForeground also runs on the first composition, not only on later returns.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    PushPresentationRuntime.setAppVisible(true)
                    viewModel.onForeground()
                }
                // Stopping only marks the app hidden; no view-model call pairs with it.
                Lifecycle.Event.ON_STOP -> PushPresentationRuntime.setAppVisible(false)
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The result of DisposableEffect is disposed when lifecycleOwner or viewModel change, or
        // when the effect leaves the composition, before any new run registers a fresh observer.
        ForegroundObserverDisposable(lifecycleOwner, observer)
    }

    // Realtime and push registration follow the signed-in session and the app's foreground.
    val main = content as? AppContentState.Main
    // A new session instance or a language change disposes the previous run and announces the
    // session again. For example, switching the language while signed in calls
    // authenticatedMainEntered with the same instance and the new language. Outside the signed-in
    // state the effect still runs, with enabled false.
    DisposableEffect(lifecycleOwner, main?.instance, language) {
        val enabled = main != null
        if (main != null) {
            container.realtimeNotifications.authenticatedMainEntered(main.instance, language)
            container.pushRegistration.authenticatedMainEntered(main.instance, language)
        }
        // The catch-up ON_START right after registration calls foreground just after
        // authenticatedMainEntered; stopping backgrounds only realtime notifications, and push
        // registration gets no matching call here.
        val observer = LifecycleEventObserver { _, event ->
            if (!enabled) return@LifecycleEventObserver
            when (event) {
                Lifecycle.Event.ON_START -> {
                    container.realtimeNotifications.foreground(language)
                    container.pushRegistration.foreground(language)
                }
                Lifecycle.Event.ON_STOP -> container.realtimeNotifications.background()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        RealtimeNotificationsDisposable(lifecycleOwner, observer, enabled, container.realtimeNotifications)
    }

    // Remembered per container, so the same reference object survives recompositions while the
    // hint state around it is rebuilt from preferences.
    val helpHintSeen = remember(container) { HelpHintSeenReference(container.preferencesRepository) }
    PulsingTheme(language, preferences.themeMode) {
        CompositionLocalProvider(
            LocalPulsingHelpHintState provides PulsingHelpHintState(preferences.seenHelpHintIds, helpHintSeen),
        ) {
            Box(Modifier.fillMaxSize()) {
                // Content is shown only once bootstrap is Ready; the session effects above read
                // content directly and do not wait for that.
                when (val state = bootstrap) {
                    AppBootstrapState.Loading -> PulsingFullPageLoading()
                    is AppBootstrapState.Unavailable -> {
                        // The spinner stays under the dialog; when dialogVisible is false it is
                        // all that shows.
                        PulsingFullPageLoading()
                        if (state.dialogVisible) {
                            // Without dismissAllowed no secondary action is passed, which leaves
                            // retry as the only choice.
                            AppNetworkUnavailableDialog(
                                presentation = resolveNetworkUnavailableDialogPresentation(
                                    container.distributionPolicy.channel,
                                    language,
                                    preferences.lockedLanguage,
                                ),
                                onPrimaryAction = RetryBootstrapAction(viewModel),
                                onSecondaryAction = if (state.dismissAllowed) DismissNetworkUnavailableAction(viewModel) else null,
                            )
                        }
                    }
                    is AppBootstrapState.Ready -> when (val current = content) {
                        // Entry and Onboarding both show OnboardingRoute, and only Onboarding
                        // passes the current user. Their prefixed session keys, such as entry-3
                        // and onboarding-3 for instance 3, stay different even when the instance
                        // numbers match.
                        AppContentState.Loading -> PulsingFullPageLoading()
                        is AppContentState.Entry -> OnboardingRoute(
                            language = language,
                            appVersion = APP_VERSION,
                            isDebugBuild = BuildConfig.DEBUG,
                            legalDocumentUrls = container.distributionPolicy.legalDocumentUrls,
                            appPreferencesRepository = container.preferencesRepository,
                            onboardingRepository = container.onboardingRepository,
                            profileImageReader = container.profileImageReader,
                            sessionKey = "entry-${current.instance}",
                            onEnterHome = EnterMainReference(viewModel),
                            onSuspended = ShowSuspendedReference(viewModel),
                        )
                        is AppContentState.Onboarding -> OnboardingRoute(
                            language = language,
                            appVersion = APP_VERSION,
                            isDebugBuild = BuildConfig.DEBUG,
                            legalDocumentUrls = container.distributionPolicy.legalDocumentUrls,
                            appPreferencesRepository = container.preferencesRepository,
                            onboardingRepository = container.onboardingRepository,
                            profileImageReader = container.profileImageReader,
                            currentUser = current.user,
                            sessionKey = "onboarding-${current.instance}",
                            onEnterHome = EnterMainReference2(viewModel),
                            onSuspended = ShowSuspendedReference2(viewModel),
                        )
                        is AppContentState.Suspended -> {
                            // A blank server message, empty or only whitespace, falls back to the
                            // localized default text.
                            val copy = suspendedDialogCopy(language)
                            // The only action logs out in the language that was in effect when the
                            // dialog was composed.
                            AccountSuspendedDialog(
                                title = copy.title,
                                subtitle = copy.subtitle,
                                message = current.message.ifBlank { copy.message },
                                actionLabel = copy.action,
                                onAction = { viewModel.logoutSuspended(language) },
                                dismissible = false,
                                telegramSupportLabel = copy.telegram,
                                baleSupportLabel = copy.bale,
                            )
                        }
                        is AppContentState.Main -> key(current.instance) {
                            // Everything under key(current.instance) is discarded and rebuilt when
                            // the session instance changes, and that is what restarts the
                            // Unit-keyed effect below; within one session a language change does
                            // not repeat the refresh.
                            val subscriptionAccess by container.subscriptionRepository.access.collectAsStateWithLifecycle()
                            // Entitlement and verification are read again for every signed-in session.
                            LaunchedEffect(Unit) {
                                // Both refreshes run in this order in a single coroutine, which is
                                // cancelled if the session instance changes or the branch leaves
                                // the composition.
                                refreshSubscriptionAccess(container, language)
                                refreshVerification(container, language)
                            }
                            // The pending deep link and push reach the shell from the view-model
                            // state that MainActivity fills, and the shell reports back through
                            // the consumed callbacks. isPushCurrent checks a push's recipient
                            // binding against the current push registration.
                            AuthenticatedMainShell(
                                language = language,
                                link = pendingDeepLink,
                                onDeepLinkConsumed = ConsumeDeepLinkReference(viewModel),
                                intent = pendingPush,
                                onPushConsumed = ConsumePushReference(viewModel),
                                isPushCurrent = { container.pushRegistration.acceptsRecipientBinding(it.recipientBinding) },
                                pulseGoalCategoriesRepository = container.pulseGoalCategoriesRepository,
                                pulseCreationRepository = container.pulseCreationRepository,
                                pulseFeedRepository = container.pulseFeedRepository,
                                discoveryRepository = container.discoveryRepository,
                                discoveryLocationCatalogRepository = container.discoveryLocationCatalogRepository,
                                activityRepository = container.activityRepository,
                                notificationBadgeRepository = container.notificationBadgeRepository,
                                subscriptionRepository = container.subscriptionRepository,
                                verificationRepository = container.verificationRepository,
                                profilePrivacyRepository = container.profilePrivacyRepository,
                                notificationSettingsRepository = container.notificationSettingsRepository,
                                accountSecurityRepository = container.accountSecurityRepository,
                                paymentHistoryRepository = container.paymentHistoryRepository,
                                supportCodeRepository = container.supportCodeRepository,
                                profileRepository = container.profileRepository,
                                connectionsRepository = container.connectionsRepository,
                                userReportRepository = container.userReportRepository,
                                chatRepository = container.chatRepository,
                                profileImageReader = container.profileImageReader,
                                pendingPurchaseStore = container.pendingPurchaseStore,
                                verificationUiProgressStore = container.verificationUiProgressStore,
                                subscriptionAccess = subscriptionAccess,
                                distributionPolicy = container.distributionPolicy,
                                profileName = current.profile.displayName,
                                email = null,
                                phoneE164 = current.phoneE164,
                                onHomeTabVisible = OnMainTabVisibleReference(viewModel),
                                onFirstPulsePublished = OnFirstPulsePublishedReference(viewModel),
                                logout = { performLogout(container, language) },
                                onLoggedOut = FinishCurrentUserLogoutReference(viewModel),
                                clearAuthenticatedSession = ClearAuthenticatedSessionReference(container),
                                onFeedback = ShowErrorReference(container.feedbackController),
                                onSuccess = ShowSuccessReference(container.feedbackController),
                                realtimeNotifications = container.realtimeNotifications,
                            )
                            // A push received in the foreground shows over the shell; a tap opens its
                            // destination as a tapped system notification does.
                            pushBanner?.let { banner ->
                                LaunchedEffect(banner.sequence) {
                                    // Keyed on the sequence, so a newer banner cancels the older
                                    // timer and gets its own full wait: banner 7 shown at 0 s and
                                    // banner 8 shown at 2 s leaves 8 on screen until 6 s.
                                    delay(FOREGROUND_PUSH_BANNER_MS)
                                    // The dismissal passes the sequence this timer was started
                                    // for.
                                    PushPresentationRuntime.dismissForeground(banner.sequence)
                                }
                                // A tap closes the banner first, then passes its navigation, when
                                // present, to IncomingPushHandler; a banner without navigation
                                // only closes.
                                ForegroundPushBanner(
                                    title = banner.title,
                                    body = banner.body,
                                    onClick = {
                                        PushPresentationRuntime.dismissForeground(banner.sequence)
                                        banner.navigation?.let(IncomingPushHandler(viewModel))
                                    },
                                    modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding(),
                                )
                            }
                        }
                    }
                }

                // The gate is composed in every bootstrap and content state, after the content so
                // that its dialogs lie above it.
                UpdateGate(updateGate, viewModel, language, container, preferences.lockedLanguage)

                // The effect runs showCampaignDialog once for each distinct prompt, not on every
                // recomposition.
                campaign?.let { prompt ->
                    LaunchedEffect(prompt) { showCampaignDialog(viewModel, prompt) }
                    // Localized copy supplies the subtitle and the button label; the title, text
                    // and image come from the prompt.
                    val copy = mobileContentCopy(language)
                    // One action instance serves both the primary button and dismissal.
                    val dismissCampaign = DismissCampaignAction(viewModel)
                    // The primary button opens the details URL when there is one and then
                    // dismisses; without a URL it only dismisses.
                    RemoteCampaignDialog(
                        model = RemoteCampaignDialogModel(
                            title = prompt.title,
                            subtitle = copy.campaignSubtitle,
                            message = prompt.description,
                            primaryActionLabel = copy.campaignAction,
                            imageUrl = prompt.imageUrl,
                            imageDescription = prompt.title,
                        ),
                        onPrimaryAction = {
                            prompt.detailsUrl?.let { openExternalUrl(context, it) }
                            dismissCampaign()
                        },
                        onDismiss = dismissCampaign,
                    )
                }
                // Both dialogs read the pulse create strings.
                PulseCreateStringsProvider(language) {
                    // Both dialogs may be visible together; the first-pulse dialog is composed
                    // later and sits on top.
                    if (verifyPromptVisible) {
                        // Each dialog is dismissed through the view model, whose flag read above
                        // controls whether it shows.
                        PulseGoalVerifyPromptDialog(onDismiss = DismissVerifyPromptAction(viewModel))
                    }
                    if (firstPulseSuccessVisible) {
                        FirstPulseSuccessDialog(onDismiss = DismissFirstPulseSuccessAction(viewModel))
                    }
                }
                // Composed last in the Box, so the toast draws over the content and the banner.
                PulsingTopToast(
                    message = feedback,
                    modifier = Modifier.align(Alignment.TopCenter).statusBarsPadding(),
                    onDismiss = DismissFeedbackAction(container.feedbackController),
                )
            }
        }
    }
}

/**
 * The update gate: a failed check offers a retry, and a prompt shows the update dialog, which only
 * an optional update lets the user dismiss.
 */
@Composable
private fun UpdateGate(
    state: AppUpdateGateState,
    viewModel: PulsingAppViewModel,
    language: AppLanguage,
    container: AppContainer,
    lockedLanguage: AppLanguage?,
) {
    // Needed to open the download and details URLs.
    val context = LocalContext.current
    // Strings are resolved for the effective language, which puts a locked language first.
    val copy = mobileContentCopy(language)
    when (state) {
        // Idle and Checking add nothing over the content.
        AppUpdateGateState.Idle, AppUpdateGateState.Checking -> Unit
        // Unlike the bootstrap dialog, this one never offers a secondary action.
        AppUpdateGateState.NetworkUnavailable -> AppNetworkUnavailableDialog(
            presentation = resolveNetworkUnavailableDialogPresentation(
                container.distributionPolicy.channel,
                language,
                lockedLanguage,
            ),
            onPrimaryAction = RetryUpdateGateAction(viewModel),
            onSecondaryAction = null,
        )
        is AppUpdateGateState.Failure -> ApiFailureDialog(
            model = copy.updateFailure(state.message),
            onRetry = RetryUpdateGateAlternateAction(viewModel),
        )
        is AppUpdateGateState.Update -> {
            val prompt = state.prompt
            // Runs showUpdateDialog once per distinct prompt.
            LaunchedEffect(prompt) { showUpdateDialog(viewModel, prompt) }
            // The secondary action depends on the prompt. With a details URL it uses the details
            // label and opens that URL. Without one, an optional update gets the later label and
            // dismisses, while a required update passes null for both.
            AppUpdateDialog(
                title = prompt.title,
                subtitle = if (prompt.required) copy.mandatoryUpdateSubtitle else copy.optionalUpdateSubtitle,
                message = prompt.description,
                versionLabel = copy.versionLabel,
                version = prompt.version,
                versionDescription = prompt.releaseNotes,
                primaryActionLabel = copy.updateAction,
                onPrimaryAction = { openExternalUrl(context, prompt.downloadUrl) },
                onDismiss = DismissOptionalUpdateReference(viewModel),
                secondaryActionLabel = if (prompt.detailsUrl != null) copy.detailsAction else copy.laterAction.takeUnless { prompt.required },
                onSecondaryAction = prompt.detailsUrl?.let { url -> { openExternalUrl(context, url) } }
                    ?: DismissOptionalUpdateReference(viewModel).takeUnless { prompt.required },
                required = prompt.required,
            )
        }
    }
}
