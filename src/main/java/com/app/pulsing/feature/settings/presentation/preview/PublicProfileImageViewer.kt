/*
 * Wraps the design-system profile image viewer for the settings feature. The image path,
 * description and dismiss callback pass through unchanged, and a back label is added from
 * profileSettingsStringResource. There are two entry points, one for the full viewer and one for
 * its content variant, and the previews in this package use the content variant.
 */
package com.app.pulsing.feature.settings.presentation.preview

import androidx.compose.runtime.Composable
import com.app.pulsing.core.designsystem.component.PulsingProfileImageViewer
import com.app.pulsing.core.designsystem.component.PulsingProfileImageViewerContent
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

/**
 * Both wrappers read the back label from the same settings_back resource, so changing that string
 * changes the label in both.
 */
@Composable
fun PublicProfileImageViewer(
    imageUrl: String?,
    contentDescription: String?,
    onDismiss: () -> Unit,
) {
    PulsingProfileImageViewer(
        imagePath = imageUrl,
        contentDescription = contentDescription,
        backContentDescription = profileSettingsStringResource(R.string.settings_back),
        onDismiss = onDismiss,
    )
}

@Composable
fun PublicProfileImageViewerContent(
    imageUrl: String?,
    contentDescription: String?,
    onDismiss: () -> Unit,
) {
    // Same arguments as the wrapper above; the image description and close label are supplied here.
    PulsingProfileImageViewerContent(
        imagePath = imageUrl,
        contentDescription = contentDescription,
        backContentDescription = profileSettingsStringResource(R.string.settings_back),
        onDismiss = onDismiss,
    )
}
