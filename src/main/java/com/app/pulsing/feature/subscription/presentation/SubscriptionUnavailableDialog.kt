/*
 * Shows a full-width modal saying checkout is unavailable, filled from a
 * BillingUnavailableDialog's title, description and dismiss label. The dialog's dismiss request,
 * the scrim's onClick and the acknowledgement action all call the same onDismiss, so the caller
 * decides whether the dialog stays shown.
 */
package com.app.pulsing.feature.subscription.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogAcknowledgementAction
import com.app.pulsing.core.designsystem.dialog.PulsingDialogScrim
import com.app.pulsing.core.designsystem.dialog.PulsingDialogTypography
import com.app.pulsing.feature.subscription.domain.model.BillingUnavailableDialog

@Composable
internal fun SubscriptionUnavailableDialog(
    model: BillingUnavailableDialog,
    onDismiss: () -> Unit,
) {
    // usePlatformDefaultWidth = false drops the platform's default dialog width, so the content
    // inside sets the width.
    PulsingDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        PulsingDialogScrim(onClick = onDismiss) {
            // Tonal and shadow elevation are both zero, so the card keeps exactly
            // colorScheme.surface with no tint or shadow.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(26.dp),
                color = MaterialTheme.colorScheme.surface,
                tonalElevation = 0.dp,
                shadowElevation = 0.dp,
            ) {
                // The 18.dp padding keeps the title, description and action away from the card's
                // rounded edge.
                Column(modifier = Modifier.padding(18.dp)) {
                    PulsingText(
                        text = model.title,
                        style = PulsingDialogTypography.title(),
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    // Modifier order matters here: the top 12.dp sits outside the rounded
                    // surfaceVariant background, and the 14.dp applied after it insets the text
                    // inside that background.
                    PulsingText(
                        text = model.description,
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .background(
                                MaterialTheme.colorScheme.surfaceVariant,
                                RoundedCornerShape(18.dp),
                            )
                            .padding(14.dp),
                        style = PulsingDialogTypography.body(),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    PulsingDialogAcknowledgementAction(
                        label = model.dismissLabel,
                        onClick = onDismiss,
                        modifier = Modifier.padding(top = 16.dp),
                    )
                }
            }
        }
    }
}
