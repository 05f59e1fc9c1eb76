/*
 * Shows the account's active sessions and lets the user end one session or all other sessions.
 * ActiveSessionsRoute gets a view model and calls onEntered on it. It collects the model's UI
 * state with lifecycle awareness and passes that state, with remembered references to the model's
 * methods, to ActiveSessionsScreen. The screen keeps no state of its own. It picks a loading,
 * error, empty or content layout from the state and shows a confirmation dialog while
 * state.confirmation is set. Confirming calls revokeConfirmed with no argument, so the model must
 * already hold the pending target from the earlier show call.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.LogoutDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIcons
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.domain.model.ActiveSession
import com.app.pulsing.feature.settings.domain.repository.AccountSecurityRepository
import com.app.pulsing.feature.settings.presentation.common.SettingsMessage
import com.app.pulsing.feature.settings.presentation.common.SettingsPageScaffold
import com.app.pulsing.feature.settings.presentation.common.SettingsTonalCard
import com.app.pulsing.feature.settings.presentation.common.settingsPagination
import com.app.pulsing.feature.settings.presentation.payment.formatSettingsDate
import com.app.pulsing.feature.settings.presentation.profile.ProfileSettingsStringsProvider
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

import java.util.Locale

@Composable
fun ActiveSessionsRoute(
    language: AppLanguage,
    repository: AccountSecurityRepository,
    onBack: () -> Unit,
    onCurrentSessionRevoked: () -> Unit,
) {
    // viewModel calls the factory only when no model exists yet for this owner. A recomposition
    // with a different language, repository or callback keeps the existing model with its original
    // arguments.
    val model: ActiveSessionsViewModel = viewModel(factory = ActiveSessionsViewModel.factory(language, repository, onCurrentSessionRevoked))
    // Keyed on the model instance, so onEntered runs once when the route enters composition and
    // again only if a different model is returned, not on every recomposition.
    LaunchedEffect(model) { model.onEntered() }
    ProfileSettingsStringsProvider(language) {
        val state by model.uiState.collectAsStateWithLifecycle()
        // Each remember(model) keeps one bound method reference across recompositions. Without it
        // every recomposition would create new function objects and the screen's callback
        // parameters would never compare equal.
        ActiveSessionsScreen(
            language = language,
            state = state,
            onBack = onBack,
            onRetry = remember(model) { model::load },
            onLoadMore = remember(model) { model::loadMore },
            onConfirmSession = remember(model) { model::showSessionConfirmation },
            onConfirmOthers = remember(model) { model::showOtherSessionsConfirmation },
            onDismiss = remember(model) { model::dismissConfirmation },
            onRevoke = remember(model) { model::revokeConfirmed },
        )
    }
}

/**
 * Stateless screen: everything it shows comes from state, and every user action goes out through
 * the callbacks.
 */
@Composable
fun ActiveSessionsScreen(
    language: AppLanguage,
    state: ActiveSessionsUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onLoadMore: () -> Unit,
    onConfirmSession: (String) -> Unit,
    onConfirmOthers: () -> Unit,
    onDismiss: () -> Unit,
    onRevoke: () -> Unit,
) {
    SettingsPageScaffold(
        onBack = onBack,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 64.dp),
        ) {
            // The header row is emitted first in every state, including loading, error and empty.
            item(key = "sessions-header") {
                ActiveSessionsHeaderItem()
            }
            when {
                state.loading -> item(key = "sessions-loading") {
                    ActiveSessionsLoadingItem()
                }
                state.failed && state.items.isEmpty() -> item(key = "sessions-error") {
                    SettingsMessage(
                        profileSettingsStringResource(R.string.settings_error),
                        profileSettingsStringResource(R.string.settings_retry),
                        onRetry,
                    )
                }
                state.items.isEmpty() -> item(key = "sessions-empty") {
                    ActiveSessionsEmptyItem()
                }
                else -> {
                    sessionsContent(language, state, onLoadMore, onConfirmSession, onConfirmOthers)
                }
            }
        }
    }
    // Any non-null confirmation opens the dialog. Only the exact value "revoke-others" selects the
    // other-sessions title and message; every other value uses the single-session texts.
    if (state.confirmation != null) {
        val revokeOthers = state.confirmation == "revoke-others"
        LogoutDialog(
            title = if (revokeOthers) profileSettingsStringResource(R.string.settings_revoke_others) else profileSettingsStringResource(R.string.settings_end_session),
            message = profileSettingsStringResource(
                if (revokeOthers) R.string.settings_revoke_others_message else R.string.settings_delete_session_message,
            ),
            cancelLabel = profileSettingsStringResource(R.string.profile_settings_cancel),
            confirmLabel = profileSettingsStringResource(R.string.settings_confirm_logout),
            onCancel = onDismiss,
            onConfirm = onRevoke,
            icon = PulsingDialogIcons.Devices,
        )
    }
}

/**
 * Adds the session cards, then the optional revoke-others button, then the optional pagination
 * error row, and finally the pagination footer, in that order.
 */
