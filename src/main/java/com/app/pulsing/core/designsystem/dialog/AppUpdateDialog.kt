/*
 * Shows an app update prompt inside PulsingDialogFrame. The prompt has a message followed by a
 * tinted card holding a version label, the version and a description. AppUpdateDialog first passes
 * its callbacks through resolveAppUpdateDialogActions, which clears the dismiss callback when the
 * update is required. It then hands the resolved actions to the frame and places
 * AppUpdateDialogBody as the frame's content. The required flag also switches the frame icon from
 * Update to ShieldUpdate.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingFontFamilies

/**
 * onDismiss has no default and must be passed, though it may be null, while the secondary label
 * and callback default to null. For example, required = true with a non-null onDismiss still gives
 * the frame onDismiss = null.
 */
@Composable
fun AppUpdateDialog(
    title: String,
    subtitle: String,
    message: String,
    versionLabel: String,
    version: String,
    versionDescription: String,
    primaryActionLabel: String,
    onPrimaryAction: () -> Unit,
    onDismiss: (() -> Unit)?,
    secondaryActionLabel: String? = null,
    onSecondaryAction: (() -> Unit)? = null,
    required: Boolean = false,
) {
    // Every action reaches the frame only through this result, so the required rule is applied in
    // one place.
    val actions = resolveAppUpdateDialogActions(
        required = required,
        primaryActionLabel = primaryActionLabel,
        onPrimaryAction = onPrimaryAction,
        onDismiss = onDismiss,
        secondaryActionLabel = secondaryActionLabel,
        onSecondaryAction = onSecondaryAction,
    )

    // The primary button icon is always ActionAlert, whether or not the update is required.
    PulsingDialogFrame(
        title = title,
        subtitle = subtitle,
        icon = if (required) PulsingDialogIcons.ShieldUpdate else PulsingDialogIcons.Update,
        primaryText = actions.primaryActionLabel,
        onPrimary = actions.onPrimaryAction,
        primaryIcon = PulsingDialogIcons.ActionAlert,
        onDismiss = actions.onDismiss,
        secondaryActionText = actions.secondaryActionLabel,
        onSecondaryAction = actions.onSecondaryAction,
    ) {
        AppUpdateDialogBody(
            message = message,
            versionLabel = versionLabel,
            version = version,
            versionDescription = versionDescription,
        )
    }
}

/** A required update drops the dismiss action so the dialog cannot be closed. */
internal fun resolveAppUpdateDialogActions(
    required: Boolean,
    primaryActionLabel: String,
    onPrimaryAction: () -> Unit,
    onDismiss: (() -> Unit)?,
    secondaryActionLabel: String?,
    onSecondaryAction: (() -> Unit)?,
): AppUpdateDialogActions =
    if (required) {
        // Only onDismiss differs between the two branches. Labels and the secondary pair pass
        // through unchanged, even a secondary label given without a callback.
        AppUpdateDialogActions(
            primaryActionLabel = primaryActionLabel,
            onPrimaryAction = onPrimaryAction,
            onDismiss = null,
            secondaryActionLabel = secondaryActionLabel,
            onSecondaryAction = onSecondaryAction,
        )
    } else {
        AppUpdateDialogActions(
            primaryActionLabel = primaryActionLabel,
            onPrimaryAction = onPrimaryAction,
            onDismiss = onDismiss,
            secondaryActionLabel = secondaryActionLabel,
            onSecondaryAction = onSecondaryAction,
        )
    }

/**
 * Emits the message and the card as two siblings with no wrapping layout of its own, so their
 * arrangement comes from the slot that hosts it.
 */
@Composable
fun AppUpdateDialogBody(
    message: String,
    versionLabel: String,
    version: String,
    versionDescription: String,
) {
    // The message and the description use the body style with the persian font family, while the
    // version row keeps the supporting style's font.
    PulsingText(
        text = message,
        style = PulsingDialogTypography.body().copy(fontFamily = PulsingFontFamilies.persian),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
    // Modifier order matters here. The top padding of 14dp sits outside the background as a gap,
    // while the final 14dp padding insets the content within the rounded 18dp surface.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 14.dp)
            .background(
                color = MaterialTheme.colorScheme.surfaceVariant,
                shape = RoundedCornerShape(18.dp),
            )
            .padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) gives the label all width left after the version, which pushes the
            // version to the far end of the row.
            PulsingText(
                text = versionLabel,
                modifier = Modifier.weight(1f),
                style = PulsingDialogTypography.supporting(),
            )
            PulsingText(
                text = version,
                style = PulsingDialogTypography.supporting(),
            )
        }
        // The 7dp top padding separates the description from the version row.
        PulsingText(
            text = versionDescription,
            modifier = Modifier.padding(top = 7.dp),
            style = PulsingDialogTypography.body().copy(fontFamily = PulsingFontFamilies.persian),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
