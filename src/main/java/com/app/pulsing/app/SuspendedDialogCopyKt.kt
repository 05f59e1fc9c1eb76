/*
 * Supplies the suspended dialog's text in a chosen language by reading six string resources
 * through a context localized for that language.
 */
@file:JvmName("SuspendedDialogCopyKt")

package com.app.pulsing.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.app.pulsing.R
import com.app.pulsing.core.common.AppLanguage

@Composable
internal fun suspendedDialogCopy(language: AppLanguage): SuspendedDialogCopy {
    val context = LocalContext.current
    // Keyed on context and language, so the strings are read again only when either changes, not
    // on each recomposition.
    return remember(context, language) {
        val localized = context.localizedFor(language)
        SuspendedDialogCopy(
            title = localized.text(R.string.suspended_title),
            subtitle = localized.text(R.string.suspended_subtitle),
            message = localized.text(R.string.suspended_message),
            action = localized.text(R.string.suspended_action),
            telegram = localized.text(R.string.suspended_telegram),
            bale = localized.text(R.string.suspended_bale),
        )
    }
}
