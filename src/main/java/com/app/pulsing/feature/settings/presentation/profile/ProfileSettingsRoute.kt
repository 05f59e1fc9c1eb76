/*
 * Connects the profile settings screen to a view model keyed by language and to navigation
 * callbacks supplied by the caller. The route collects the view model's state and overlays the
 * caller's subscription, verification and notification flags before rendering. Navigation actions
 * go straight to their callbacks. Other actions go to the view model, whose factory receives
 * logout and onLoggedOut. System back is swallowed while a logout is running.
 */
package com.app.pulsing.feature.settings.presentation.profile

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionAccess

/**
 * Navigation lambdas default to no-ops, so an action whose callback is left out does nothing;
 * logout, onLoggedOut and onBack have no default and must be given.
 */
@Composable
fun ProfileSettingsRoute(
    language: AppLanguage,
    subscriptionAccess: SubscriptionAccess,
    profileVerificationLevel: ProfileVerificationLevel = ProfileVerificationLevel.None,
    showSubscriptionUpsell: Boolean,
    showPublicPreviewRow: Boolean,
    showVerificationRow: Boolean,
    systemNotificationsEnabled: Boolean = true,
    logout: suspend () -> Unit,
    onLoggedOut: () -> Unit,
    onBack: () -> Unit,
    onPremium: () -> Unit = {},
    onProfilePreview: () -> Unit = {},
    onNotifications: () -> Unit = {},
    onPayments: () -> Unit = {},
    onOpenVerification: () -> Unit = {},
    onSecurityPrivacy: () -> Unit = {},
    onAbout: () -> Unit = {},
    onContact: () -> Unit = {},
) {
    // The factory runs only when no view model exists yet for this owner and language, so a later
    // logout or onLoggedOut passed here does not reach an already created instance.
    val viewModel = viewModel<ProfileSettingsViewModel>(
        key = "profile-settings-${language.languageTag}",
        factory = ProfileSettingsViewModel.factory(
            language = language,
            logout = logout,
            onLoggedOut = onLoggedOut,
        ),
    )
    // The caller's subscription, verification and row flags override the view model's state.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle().value.copy(
        subscription = subscriptionAccess.toProfileSubscriptionUiModel(),
        verificationLevel = profileVerificationLevel,
        subscriptionUpgradeEnabled = showSubscriptionUpsell,
        verificationEntryEnabled = showVerificationRow,
        notificationAccessEnabled = systemNotificationsEnabled,
    )
    // The handler stays enabled, so it consumes every system back press; while uiState.loggingOut
    // is true the press is dropped instead of reaching onBack.
    BackHandler { if (!uiState.loggingOut) onBack() }

    // Strings follow the current language parameter.
    ProfileSettingsStringsProvider(language = language) {
        ProfileSettingsScreen(
            state = uiState,
            onAction = { action ->
                when (action) {
                    // Each listed action maps to exactly one callback; because of the else branch,
                    // any action without a case here falls through to viewModel.onAction.
                    ProfileSettingsAction.Back -> onBack()
                    ProfileSettingsAction.UpgradeSubscription -> onPremium()
                    ProfileSettingsAction.PreviewPublicProfile -> onProfilePreview()
                    ProfileSettingsAction.OpenNotificationSettings -> onNotifications()
                    ProfileSettingsAction.OpenPaymentHistory -> onPayments()
                    ProfileSettingsAction.OpenVerification -> onOpenVerification()
                    ProfileSettingsAction.OpenSecurityPrivacy -> onSecurityPrivacy()
                    ProfileSettingsAction.OpenAbout -> onAbout()
                    ProfileSettingsAction.OpenContact -> onContact()
                    else -> viewModel.onAction(action)
                }
            },
        )
    }
}
