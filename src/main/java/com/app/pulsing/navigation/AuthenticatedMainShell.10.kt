/*
 * Picks and draws the screen for the current settings destination inside the signed-in shell,
 * sliding between destinations and keeping each stack entry's saved UI state apart. A local
 * notification-access flag is read from the context at first composition. It is re-read when the
 * settings root returns, on every resume and on request from the notifications screen, and it
 * feeds both the root and the notifications screens. Navigator removal callbacks drop saved state
 * for settings entries, and logout clears the session before exiting. Routes whose repository is
 * null or whose feature flag is off compose nothing.
 */
package com.app.pulsing.navigation

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.designsystem.navigation.pulsingHorizontalPushTransition
import com.app.pulsing.feature.settings.domain.repository.AccountSecurityRepository
import com.app.pulsing.feature.settings.domain.repository.NotificationSettingsRepository
import com.app.pulsing.feature.settings.domain.repository.PaymentHistoryRepository
import com.app.pulsing.feature.settings.domain.repository.ProfilePrivacyRepository
import com.app.pulsing.feature.settings.domain.repository.SupportCodeRepository
import com.app.pulsing.feature.settings.presentation.profile.ProfileVerificationLevel
import com.app.pulsing.notifications.isNotificationAccessEnabled
import kotlinx.coroutines.launch

/**
 * Navigation is not changed here: the caller supplies the destination, and this function reports
 * moves only through onNavigate and onBack.
 */
