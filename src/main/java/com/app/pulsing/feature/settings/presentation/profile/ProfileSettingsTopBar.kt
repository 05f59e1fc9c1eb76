/*
 * Builds the profile settings top bar and turns each tap into a ProfileSettingsAction passed to
 * onAction. The close icon sends Back. The help icon sends OpenVerificationHelp and is set only
 * when showVerificationHelp is true. The upgrade action sends UpgradeSubscription and appears only
 * when showUpgrade is true. Each callback is remembered with onAction as its key, so it keeps the
 * same identity across recompositions until onAction changes.
 */
package com.app.pulsing.feature.settings.presentation.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.app.pulsing.core.designsystem.navigation.PulsingModalNavigationIcon
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.core.designsystem.navigation.PulsingUpgradeTopBarAction
import com.app.pulsing.feature.settings.R

internal const val ProfileVerificationHelpHintId = "profile_verification"

@Composable
internal fun ProfileSettingsTopBar(
    showVerificationHelp: Boolean,
    showUpgrade: Boolean,
    onAction: (ProfileSettingsAction) -> Unit,
) {
    val helpDescription = profileSettingsStringResource(R.string.profile_settings_help_description)
    val closeDescription = profileSettingsStringResource(R.string.profile_settings_close_description)
    // The remember key is onAction, so a new lambda is created only when a different onAction is
    // passed in.
    val onBack = remember(onAction) { { onAction(ProfileSettingsAction.Back) } }
    // This is null when help is hidden, so no help description reaches the bar.
    val helpHint = helpDescription.takeIf { showVerificationHelp }
    // This stays null alongside helpHint, so both help parameters are either both set or both
    // absent.
    val onVerificationHelp = if (showVerificationHelp) {
        remember(onAction) { { onAction(ProfileSettingsAction.OpenVerificationHelp) } }
    } else {
        null
    }

    // The title is left empty.
    PulsingModalTopNavigationBar(
        closeContentDescription = closeDescription,
        title = "",
        onClose = onBack,
        helpContentDescription = helpHint,
        onHelp = onVerificationHelp,
        showDivider = false,
        navigationIcon = PulsingModalNavigationIcon.Close,
        actions = {
            if (showUpgrade) {
                // The upgrade action is composed only while showUpgrade is true; otherwise the
                // actions slot is empty.
                PulsingUpgradeTopBarAction(
                    label = profileSettingsStringResource(R.string.profile_settings_upgrade),
                    contentDescription = profileSettingsStringResource(R.string.profile_settings_upgrade_description),
                    onClick = remember(onAction) { { onAction(ProfileSettingsAction.UpgradeSubscription) } },
                )
            }
        },
    )
}
