/*
 * Renders the notification permission dialog with text taken from string resources in the chosen
 * app language rather than the device locale. The strings are resolved together through a
 * locale-overridden context. Layout direction follows the language's right-to-left flag. Closing
 * the dialog counts as "not now". The two previews show Persian in a light theme and English in a
 * dark theme.
 */
package com.app.pulsing.notifications

import android.content.res.Configuration
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.app.pulsing.R
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialogFrame
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIcons
import com.app.pulsing.core.designsystem.dialog.PulsingDialogTypography
import com.app.pulsing.core.designsystem.dialog.PulsingSplitDialogActions
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import java.util.Locale

@Composable
fun NotificationPermissionDisclosureDialog(
    language: AppLanguage,
    onAllow: () -> Unit,
    onNotNow: () -> Unit,
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // The strings are rebuilt only when the language, context or configuration changes. A device
    // locale or orientation change yields a new configuration, so the strings are read again.
    val copy = remember(language, context, configuration) {
        // Copying the configuration before calling setLocale leaves the ambient configuration
        // untouched. The derived context resolves resources against the given tag. For example,
        // Persian gives Persian strings even on an English device.
        val localizedContext = context.createConfigurationContext(
            Configuration(configuration).apply { setLocale(Locale.forLanguageTag(language.languageTag)) }
        )
        NotificationPermissionCopy(
            title = localizedContext.getString(R.string.notification_permission_title),
            subtitle = localizedContext.getString(R.string.notification_permission_subtitle),
            message = localizedContext.getString(R.string.notification_permission_message),
            allow = localizedContext.getString(R.string.notification_permission_allow),
            notNow = localizedContext.getString(R.string.notification_permission_not_now),
        )
    }

    // Only the resources were localized, so the direction must be set here too. Without this the
    // dialog would keep the device's direction.
    CompositionLocalProvider(
        LocalLayoutDirection provides if (language.isRightToLeft) LayoutDirection.Rtl else LayoutDirection.Ltr,
    ) {
        // onDismissRequest is onNotNow, so back or an outside tap has the same effect as pressing
        // "not now".
        PulsingDialogFrame(
            title = copy.title,
            subtitle = copy.subtitle,
            icon = PulsingDialogIcons.ActionAlert,
            onDismissRequest = onNotNow,
        ) {
            PulsingText(
                text = copy.message,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingDialogTypography.body(),
            )
            Spacer(Modifier.height(12.dp))
            // These arguments are positional: the not-now label comes before the allow label, and
            // the callbacks follow in the same order. Swapping one pair without the other would
            // bind each label to the wrong action.
            PulsingSplitDialogActions(
                copy.notNow,
                copy.allow,
                onNotNow,
                onAllow,
                MaterialTheme.colorScheme.primary,
                MaterialTheme.colorScheme.onPrimary,
            )
        }
    }
}

/**
 * The theme and the dialog get the same language, so the theme's language and the strings' locale
 * match.
 */
@Preview(name = "Notification permission FA Light", showBackground = true)
@Composable
private fun NotificationPermissionPersianLightPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        NotificationPermissionDisclosureDialog(AppLanguage.Persian, {}, {})
    }
}

@Preview(name = "Notification permission EN Dark", showBackground = true)
@Composable
private fun NotificationPermissionEnglishDarkPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        NotificationPermissionDisclosureDialog(AppLanguage.English, {}, {})
    }
}
