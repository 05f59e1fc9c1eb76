/*
 * Renders the contact settings page and the support code card. ContactRoute gets a ViewModel keyed
 * per caller key, clears it when the route leaves composition, and passes its lifecycle-collected
 * state and callbacks to the stateless ContactScreen. ContactScreen shows a header,
 * language-dependent support rows and a security note, then a loading, error or code card
 * depending on the state. Copying writes the code to the clipboard before calling the copied
 * callback, and the card shows the remaining lifetime as a minutes:seconds countdown.
 */
package com.app.pulsing.feature.settings.presentation.info

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.domain.repository.SupportCodeRepository
import com.app.pulsing.feature.settings.presentation.common.SettingsLoading
import com.app.pulsing.feature.settings.presentation.common.SettingsMessage
import com.app.pulsing.feature.settings.presentation.common.SettingsPageHeader
import com.app.pulsing.feature.settings.presentation.common.SettingsPageScaffold
import com.app.pulsing.feature.settings.presentation.profile.ProfileSettingsStringsProvider
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

import java.util.Locale

@Composable
fun ContactRoute(language: AppLanguage, key: Long, repository: SupportCodeRepository, englishTelegramSupportEnabled: Boolean, onBack: () -> Unit) {
    // The store key embeds the caller's key, so a new key value gets a fresh ViewModel while the
    // same key reuses the existing one; language and repository reach it only through the factory.
    val viewModel: ContactViewModel = viewModel(key = "contact-$key", factory = ContactViewModel.factory(language, repository))
    // onDispose runs when the route leaves composition or when the viewModel instance changes, so
    // clear() is called once for each instance that was shown.
    DisposableEffect(viewModel) { onDispose { viewModel.clear() } }
    ProfileSettingsStringsProvider(language) {
        // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED. issue
        // is wired as the retry action, and copied is called after the clipboard write.
        ContactScreen(language, viewModel.uiState.collectAsStateWithLifecycle().value, englishTelegramSupportEnabled, onBack, viewModel::issue, viewModel::copied)
    }
}

@Composable
fun ContactScreen(language: AppLanguage, state: ContactUiState, englishTelegramSupportEnabled: Boolean, onBack: () -> Unit, onRetry: () -> Unit, onCopied: () -> Unit) {
    val uriHandler = LocalUriHandler.current
    val clipboard = LocalClipboardManager.current
    val shouldShowTelegramSupport = shouldShowTelegramSupport(language, englishTelegramSupportEnabled)
    SettingsPageScaffold(onBack) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = 64.dp)) {
            SettingsPageHeader(
                profileSettingsStringResource(R.string.settings_contact_title),
                profileSettingsStringResource(R.string.settings_contact_body)
            )
            // Persian always gets the Telegram row, and other languages get it only when the flag
            // is on; for example, English with the flag off shows no Telegram row.
            if (shouldShowTelegramSupport) {
                SocialRow(
                    R.string.settings_telegram_support,
                    profileSettingsStringResource(R.string.settings_support_handle),
                    R.string.settings_telegram_support_description,
                    R.drawable.ic_settings_telegram
                ) { uriHandler.openUri("https://t.me/example_support") }
            }
            // The Bale row is Persian-only. Because Persian also always shows Telegram, Bale never
            // appears without the Telegram row above it.
            if (language == AppLanguage.Persian) {
                SocialRow(
                    R.string.settings_bale_support,
                    profileSettingsStringResource(R.string.settings_support_handle),
                    R.string.settings_bale_support_description,
                    com.app.pulsing.core.designsystem.R.drawable.bale_logo
                ) { uriHandler.openUri("https://ble.ir/example_support") }
            }
            // The note gets 18dp of top spacing only when the Telegram row is present, so with no
            // support rows it sits directly under the header.
            PulsingText(
                profileSettingsStringResource(R.string.settings_contact_security), color = MaterialTheme.colorScheme.onSurfaceVariant, style = PulsingListTypography.compact(),
                modifier = Modifier.fillMaxWidth().padding(top = if (shouldShowTelegramSupport) 18.dp else 0.dp).background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp)).padding(14.dp)
            )
            // Loading is checked first, so a reload shows the spinner even if an older code is
            // still in the state. A failure or a missing code both fall to the retry message,
            // which leaves the else branch only for a non-null supportCode.
            when {
                state.loading -> SettingsLoading()
                state.failed || state.supportCode == null -> SettingsMessage(
                    profileSettingsStringResource(R.string.settings_error),
                    profileSettingsStringResource(R.string.settings_retry),
                    onRetry
                )
                else -> SupportCodeCard(state) { clipboard.setText(AnnotatedString(state.supportCode.code)); onCopied() }
            }
        }
    }
}

