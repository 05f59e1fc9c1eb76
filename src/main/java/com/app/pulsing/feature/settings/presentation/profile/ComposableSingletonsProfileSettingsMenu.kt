/*
 * Holds two stored parameterless composable lambdas: one draws the notification access warning,
 * the other the logo icon.
 */
package com.app.pulsing.feature.settings.presentation.profile

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ProfileSettingsMenuKt` {
    val `lambda$2001981890`: @Composable () -> Unit = {
        NotificationAccessWarning()
    }

    val `lambda$947089618`: @Composable () -> Unit = {
        PulsingLogoIcon()
    }
}
