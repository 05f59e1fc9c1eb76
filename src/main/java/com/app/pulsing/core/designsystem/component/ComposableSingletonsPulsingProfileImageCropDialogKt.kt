/*
 * Keeps the two zoom button labels as shared composable lambdas, each rendering one symbol through
 * PulsingText in the titleLarge typography style.
 */
package com.app.pulsing.core.designsystem.component

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Both vals are initialized once, together with this object.
 */
internal object `ComposableSingletons$PulsingProfileImageCropDialogKt` {
    // Zoom-out button label
    internal val `lambda$-1037375258`: @Composable () -> Unit = {
        PulsingText("\u2212", style = MaterialTheme.typography.titleLarge)
    }

    // Zoom-in button label
    internal val `lambda$458352541`: @Composable () -> Unit = {
        PulsingText("+", style = MaterialTheme.typography.titleLarge)
    }
}
