/*
 * Shows and edits four notification switches. The route obtains a view model built by a factory
 * from the language and repository, collects its UI state and hands it to a stateless screen. The
 * screen wires retry to load and each switch to toggle. Depending on that state, the screen shows
 * a loading view, a full-page error with retry, or the content. The content groups the switches
 * into an app-push section and an email section, and disables every switch while a change is in
 * progress. The `with` extension returns a copy of the settings with one flag replaced.
 */
package com.app.pulsing.feature.settings.presentation.notification

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.domain.model.NotificationSettingKey
import com.app.pulsing.feature.settings.domain.model.NotificationSettings
import com.app.pulsing.feature.settings.domain.repository.NotificationSettingsRepository
import com.app.pulsing.feature.settings.presentation.common.SettingsDivider
import com.app.pulsing.feature.settings.presentation.common.SettingsIcon
import com.app.pulsing.feature.settings.presentation.common.SettingsLoading
import com.app.pulsing.feature.settings.presentation.common.SettingsMessage
import com.app.pulsing.feature.settings.presentation.common.SettingsPageHeader
import com.app.pulsing.feature.settings.presentation.common.SettingsPageScaffold
import com.app.pulsing.feature.settings.presentation.common.SettingsSourceSwitch
import com.app.pulsing.feature.settings.presentation.profile.ProfileSettingsStringsProvider
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

@Composable
fun NotificationSettingsRoute(
    language: AppLanguage,
    repository: NotificationSettingsRepository,
    onBack: () -> Unit,
) {
    // viewModel() caches the instance per ViewModelStoreOwner, so the factory runs only on first
    // creation. A later change to language or repository does not rebuild the view model.
    val viewModel: NotificationSettingsViewModel = viewModel(
        factory = NotificationSettingsViewModel.factory(language, repository),
    )
    // Collection and the screen run inside this provider's content lambda, so every
    // profileSettingsStringResource call below is made within it for the given language.
    ProfileSettingsStringsProvider(language) {
        // Collection pauses while the lifecycle is below STARTED. The delegated read makes each
        // new state value recompose this block.
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        NotificationSettingsScreen(
            state = state,
            onBack = onBack,
            onRetry = viewModel::load,
            onToggle = viewModel::toggle,
        )
    }
}

/**
 * Stateless, so it can be driven by any state value. The header is drawn above every branch,
 * including loading and error.
 */
@Composable
fun NotificationSettingsScreen(
    state: NotificationSettingsUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onToggle: (NotificationSettingKey, Boolean) -> Unit,
) {
    SettingsPageScaffold(onBack = onBack) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 64.dp),
        ) {
            SettingsPageHeader(
                title = profileSettingsStringResource(R.string.settings_notification_title),
                description = profileSettingsStringResource(R.string.settings_notification_body),
            )
            // Branch order matters. Loading wins even when settings are already present, and the
            // full-page error appears only when nothing was ever loaded. For example,
            // loading=false, failed=true with settings present falls to the content, which then
            // shows the inline error instead.
            when {
                state.loading -> SettingsLoading()
                state.failed && state.settings == null -> SettingsMessage(
                    message = profileSettingsStringResource(R.string.settings_error),
                    actionLabel = profileSettingsStringResource(R.string.settings_retry),
                    onAction = onRetry,
                )

                else -> NotificationContent(state = state, onToggle = onToggle)
            }
        }
    }
}

