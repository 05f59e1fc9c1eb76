/*
 * Builds the security and privacy settings page: a route wires two view models to a stateless
 * screen that shows a spinner, an error with retry, or four navigation rows. Privacy state loads
 * when the view model is first composed and again on every resume, so changes made on the
 * visibility page appear on return. Profile deletion runs through a saveable dialog flag, and the
 * delete view model is reset both before the dialog opens and when it is dismissed. Every row goes
 * through one helper that adds a chevron, except on the destructive row.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.R as DesignR
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.domain.model.SettingsProfileVisibility
import com.app.pulsing.feature.settings.domain.repository.AccountSecurityRepository
import com.app.pulsing.feature.settings.domain.repository.ProfilePrivacyRepository
import com.app.pulsing.feature.settings.presentation.common.SettingsDivider
import com.app.pulsing.feature.settings.presentation.common.SettingsLoading
import com.app.pulsing.feature.settings.presentation.common.SettingsMessage
import com.app.pulsing.feature.settings.presentation.common.SettingsPageHeader
import com.app.pulsing.feature.settings.presentation.common.SettingsPageScaffold
import com.app.pulsing.feature.settings.presentation.common.SettingsSourceRow
import com.app.pulsing.feature.settings.presentation.profile.ProfileSettingsStringsProvider
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

/**
 * Owns the navigation callbacks and the dialog flag, and passes plain state and lambdas down to
 * the screen.
 */
@Composable
fun SecurityPrivacyRoute(
    language: AppLanguage,
    profilePrivacyRepository: ProfilePrivacyRepository,
    repository: AccountSecurityRepository,
    onBack: () -> Unit, onDeleted: () -> Unit,
    onProfileVisibility: () -> Unit, onSessions: () -> Unit, onAuthHistory: () -> Unit
) {
    // The factory is used only when no instance exists yet for this owner, so a later change of
    // language or repository does not rebuild the view model.
    val model: SecurityPrivacyViewModel = viewModel(
        factory = SecurityPrivacyViewModel.factory(language, profilePrivacyRepository)
    )
    // Runs once per view model instance; the resume effect below can also fire when the page first
    // opens, so load may run twice at start.
    LaunchedEffect(model) { model.load() }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { model.load() }

    // onDeleted is captured by the factory at creation, so navigation after a successful delete
    // comes from the view model, not from this composable.
    val deleteModel: DeleteProfileViewModel = viewModel(
        factory = DeleteProfileViewModel.factory(language, repository, onDeleted)
    )
    // Saveable so an open dialog survives configuration changes.
    var dialog by rememberSaveable { mutableStateOf(false) }
    // Both the screen and the dialog sit inside this provider, so their
    // profileSettingsStringResource lookups resolve within it.
    ProfileSettingsStringsProvider(language) {
        val state by model.uiState.collectAsStateWithLifecycle()
        SecurityPrivacyScreen(language, state, onBack, model::load, onProfileVisibility, onSessions,
            onAuthHistory) {
            // Clears any phrase or result left from an earlier attempt before the dialog shows.
            deleteModel.reset()
            dialog = true
        }
        if (dialog) {
            // Collected only while the dialog is open.
            val deleteState by deleteModel.uiState.collectAsStateWithLifecycle()
            DeleteProfileConfirmationDialog(deleteState, deleteModel::changePhrase,
                {
                    // Dismissing resets as well, so reopening starts with an empty state.
                    deleteModel.reset()
                    dialog = false
                }, deleteModel::delete)
        }
    }
}

/**
 * Stateless: everything it shows comes from state, and every action goes out through the
 * callbacks.
 */
@Composable
fun SecurityPrivacyScreen(
    language: AppLanguage, state: SecurityPrivacyUiState,
    onBack: () -> Unit, onRetry: () -> Unit, onVisibility: () -> Unit,
    onSessions: () -> Unit, onAuthHistory: () -> Unit, onDeleteProfile: () -> Unit
) {
    SettingsPageScaffold(
        onBack = onBack,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 64.dp)
        ) {
            SettingsPageHeader(profileSettingsStringResource(R.string.settings_security_title),
                profileSettingsStringResource(R.string.settings_security_body))
            // Loading wins over everything; otherwise a failure or a null visibility both show the
            // retry message. For example, loading false, failed false and visibility null gives
            // the error, not the rows.
            if (state.loading) SettingsLoading()
            else if (state.failed || state.visibility == null) SettingsMessage(
                profileSettingsStringResource(R.string.settings_error),
                profileSettingsStringResource(R.string.settings_retry), onRetry
            )
            else SecurityRows(
                language = language,
                visibility = state.visibility,
                onVisibility = onVisibility,
                onSessions = onSessions,
                onAuthHistory = onAuthHistory,
                onDeleteProfile = onDeleteProfile,
            )
        }
    }
}

@Composable
private fun SecurityRows(
    language: AppLanguage,
    visibility: SettingsProfileVisibility, onVisibility: () -> Unit,
    onSessions: () -> Unit,
    onAuthHistory: () -> Unit,
    onDeleteProfile: () -> Unit
) {
    // Only Public gets the open lock and the public summary; any other value shows the closed lock
    // and the private summary.
    val isPublic = visibility == SettingsProfileVisibility.Public
    SecurityRow(
        language = language,
        iconRes = if (isPublic) DesignR.drawable.ic_profile_lock_open
        else DesignR.drawable.ic_profile_lock,
        titleRes = R.string.settings_visibility_title,
        summaryRes = if (isPublic) R.string.settings_visibility_public_summary
        else R.string.settings_visibility_private_summary,
        onClick = onVisibility,
    )
    SecurityRow(
        language = language,
        iconRes = R.drawable.ic_settings_devices,
        titleRes = R.string.settings_sessions_title,
        summaryRes = R.string.settings_sessions_body,
        onClick = onSessions,
    )
    SecurityRow(
        language = language,
        iconRes = R.drawable.ic_settings_history,
        titleRes = R.string.settings_auth_history_title,
        summaryRes = R.string.settings_auth_history_body,
        onClick = onAuthHistory,
    )
    // Marked destructive, so it is drawn in the error style and has no chevron.
    SecurityRow(
        language = language,
        iconRes = R.drawable.ic_settings_trash,
        titleRes = R.string.settings_delete_profile,
        summaryRes = R.string.settings_delete_profile_body,
        onClick = onDeleteProfile,
        destructive = true,
    )
}

/**
 * Draws one tappable row with an icon, a localized title and summary, and a divider beneath it.
 */
@Composable
private fun SecurityRow(
    language: AppLanguage,
    iconRes: Int, titleRes: Int,
    summaryRes: Int, onClick: () -> Unit, destructive: Boolean = false
) {
    SettingsSourceRow(
        iconRes = iconRes,
        title = profileSettingsStringResource(titleRes),
        description = profileSettingsStringResource(summaryRes),
        onClick = onClick,
        isError = destructive,
        trailingContent = if (destructive) null else {
            {
                Image(
                    painter = painterResource(R.drawable.ic_settings_chevron),
                    contentDescription = null,
                    modifier = Modifier
                        .size(17.dp)
                        .graphicsLayer {
                            // Mirror the chevron for right-to-left languages.
                            scaleX = if (language.isRightToLeft) -1f else 1f
                        },
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant)
                )
            }
        },
    )
    // Drawn after every row, the last one included.
    SettingsDivider()
}