/**
 * This is a pure function of its two inputs, with no composition state, so the same rule can be
 * evaluated outside the UI.
 */
fun shouldShowTelegramSupport(language: AppLanguage, englishTelegramSupportEnabled: Boolean): Boolean =
    language == AppLanguage.Persian || englishTelegramSupportEnabled

@Composable
private fun SupportCodeCard(state: ContactUiState, onCopy: () -> Unit) {
    // This bails out without drawing anything if there is no code; ContactScreen already routes
    // that case to the error message.
    val code = state.supportCode ?: return
    Column(
        Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 24.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(22.dp)).padding(16.dp)
    ) {
        PulsingText(profileSettingsStringResource(R.string.settings_support_code), style = PulsingListTypography.compact().copy(fontWeight = FontWeight.SemiBold))
        // The code row is always laid out left to right, whatever the app language.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // weight(1f) lets the code text take all width left after the 8dp gap and the 52dp
            // copy button.
            Row(Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                PulsingText(
                    code.code,
                    style = MaterialTheme.typography.headlineMedium.copy(fontSize = 24.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.5.sp, textAlign = TextAlign.Center, lineHeight = 36.sp),
                    modifier = Modifier.weight(1f).background(MaterialTheme.colorScheme.background, RoundedCornerShape(16.dp)).padding(horizontal = 14.dp, vertical = 12.dp)
                )
                Box(
                    Modifier.padding(start = 8.dp).size(52.dp).background(MaterialTheme.colorScheme.background, RoundedCornerShape(16.dp)).clickable(role = Role.Button, onClick = onCopy),
                    contentAlignment = Alignment.Center
                ) {
                    // Both the icon and its content description switch on state.copied, so screen
                    // readers announce the same change that is shown visually.
                    Image(
                        painterResource(if (state.copied) R.drawable.ic_settings_check else R.drawable.ic_settings_copy),
                        if (state.copied) profileSettingsStringResource(R.string.settings_code_copied) else profileSettingsStringResource(R.string.settings_copy_code),
                        Modifier.size(20.dp), colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface)
                    )
                }
            }
        }
        PulsingText(profileSettingsStringResource(R.string.settings_support_code_body), color = MaterialTheme.colorScheme.onSurfaceVariant, style = PulsingListTypography.supporting(), modifier = Modifier.padding(top = 8.dp))
        // The expiry line is rebuilt from remainingSeconds on every state update, so the countdown
        // advances only as often as the state emits.
        PulsingText(
            profileSettingsStringResource(R.string.settings_support_expires, formatRemaining(state.remainingSeconds)),
            color = MaterialTheme.colorScheme.onSurfaceVariant, style = PulsingListTypography.compact(),
            modifier = Modifier.padding(top = 4.dp)
        )
    }
}

/**
 * Negative input is clamped to zero and shows as "00:00"; 125 gives "02:05". Minutes are not
 * wrapped into hours, so 3600 gives "60:00". Locale.US keeps the digits ASCII even when the
 * default locale would format them otherwise.
 */
private fun formatRemaining(seconds: Long): String {
    val safe = seconds.coerceAtLeast(0)
    return "%02d:%02d".format(Locale.US, safe / 60, safe % 60)
}