@Composable
private fun NotificationContent(
    state: NotificationSettingsUiState,
    onToggle: (NotificationSettingKey, Boolean) -> Unit,
) {
    // Reached through the else branch even when settings are null and failed is false; in that
    // case nothing is drawn below the header.
    val settings = state.settings ?: return
    NotificationSection(
        title = profileSettingsStringResource(R.string.settings_notification_app_section),
        body = profileSettingsStringResource(R.string.settings_notification_app_body),
    )
    // Each row's enabled flag is changing == null, so a change to any one key locks all four
    // switches until it clears. The checked value comes only from settings, so a switch moves only
    // once the state's settings change.
    NotificationRow(
        iconRes = R.drawable.ic_settings_system,
        title = profileSettingsStringResource(R.string.settings_notification_system),
        body = profileSettingsStringResource(R.string.settings_notification_system_body),
        checked = settings.systemPush,
        enabled = state.changing == null,
        onCheckedChange = { onToggle(NotificationSettingKey.SystemPush, it) },
    )
    NotificationRow(
        iconRes = R.drawable.ic_settings_pulse,
        title = profileSettingsStringResource(R.string.settings_notification_pulse),
        body = profileSettingsStringResource(R.string.settings_notification_pulse_body),
        checked = settings.matchedPulsePush,
        enabled = state.changing == null,
        onCheckedChange = { onToggle(NotificationSettingKey.MatchedPulsePush, it) },
    )
    NotificationRow(
        iconRes = R.drawable.ic_settings_chat,
        title = profileSettingsStringResource(R.string.settings_notification_chat),
        body = profileSettingsStringResource(R.string.settings_notification_chat_body),
        checked = settings.chatPush,
        enabled = state.changing == null,
        onCheckedChange = { onToggle(NotificationSettingKey.ChatPush, it) },
    )
    // Asymmetric spacing separates the app-push rows from the email section.
    SettingsDivider(modifier = Modifier.padding(top = 24.dp, bottom = 22.dp))
    NotificationSection(
        title = profileSettingsStringResource(R.string.settings_notification_email_section),
        body = profileSettingsStringResource(R.string.settings_notification_email_body),
    )
    NotificationRow(
        iconRes = R.drawable.ic_settings_mail,
        title = profileSettingsStringResource(R.string.settings_notification_email),
        body = profileSettingsStringResource(R.string.settings_notification_email_item_body),
        checked = settings.emailNews,
        enabled = state.changing == null,
        onCheckedChange = { onToggle(NotificationSettingKey.EmailNews, it) },
    )
    // Drawn whenever content is shown, whatever the switch values are.
    RequiredEmailNotice()
    // No retry action here, unlike the full-page error, because the loaded settings stay visible
    // and usable.
    if (state.failed) {
        SettingsMessage(message = profileSettingsStringResource(R.string.settings_error))
    }
}

/**
 * Section heading: a semibold title over a muted supporting line, with 8dp below.
 */
@Composable
private fun NotificationSection(title: String, body: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier.padding(bottom = 8.dp)) {
        PulsingText(
            text = title,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
        )
        PulsingText(
            text = body,
            modifier = Modifier.padding(top = 5.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingListTypography.supporting(),
        )
    }
}

/**
 * The height is fixed at 76dp and the padding is applied after it, so the 10dp top and bottom come
 * out of that height, leaving 56dp for icon, text and switch.
 */
@Composable
private fun NotificationRow(
    iconRes: Int,
    title: String,
    body: String,
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(76.dp)
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SettingsIcon(resId = iconRes)
        // weight(1f) gives the text column all width left by the icon and switch, which pushes the
        // switch to the row's end.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
        ) {
            PulsingText(
                text = title,
                style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold),
            )
            PulsingText(
                text = body,
                modifier = Modifier.padding(top = 2.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingListTypography.supporting(),
            )
        }
        // The row title doubles as the switch's content description, so each switch is announced
        // by its setting name.
        SettingsSourceSwitch(
            checked = checked,
            enabled = enabled,
            contentDescription = title,
            onCheckedChange = onCheckedChange,
        )
    }
    // Follows every row, including the last one in a section, so a section's final row is also
    // followed by a divider.
    SettingsDivider()
}

@Composable
private fun RequiredEmailNotice() {
    // Modifier order matters here. The first padding lies outside the rounded background as
    // margin, and the second lies inside it as spacing around the bullet and text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = 24.dp)
            .background(
                color = MaterialTheme.colorScheme.surface,
                shape = RoundedCornerShape(16.dp),
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The row aligns children to the top, so this 6dp dot sits 7dp below the top edge of the
        // content rather than centred on the whole text block.
        Box(
            modifier = Modifier
                .padding(top = 7.dp)
                .size(6.dp)
                .background(MaterialTheme.colorScheme.onSurfaceVariant, CircleShape),
        )
        PulsingText(
            text = profileSettingsStringResource(R.string.settings_notification_required),
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingListTypography.supporting(),
        )
    }
}

/**
 * Returns a copy in which only the field matching key is replaced; the receiver is left unchanged.
 * For example, settings with chatPush=false passed through with(ChatPush, true) yields
 * chatPush=true with the other three flags as before. The when is used as an expression without
 * else, so every key must have a branch here.
 */
internal fun NotificationSettings.with(
    key: NotificationSettingKey,
    value: Boolean,
): NotificationSettings = when (key) {
    NotificationSettingKey.SystemPush -> copy(systemPush = value)
    NotificationSettingKey.MatchedPulsePush -> copy(matchedPulsePush = value)
    NotificationSettingKey.ChatPush -> copy(chatPush = value)
    NotificationSettingKey.EmailNews -> copy(emailNews = value)
}
