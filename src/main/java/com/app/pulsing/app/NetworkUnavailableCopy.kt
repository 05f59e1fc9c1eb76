/*
 * Resolves the network-unavailable dialog's language and layout direction, then renders the dialog
 * with text read from a context set to that language. resolveNetworkUnavailableDialogPresentation
 * picks the language from the distribution channel. AppNetworkUnavailableDialog then gives its
 * content a localized context and the matching layout direction, and fills the dialog through
 * networkUnavailableCopy. Both composables cache their localized context keyed on the base context
 * and language, so strings are re-read only when either changes.
 */
package com.app.pulsing.app

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.app.pulsing.R
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.dialog.NetworkUnavailableDialog
import java.util.Locale

/**
 * Holds the six resolved strings, so the dialog receives plain text rather than resource ids.
 */
internal data class NetworkUnavailableCopy(
    val title: String,
    val subtitle: String,
    val message: String,
    val suggestionTitle: String,
    val suggestionMessage: String,
    val actionLabel: String
)

@Composable
internal fun networkUnavailableCopy(language: AppLanguage): NetworkUnavailableCopy {
    val context = LocalContext.current
    /**
     * When called inside AppNetworkUnavailableDialog, the context here is already localized, and
     * setting the same locale again yields the same strings.
     */
    return remember(context, language) {
        val localizedContext = context.localizedFor(language)
        NetworkUnavailableCopy(
            title = localizedContext.text(R.string.network_unavailable_title),
            subtitle = localizedContext.text(R.string.network_unavailable_subtitle),
            message = localizedContext.text(R.string.network_unavailable_message),
            suggestionTitle = localizedContext.text(R.string.network_unavailable_suggestion_title),
            suggestionMessage = localizedContext.text(R.string.network_unavailable_suggestion_message),
            actionLabel = localizedContext.text(R.string.network_unavailable_action)
        )
    }
}

internal fun resolveNetworkUnavailableDialogPresentation(
    distributionChannel: AppDistributionChannel,
    currentLanguage: AppLanguage,
    lockedLanguage: AppLanguage?
): NetworkUnavailableDialogPresentation {
    // Google Play builds use the locked language, falling back to English.
    val language = if (distributionChannel == AppDistributionChannel.GooglePlay) {
        lockedLanguage ?: AppLanguage.English
    } else {
        // Other channels follow the current app language and ignore lockedLanguage even when it is
        // non-null.
        currentLanguage
    }
    return NetworkUnavailableDialogPresentation(
        language = language,
        layoutDirection = if (language.isRightToLeft) LayoutDirection.Rtl else LayoutDirection.Ltr
    )
}

@Composable
internal fun AppNetworkUnavailableDialog(
    presentation: NetworkUnavailableDialogPresentation,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: (() -> Unit)?
) {
    val context = LocalContext.current
    val localizedContext = remember(context, presentation.language) {
        context.localizedFor(presentation.language)
    }
    // Content below reads these provided values instead of the device defaults, so its text and
    // mirroring match the presentation language.
    CompositionLocalProvider(
        LocalContext provides localizedContext,
        LocalLayoutDirection provides presentation.layoutDirection
    ) {
        val copy = networkUnavailableCopy(presentation.language)
        NetworkUnavailableDialog(
            title = copy.title,
            subtitle = copy.subtitle,
            message = copy.message,
            suggestionTitle = copy.suggestionTitle,
            suggestionMessage = copy.suggestionMessage,
            primaryActionLabel = copy.actionLabel,
            onPrimaryAction,
            onSecondaryAction
        )
    }
}

fun Context.text(@StringRes resId: Int): String = getString(resId)

fun Context.localizedFor(language: AppLanguage): Context {
    // Copying the existing configuration keeps every other setting and changes only the locale;
    // createConfigurationContext returns a new context and leaves the receiver untouched.
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(Locale.forLanguageTag(language.languageTag))
    return createConfigurationContext(configuration)
}
