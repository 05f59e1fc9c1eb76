/*
 * Keys for every text the home screen asks PulseHomeStrings for, through its get operator.
 */
package com.app.pulsing.feature.pulse.presentation.home

enum class PulseHomeText {
    Headline,
    ComposerPlaceholder,
    ComposerDescription,
    ExamplesTitle,
    SettingsContentDescription,
    UpgradeSubscription,
    NotificationsContentDescription,
    LogoContentDescription,
    DetailsSeparator,
    DetailsFinalSeparator,
}