private fun LazyListScope.sessionsContent(
    language: AppLanguage,
    state: ActiveSessionsUiState,
    onLoadMore: () -> Unit,
    onConfirmSession: (String) -> Unit,
    onConfirmOthers: () -> Unit,
) {
    // Keys are session ids, so ids must be unique within state.items: LazyColumn rejects duplicate
    // keys.
    items(
        items = state.items,
        key = { session -> session.id },
    ) { session ->
        val revoke = remember(onConfirmSession, session) { { onConfirmSession(session.id) } }
        SessionCard(language, session, revoke, Modifier.padding(bottom = 8.dp))
    }
    // The button appears only if at least one session is not the current one. A list holding just
    // the current session gets no button.
    if (state.items.any { !it.isCurrent }) {
        item(key = "sessions-revoke-others") {
            RevokeOtherSessionsButton(onConfirmOthers)
        }
    }
    // Shown only when loading a further page failed. Its retry calls onLoadMore, the same callback
    // the pagination footer uses.
    if (state.loadMoreFailed) {
        item(key = "sessions-pagination-error") {
            SettingsMessage(
                profileSettingsStringResource(R.string.settings_error),
                profileSettingsStringResource(R.string.settings_retry),
                onLoadMore,
            )
        }
    }
    // While loadMoreFailed is true the footer receives a null cursor instead of nextCursor. For
    // example, nextCursor "c2" with loadMoreFailed true passes null, and the error row above
    // offers the retry.
    settingsPagination(state.nextCursor.takeUnless { state.loadMoreFailed }, state.loadingMore, onLoadMore)
}

@Composable
private fun RevokeOtherSessionsButton(onClick: () -> Unit) {
    // Modifier order sets the tappable area. The 18dp top padding comes before clickable, so that
    // gap does not react to taps. The inner 14dp/13dp padding comes after it, so that space is
    // part of the pill's hit area. RoundedCornerShape(50) means 50 percent corners, giving a fully
    // rounded pill.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 18.dp)
            .background(
                color = MaterialTheme.colorScheme.surfaceVariant,
                shape = RoundedCornerShape(50),
            )
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 13.dp),
        contentAlignment = Alignment.Center,
    ) {
        PulsingText(
            profileSettingsStringResource(R.string.settings_revoke_others),
            style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
        )
    }
}

@Composable
private fun SessionCard(
    language: AppLanguage,
    session: ActiveSession,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Every card has an end-session button, including the card for the current session, and it
    // calls onClick with that card's id.
    SettingsTonalCard(modifier, 18.dp) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(sessionIcon(session)),
                contentDescription = null,
                modifier = Modifier.size(40.dp).padding(10.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant),
            )
            // weight(1f) gives the text column all leftover width, which pushes the badge and the
            // end-session button to the row's end.
            Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
                PulsingText(
                    activeSessionTitle(
                        session = session,
                        currentDeviceLabel = profileSettingsStringResource(R.string.settings_current_device),
                        webLabel = profileSettingsStringResource(R.string.settings_session_web),
                    ),
                    style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
                )
                PulsingText(
                    sessionDescription(language, session),
                    modifier = Modifier.padding(top = 2.dp),
                    style = PulsingListTypography.supporting(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The current-device badge repeats the current-device string, which activeSessionTitle
            // also receives as a label.
            if (session.isCurrent) {
                PulsingText(
                    profileSettingsStringResource(R.string.settings_current_device),
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(50))
                        .padding(horizontal = 8.dp, vertical = 5.dp),
                    style = PulsingListTypography.compact().copy(fontWeight = FontWeight.SemiBold),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // An outer 48dp clickable box surrounds the 40dp visible circle, so the tap area is
            // larger than what is drawn.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clickable(role = Role.Button, onClick = onClick),
                contentAlignment = Alignment.Center,
            ) {
                // The circle uses the error color at 10% alpha as a tinted backdrop for the
                // full-strength error-tinted icon.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .background(MaterialTheme.colorScheme.error.copy(alpha = 0.1f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_settings_terminate),
                        contentDescription = profileSettingsStringResource(R.string.settings_end_session),
                        modifier = Modifier
                            .size(18.dp)
                            // Mirror the icon for right-to-left languages.
                            .graphicsLayer { scaleX = if (language.isRightToLeft) -1f else 1f },
                        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.error),
                    )
                }
            }
        }
    }
}

/**
 * Platform and device model are joined with a space and lowercased with Locale.ROOT, so matching
 * does not depend on the device locale. Any listed keyword found as a substring selects the laptop
 * icon. For example, "Web " contains "web" and gets the laptop icon, while "android pixel 8"
 * matches none and gets the phone icon.
 */
private fun sessionIcon(session: ActiveSession): Int {
    val surface = "${session.platform} ${session.device.model}".lowercase(Locale.ROOT)
    return when {
        listOf("mac", "windows", "chrome", "linux", "web").any(surface::contains) -> R.drawable.ic_settings_laptop
        else -> R.drawable.ic_settings_phone
    }
}

@Composable
private fun sessionDescription(language: AppLanguage, session: ActiveSession): String {
    // The current session always shows the activity-now text instead of a date. Other sessions
    // show lastActiveAt formatted for the given language.
    val lastActive = if (session.isCurrent) {
        profileSettingsStringResource(R.string.settings_activity_now)
    } else {
        profileSettingsStringResource(
            R.string.settings_last_activity,
            formatSettingsDate(session.lastActiveAt, language),
        )
    }
    // listOfNotNull drops a null location, so no separator appears at the start. Location "Paris"
    // gives "Paris · <activity>", and a null location gives just the activity text.
    return listOfNotNull(session.location, lastActive).joinToString(" · ")
}
