/*
 * Builds the profile visibility settings page with Jetpack Compose. ProfileVisibilityRoute gets a
 * ProfileVisibilityViewModel from a factory built from the language, repository and onSaved
 * callback. It collects the view model's uiState and passes that state, together with the load,
 * changeVisibility and changeConnections methods, to ProfileVisibilityScreen. The screen shows one
 * of three bodies: a loading indicator, an error with retry, or the visibility choices. A tap on a
 * choice goes back to the view model, and the new state it emits through uiState recomposes the
 * page.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingProfileVisibilityChoice
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.domain.model.SettingsProfileVisibility
import com.app.pulsing.feature.settings.domain.repository.ProfilePrivacyRepository
import com.app.pulsing.feature.settings.presentation.common.SettingsIcon
import com.app.pulsing.feature.settings.presentation.common.SettingsLoading
import com.app.pulsing.feature.settings.presentation.common.SettingsMessage
import com.app.pulsing.feature.settings.presentation.common.SettingsPageHeader
import com.app.pulsing.feature.settings.presentation.common.SettingsPageScaffold
import com.app.pulsing.feature.settings.presentation.common.SettingsSourceSwitch
import com.app.pulsing.feature.settings.presentation.common.SettingsTonalCard
import com.app.pulsing.feature.settings.presentation.profile.ProfileSettingsStringsProvider
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

@Composable
fun ProfileVisibilityRoute(
    language: AppLanguage,
    repository: ProfilePrivacyRepository,
    onBack: () -> Unit,
    onSaved: () -> Unit
) {
    // viewModel() keys the instance to the current ViewModelStoreOwner, so the factory only runs
    // when no instance exists yet. Later recompositions with a different language, repository or
    // onSaved keep the view model built from the first arguments.
    val viewModel = viewModel<ProfileVisibilityViewModel>(
        factory = ProfileVisibilityViewModel.factory(language, repository, onSaved)
    )
    // All text in the screen comes from profileSettingsStringResource, and the whole screen is
    // composed inside ProfileSettingsStringsProvider for the chosen language.
    ProfileSettingsStringsProvider(language) {
        // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and
        // each new state delivered recomposes the screen.
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        ProfileVisibilityScreen(
            state,
            onBack,
            viewModel::load,
            viewModel::changeVisibility,
            viewModel::changeConnections
        )
    }
}

@Composable
fun ProfileVisibilityScreen(
    state: ProfileVisibilityUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onVisibility: (SettingsProfileVisibility) -> Unit,
    onConnections: (Boolean) -> Unit
) {
    SettingsPageScaffold(onBack) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = 64.dp)) {
            SettingsPageHeader(profileSettingsStringResource(
                    R.string.settings_visibility_title
                ), profileSettingsStringResource(R.string.settings_visibility_body))
            // The branch order matters. Loading wins over everything, and a failure replaces the
            // content only when no settings exist yet. For example, with loading=false,
            // failed=true and settings present, the choices stay visible and VisibilityContent
            // shows the inline error instead of the retry message.
            if (state.loading) SettingsLoading()
            else if (state.failed && state.settings==null) SettingsMessage(profileSettingsStringResource(
                    R.string.settings_error
                ), profileSettingsStringResource(R.string.settings_retry), onRetry)
            else state.settings?.let { VisibilityContent(state, onVisibility, onConnections) }
        }
    }
}

@Composable
internal fun VisibilityContent(
    state: ProfileVisibilityUiState,
    onVisibility: (SettingsProfileVisibility) -> Unit,
    onConnections: (Boolean) -> Unit
) {
    // Returns without emitting anything when settings is null, so a direct caller that passes an
    // unloaded state gets an empty area rather than a crash.
    val settings = state.settings ?: return
    // This choice is shown as selected only when the visibility equals Public. Its click always
    // sends Public, so tapping the option that is already selected sends the same value again.
    PulsingProfileVisibilityChoice(
        profileSettingsStringResource(R.string.settings_public_profile),
        profileSettingsStringResource(R.string.settings_visibility_public_body),
        settings.visibility == SettingsProfileVisibility.Public,
        painterResource(com.app.pulsing.core.designsystem.R.drawable.ic_profile_lock_open),
        { onVisibility(SettingsProfileVisibility.Public) },
        Modifier.padding(bottom = 8.dp)
    )
    PulsingProfileVisibilityChoice(
        profileSettingsStringResource(R.string.settings_private_profile),
        profileSettingsStringResource(R.string.settings_visibility_private_body),
        settings.visibility == SettingsProfileVisibility.Private,
        painterResource(com.app.pulsing.core.designsystem.R.drawable.ic_profile_lock),
        { onVisibility(SettingsProfileVisibility.Private) })
    // The connections option only applies to a private profile
    if (settings.visibility == SettingsProfileVisibility.Private) {
        // The switch is disabled while state.saving is true, so the user cannot toggle it again
        // while a save is in progress.
        ConnectionsPrivacyCard(
            settings.connectionsCanSeePrivatePulses,
            !state.saving,
            onConnections
        )
    }
    // This inline error has no retry action and appears beneath the choices, so after a failed
    // change the current settings stay on screen.
    if (state.failed) SettingsMessage(profileSettingsStringResource(R.string.settings_error))
    // The explanation card is shown for both public and private visibility, not only when Private
    // is selected.
    PrivateProfileExplanation()
}

/**
 * checked drives both the switch position and the on or off status text, while enabled only
 * affects the switch.
 */
