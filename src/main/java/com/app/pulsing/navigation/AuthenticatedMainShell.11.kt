package com.app.pulsing.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableStateHolder
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls
import com.app.pulsing.core.common.SubscriptionAccess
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
import com.app.pulsing.notifications.openAppNotificationSettings

// Shows the screen for the current settings route, keeping the saveable state of each entry.
@Composable
private fun AnimatedContentScope.SettingsTreeContent(
    holder: SaveableStateHolder,
    language: AppLanguage,
    subscriptionAccess: SubscriptionAccess,
    profileVerificationLevel: ProfileVerificationLevel,
    isSubscriptionTrial: Boolean,
    showSettingsPrimaryAction: Boolean,
    onSettingsAction: (String) -> Unit,
    onPrimaryAction: () -> Unit,
    onBack: () -> Unit,
    onSignOut: () -> Unit,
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
    // Each back-stack entry gets its own saved state under its entryId, so the same route pushed
    // twice keeps separate rememberSaveable values. Entries that share an entryId would share
    // state.
    holder.SaveableStateProvider(target.entryId) {
        // Routes not matched below render nothing but stay inside the state provider, so an
        // unknown route shows an empty screen.
        when (target.route) {
            "settings" -> {
                // Reading the state here makes the settings screen recompose when the system
                // notification permission changes.
                val enabled = systemNotificationsEnabledState.value
                ProfileSettingsRoute(
                    language = language,
                    subscriptionAccess = subscriptionAccess,
                    profileVerificationLevel = profileVerificationLevel,
                    isSubscriptionTrial = isSubscriptionTrial,
                    showPrimaryAction = showSettingsPrimaryAction,
                    systemNotificationsEnabled = enabled,
                    onNavigate = onSettingsAction,
                    onPrimaryAction = onPrimaryAction,
                    onBack = onBack,
                    onSignOut = onSignOut,
                    onProfilePreview = { onSettingsNavigate("settings/profile-preview") },
                    onNotifications = {
                        if (systemNotificationsEnabledState.value) {
                            // The lambda reads the state again at click time rather than using the
                            // captured `enabled`, so a permission change since the last
                            // recomposition still picks the right branch.
                            onSettingsNavigate("settings/notifications")
                        } else {
                            // When notifications are off at system level, the in-app notification
                            // screen is skipped and the app's system notification settings open
                            // instead.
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
                // The preview is built for currentUserProfileId and shows that user's public
                // profile.
                PublicProfilePreviewRoute(
                    language = language,
                    repository = profilePrivacyRepository,
                    currentUserId = currentUserProfileId,
                    onBack = onBack
                )
            }
            "settings/security" -> {
                SecurityPrivacyRoute(
                    language = language,
                    profilePrivacyRepository = profilePrivacyRepository,
                    repository = accountSecurityRepository,
                    onBack = onBack,
                    onPremiumRequired = onSessionsAction,
                    onProfileVisibility = { onSettingsNavigate("settings/security/visibility") },
                    onSessions = { onSettingsNavigate("settings/security/sessions") },
                    onAuthHistory = { onSettingsNavigate("settings/security/auth-history") }
                )
            }
            "settings/security/visibility" -> {
                // The premium callback here is onVisibilityAction, kept apart from the sessions
                // callback so each gated feature can react on its own.
                ProfileVisibilityRoute(
                    language = language,
                    repository = profilePrivacyRepository,
                    onBack = onBack,
                    onPremiumRequired = onVisibilityAction
                )
            }
            "settings/security/sessions" -> {
                // This uses the same premium callback as the security screen above, so both lead
                // to the same handling.
                ActiveSessionsRoute(
                    language = language,
                    repository = accountSecurityRepository,
                    onBack = onBack,
                    onPremiumRequired = onSessionsAction
                )
            }
            "settings/security/auth-history" -> {
                AuthHistoryRoute(
                    language = language,
                    repository = accountSecurityRepository,
                    onBack = onBack
                )
            }
            "settings/payments" -> {
                PaymentHistoryRoute(language = language, repository = paymentHistoryRepository, onBack = onBack)
            }
            "settings/notifications" -> {
                NotificationSettingsRoute(language = language, repository = notificationSettingsRepository, onBack = onBack)
            }
            "settings/about" -> {
                AboutRoute(language = language, showLegal = isBetaBuild, legalDocumentUrls = legalDocumentUrls, onBack = onBack)
            }
            "settings/contact" -> {
                // currentUserId receives the entry's id, the same key used for saved state above.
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
