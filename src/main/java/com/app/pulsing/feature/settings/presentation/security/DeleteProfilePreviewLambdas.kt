/*
 * Supplies two PreviewDialog previews, one given "deleteme" and one given an empty string.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.runtime.Composable

internal object DeleteProfilePreviewLambdas {
    val deleteMePreview: @Composable () -> Unit = { PreviewDialog("deleteme") }
    val emptyTitlePreview: @Composable () -> Unit = { PreviewDialog("") }
}
