/*
 * Wraps the business access dialog preview content in PulseCreateStringsProvider twice, once with
 * English and once with Persian, so the same dialog can be checked under each language's strings.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage

@Suppress("ktlint")
object `ComposableSingletons$PulseBusinessAccessDialogPreviewsKt` {
    internal val `lambda$-1262739702`: @Composable () -> Unit = @Composable {
        // The content lambda is only read when this lambda runs, so it can be declared further
        // down the object.
        PulseCreateStringsProvider(
            language = AppLanguage.English,
            `lambda$450918774`,
        )
    }

    internal val `lambda$-1043891992`: @Composable () -> Unit = @Composable {
        PulseCreateStringsProvider(
            language = AppLanguage.Persian,
            `lambda$539913212`,
        )
    }

    internal val `lambda$450918774`: @Composable () -> Unit = @Composable {
        PulseBusinessAccessDialogPreviewContent()
    }

    internal val `lambda$539913212`: @Composable () -> Unit = @Composable {
        PulseBusinessAccessDialogPreviewContent()
    }
}
