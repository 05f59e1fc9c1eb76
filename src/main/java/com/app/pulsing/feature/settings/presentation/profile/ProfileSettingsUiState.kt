/*
 * Holds the profile settings screen state: the language, subscription, verification level, feature
 * toggles and visibility flags.
 */
package com.app.pulsing.feature.settings.presentation.profile

import com.app.pulsing.core.common.AppLanguage

/**
 * Only language has no default; toggles default to enabled, dialogs to hidden.
 */
data class ProfileSettingsUiState(
    val language: AppLanguage,
    val subscription: ProfileSubscriptionUiModel = ProfileSubscriptionUiModel(),
    val verificationLevel: ProfileVerificationLevel = ProfileVerificationLevel.None,
    val verificationEntryEnabled: Boolean = true,
    val subscriptionUpgradeEnabled: Boolean = true,
    val notificationAccessEnabled: Boolean = true,
    val logoutDialogVisible: Boolean = false,
    val verificationHelpVisible: Boolean = false,
    val loggingOut: Boolean = false,
)
