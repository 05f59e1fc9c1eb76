/*
 * Lists the intents the profile settings screen can emit as singleton data objects under a sealed
 * interface, so a handler can match them exhaustively with a when expression.
 */
package com.app.pulsing.feature.settings.presentation.profile

sealed interface ProfileSettingsAction {
    data object Back : ProfileSettingsAction

    data object OpenContact : ProfileSettingsAction

    data object OpenAbout : ProfileSettingsAction

    data object PreviewPublicProfile : ProfileSettingsAction

    data object OpenNotificationSettings : ProfileSettingsAction

    data object OpenSecurityPrivacy : ProfileSettingsAction

    data object OpenPaymentHistory : ProfileSettingsAction

    data object UpgradeSubscription : ProfileSettingsAction

    data object OpenVerification : ProfileSettingsAction

    data object OpenVerificationHelp : ProfileSettingsAction

    data object CloseVerificationHelp : ProfileSettingsAction

    /**
     * Logout uses three intents: show the confirmation, dismiss it, or confirm.
     */
    data object ShowLogoutConfirmation : ProfileSettingsAction

    data object DismissLogoutConfirmation : ProfileSettingsAction

    data object ConfirmLogout : ProfileSettingsAction
}