@Composable
private fun SettingsTreeContent(
    destination: MainTabDestination,
    language: AppLanguage,
    navigator: MainTabNavigator,
    access: SubscriptionAccess,
    level: ProfileVerificationLevel,
    showActorToggle: Boolean,
    isActorModeActive: Boolean,
    showAdminTools: Boolean,
    legalUrls: LegalDocumentUrls,
    showDeveloperQrTest: Boolean,
    profilePrivacyRepository: ProfilePrivacyRepository?,
    notificationSettingsRepository: NotificationSettingsRepository?,
    accountSecurityRepository: AccountSecurityRepository?,
    paymentHistoryRepository: PaymentHistoryRepository?,
    supportCodeRepository: SupportCodeRepository?,
    sessionId: Long,
    onProfileLoaded: suspend () -> Unit,
    onExit: () -> Unit,
    clearSession: suspend () -> Unit,
    onOpenSubscription: () -> Unit,
    onOpenSlivki: () -> Unit,
    onOpenNotificationSettings: () -> Unit,
    onNavigate: (String) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on context, so a different context starts over with a fresh reading instead of keeping
    // a stale value.
    var notificationAccessEnabled by remember(context) {
        mutableStateOf(context.isNotificationAccessEnabled())
    }
    // Re-check notification access whenever the settings root becomes the current destination.
    LaunchedEffect(destination.route) {
        if (destination.route == "settings") {
            notificationAccessEnabled = context.isNotificationAccessEnabled()
        }
    }
    // Access can change while the app is in the background, for example after the user returns
    // from the system settings, so each resume takes a new reading.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        notificationAccessEnabled = context.isNotificationAccessEnabled()
    }
    val saveableStateHolder = rememberSaveableStateHolder()
    // Drop the saved UI state of settings destinations once they are removed from the stack.
    DisposableEffect(navigator, saveableStateHolder) {
        // The registration returns its own unregister function, which is handed to onDispose so
        // that the listener is removed when the navigator or state holder changes or this content
        // leaves composition.
        val unregister = navigator.observeDestinationRemovals { removedDestination ->
            if (isSettingsRoute(removedDestination.route)) {
                saveableStateHolder.removeState(removedDestination.entryId)
            }
        }
        onDispose(unregister)
    }
    val scope = rememberCoroutineScope()
    // onExit runs only after clearSession has returned. If clearSession throws, or this scope is
    // cancelled because the content leaves composition first, onExit is not reached.
    val clearAndExit: () -> Unit = {
        scope.launch {
            clearSession()
            onExit()
        }
    }
    // Direction comes from comparing entry ids, and a larger id counts as forward. For example,
    // moving from entry 3 to entry 4 passes true and pushes forward, while going back from 4 to 2
    // passes false.
    AnimatedContent(
        targetState = destination,
        transitionSpec = {
            pulsingHorizontalPushTransition(
                targetState.entryId > initialState.entryId,
            )
        },
        label = "ProfileSettingsPushNavigation",
    ) { settingsDestination ->
        val route = settingsDestination.route
        // State is keyed by entryId rather than route, so two stack entries with the same route
        // keep separate state, and this matches the key that the removal listener above clears.
        saveableStateHolder.SaveableStateProvider(settingsDestination.entryId) {
            // A route matching no branch leaves the animated slot empty.
            when {
            route == Routes.SETTINGS -> SettingsScreen(
                language = language,
                access = access,
                verificationLevel = level,
                showActorToggle = showActorToggle,
                isActorModeActive = isActorModeActive,
                onOpenPlans = onOpenSubscription,
                onOpenSlivki = onOpenSlivki,
                onNavigate = onNavigate,
                notificationAccessEnabled = notificationAccessEnabled,
                onOpenNotificationSettings = onOpenNotificationSettings,
                onLogout = clearAndExit,
                showAdminTools = showAdminTools,
                isLoggedIn = true,
            )
            route == Routes.ACCOUNT_VAULT -> {
                // With no privacy repository this destination shows a blank page rather than an
                // error.
                if (profilePrivacyRepository != null) {
                    // Runs once per sessionId while this branch is composed, and again if the
                    // session id changes or the user re-enters the destination.
                    LaunchedEffect(sessionId) { onProfileLoaded() }
                    PrivacyRootScreen(
                        repository = profilePrivacyRepository,
                        accountSecurityRepository = accountSecurityRepository,
                        onAccountDeleted = onExit,
                        onBack = onBack,
                    )
                }
            }
            route == Routes.NOTIFICATION_SETTINGS -> NotificationsScreen(
                language = language,
                repository = notificationSettingsRepository,
                notificationAccessEnabled = notificationAccessEnabled,
                onRefreshAccess = { notificationAccessEnabled = context.isNotificationAccessEnabled() },
                onOpenSystemSettings = onOpenNotificationSettings,
            )
            route == Routes.CHAT_PREFERENCES -> ChatsScreen(language = language)
            route == Routes.PAYMENT_HISTORY -> {
                if (paymentHistoryRepository != null) {
                    PaymentHistoryScreen(language = language, repository = paymentHistoryRepository)
                }
            }
            route == Routes.SUPPORT -> SupportScreen(
                language = language,
                legalUrls = legalUrls,
                supportCodeRepository = supportCodeRepository,
                onBack = onBack,
            )
            route == Routes.ADMIN_MESSAGES -> {
                // Admin routes are checked again here, so reaching one with showAdminTools false
                // shows nothing.
                if (showAdminTools) {
                    AdminMessagesRoute(
                        language = language,
                        onOpenProfile = {},
                        onBack = onBack,
                    )
                }
            }
            route == Routes.ADMIN_CHATS -> {
                if (showAdminTools) {
                    AdminChatsRoute(language = language, onBack = onBack)
                }
            }
            route == Routes.QR -> {
                // The QR screens appear only while showDeveloperQrTest is true. The scanner is
                // reached by asking the caller to navigate to QR_SCANNER, not by changing the
                // destination here.
                if (showDeveloperQrTest) {
                    com.app.pulsing.feature.qr.presentation.QrDebugScreen(
                        onBack = onBack,
                        onOpenScanner = { onNavigate(Routes.QR_SCANNER) },
                    )
                }
            }
            route == Routes.QR_SCANNER -> {
                if (showDeveloperQrTest) {
                    com.app.pulsing.feature.qr.presentation.QrScannerScreen(onBack = onBack)
                }
            }
            route == Routes.SUBSCRIPTION ->
                SubscriptionScreen(language = language, currentAccess = access)

            // Only the premium flag is passed on, while the subscription screen above gets the
            // whole access value.
            route == Routes.SLIVKI ->
                SlivkiScreen(language = language, hasPremium = access.hasPremium)
            }
        }
    }
}
