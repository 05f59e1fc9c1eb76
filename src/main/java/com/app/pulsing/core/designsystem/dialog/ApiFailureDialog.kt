/*
 * Shows an API failure as a dialog built from an ApiFailureDialogModel. The title, subtitle and
 * action labels go to PulsingDialogFrame, which gets an error icon and a retry primary action with
 * a 16 dp alert icon. The body shows the model message, then a rounded panel that repeats the
 * title and message in the smaller supporting style.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingText

/**
 * onDismiss and onSecondaryAction default to null and are passed through to the frame unchanged.
 */
@Composable
fun ApiFailureDialog(
    model: ApiFailureDialogModel,
    onRetry: () -> Unit,
    onDismiss: (() -> Unit)? = null,
    onSecondaryAction: (() -> Unit)? = null,
) {
    PulsingDialogFrame(
        title = model.title,
        subtitle = model.subtitle,
        icon = PulsingDialogIcons.Error,
        primaryText = model.primaryActionLabel,
        onPrimary = onRetry,
        primaryIcon = PulsingDialogIcons.ActionAlert,
        primaryIconSize = 16.dp,
        secondaryActionText = model.secondaryActionLabel,
        onSecondaryAction = onSecondaryAction,
        onDismiss = onDismiss,
    ) {
        PulsingText(
            text = model.message,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingDialogTypography.body(),
        )

        // The top padding comes before background, so it leaves a 14 dp gap above the panel. The
        // final padding is inside the background and insets the text.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 14.dp)
                .background(
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    shape = RoundedCornerShape(18.dp),
                )
                .padding(14.dp),
        ) {
            // The panel shows model.title again, so the title appears both in the dialog header
            // and here.
            PulsingText(
                text = model.title,
                style = PulsingDialogTypography.supporting(),
            )
            PulsingText(
                text = model.message,
                modifier = Modifier.padding(top = 5.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingDialogTypography.supporting(),
            )
        }
    }
}
