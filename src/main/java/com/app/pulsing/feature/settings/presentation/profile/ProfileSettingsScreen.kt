/*
 * Renders the profile settings page as a stateless composable. It reads everything from
 * ProfileSettingsUiState and reports every user intent through onAction. A top bar sits above a
 * scrolling, centered column that stacks the header, subscription card, management section and
 * Pulsing settings section. Two dialogs overlay the page when their state flags are set; their
 * buttons only send actions, so whoever owns the state must clear those flags. Every string comes
 * from profileSettingsStringResource, so this screen must be composed inside
 * ProfileSettingsStringsProvider or the lookup throws.
 */
package com.app.pulsing.feature.settings.presentation.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.LogoutDialog
import com.app.pulsing.feature.settings.R

@Composable
fun ProfileSettingsScreen(
    state: ProfileSettingsUiState,
    onAction: (ProfileSettingsAction) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The verification help entry needs both conditions. For example, English with
        // verification enabled hides it, and Persian with verification disabled also hides it.
        ProfileSettingsTopBar(
            showVerificationHelp = state.language == AppLanguage.Persian && state.verificationEntryEnabled,
            showUpgrade = state.subscriptionUpgradeEnabled,
            onAction = onAction
        )

        // weight(1f) gives this column only the height left under the top bar. That bounded height
        // is what lets verticalScroll work inside the fillMaxSize parent.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // fillMaxWidth followed by widthIn(max = 560.dp) fills narrow screens, minus the 24dp
            // side padding. On wider screens it stops at 560dp and is centered by the parent's
            // CenterHorizontally alignment.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 560.dp)
                    .padding(top = 48.dp, bottom = 64.dp)
            ) {
                ProfileSettingsHeader()
                ProfileSubscriptionCard(
                    subscription = state.subscription,
                    modifier = Modifier.padding(top = 24.dp)
                )
                ProfileManagementSection(
                    language = state.language,
                    verificationLevel = state.verificationLevel,
                    showVerification = state.verificationEntryEnabled,
                    notificationsEnabled = state.notificationAccessEnabled,
                    onAction = onAction,
                    modifier = Modifier.padding(top = 28.dp)
                )
                PulsingSettingsSection(
                    language = state.language,
                    onAction = onAction,
                    modifier = Modifier.padding(top = 28.dp)
                )
            }
        }
    }

    // The dialogs are declared after the Column, so they draw above the page. Each stays visible
    // until the state owner flips its flag in response to the action.
    if (state.verificationHelpVisible) {
        ProfileVerificationHelpDialog(onDismiss = { onAction(ProfileSettingsAction.CloseVerificationHelp) })
    }

    if (state.logoutDialogVisible) {
        // The logout string serves as both the title and the confirm label.
        LogoutDialog(
            title = profileSettingsStringResource(R.string.profile_settings_logout),
            message = profileSettingsStringResource(R.string.profile_settings_logout_message),
            cancelLabel = profileSettingsStringResource(R.string.profile_settings_cancel),
            confirmLabel = profileSettingsStringResource(R.string.profile_settings_logout),
            onCancel = { onAction(ProfileSettingsAction.DismissLogoutConfirmation) },
            onConfirm = { onAction(ProfileSettingsAction.ConfirmLogout) }
        )
    }
}

/**
 * Shows the title and subtitle. Each style copies the theme typography but fixes the font size and
 * line height, so theme changes to those values do not apply here.
 */
@Composable
private fun ProfileSettingsHeader() {
    PulsingText(
        text = profileSettingsStringResource(R.string.profile_settings_title),
        style = MaterialTheme.typography.headlineMedium.copy(
            fontSize = 24.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 36.sp
        ),
        color = MaterialTheme.colorScheme.onSurface
    )
    Spacer(modifier = Modifier.height(8.dp))
    PulsingText(
        text = profileSettingsStringResource(R.string.profile_settings_subtitle),
        style = MaterialTheme.typography.bodyMedium.copy(
            fontSize = 14.sp,
            lineHeight = 24.sp
        ),
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