@Composable
private fun ConnectionsPrivacyCard(
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    SettingsTonalCard(Modifier.padding(top = 14.dp)) {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
            PulsingText(
                profileSettingsStringResource(R.string.settings_connections_privacy),
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
            )
            PulsingText(
                profileSettingsStringResource(R.string.settings_connections_privacy_body),
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingListTypography.supporting()
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                SettingsIcon(R.drawable.ic_settings_connections)
                // weight(1f) gives the text column all the row width left after the icon and
                // switch, which pushes the switch to the end of the row.
                Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
                    PulsingText(
                        profileSettingsStringResource(R.string.settings_connections_pulses),
                        style = PulsingListTypography.primary()
                            .copy(fontWeight = FontWeight.SemiBold)
                    )
                    // The status line follows checked. For example, checked=true shows
                    // settings_connections_pulses_on, and false shows
                    // settings_connections_pulses_off.
                    PulsingText(
                        profileSettingsStringResource(
                            if (checked) R.string.settings_connections_pulses_on else R.string.settings_connections_pulses_off
                        ),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = PulsingListTypography.supporting()
                    )
                }
                // The row title string is passed to the switch as well as shown as the row's
                // visible title.
                SettingsSourceSwitch(
                    checked,
                    enabled,
                    profileSettingsStringResource(R.string.settings_connections_pulses),
                    onCheckedChange
                )
            }
        }
    }
}

@Composable
private fun PrivateProfileExplanation() {
    // The 24.dp bottom padding separates this last card from the 64.dp bottom padding of the
    // scrolling column above.
    SettingsTonalCard(Modifier.padding(top = 12.dp, bottom = 24.dp), 16.dp) {
        PrivateProfileExplanationContent()
    }
}

/**
 * What a private profile shows to people who are not connections.
 */
@Composable
private fun PrivateProfileExplanationContent() {
    Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
        PulsingText(
            profileSettingsStringResource(R.string.settings_private_preview_info_title),
            style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold)
        )
        // The two supporting paragraphs use the same color and style, spaced 6.dp and 4.dp below
        // the title.
        PulsingText(
            profileSettingsStringResource(R.string.settings_private_preview_connection_body),
            modifier = Modifier.padding(top = 6.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingListTypography.supporting()
        )
        PulsingText(
            profileSettingsStringResource(R.string.settings_private_preview_pulse_body),
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingListTypography.supporting()
        )
    }
}
