/*
 * Shows a centered modal card with an icon-and-title header, a divider, a message and one
 * acknowledgement button, all texts taken from LocalPulseCreateStrings. PulseBusinessAccessDialog
 * hosts the layout inside PulsingDialog. Back press, tap outside, the scrim click and the button
 * all call the same onDismiss. The layout composable is public and its onDismiss defaults to a
 * no-op, so it can be rendered without the dialog host. The card color depends on which background
 * the current theme uses.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogAcknowledgementAction
import com.app.pulsing.core.designsystem.dialog.PulsingDialogScrim
import com.app.pulsing.core.designsystem.dialog.PulsingDialogTypography
import com.app.pulsing.core.designsystem.theme.PulsingColors

@Composable
fun PulseBusinessAccessDialog(onDismiss: () -> Unit) {
    PulsingDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        PulseBusinessAccessDialogLayout(onDismiss = onDismiss)
    }
}

@Composable
fun PulseBusinessAccessDialogLayout(
    onDismiss: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Every text in the card is looked up here by a PulseCreateText key, so the wording follows
    // whatever strings the composition provides.
    val strings = LocalPulseCreateStrings.current

    // The scrim centers the card, and tapping it also calls onDismiss.
    PulsingDialogScrim(
        onClick = onDismiss,
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // widthIn followed by fillMaxWidth makes the card take the full available width up to
        // 320dp. A 280dp area gives a 280dp card, and a 400dp area gives 320dp. Zero tonal
        // elevation keeps the color from dialogSurfaceColor untinted.
        Surface(
            modifier = Modifier
                .widthIn(max = 320.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            color = dialogSurfaceColor(),
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
        ) {
            Column(modifier = Modifier.padding(18.dp)) {
                PulseBusinessDialogHeader(title = strings.get(PulseCreateText.BusinessDialogTitle))
                // The padding comes before height and background, so the 1dp colored line sits
                // 14dp below the header and 12dp above the message.
                Spacer(
                    modifier = Modifier
                        .padding(top = 14.dp, bottom = 12.dp)
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(PulsingColors.businessPremiumDialogDivider)
                )
                PulsingText(
                    text = strings.get(PulseCreateText.BusinessDialogMessage),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = PulsingDialogTypography.body(),
                    textAlign = TextAlign.Start
                )
                PulsingDialogAcknowledgementAction(
                    label = strings.get(PulseCreateText.BusinessDialogDismiss),
                    onClick = onDismiss,
                    modifier = Modifier.padding(top = 16.dp)
                )
            }
        }
    }
}

@Composable
private fun PulseBusinessDialogHeader(title: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .background(PulsingColors.businessPremiumDialogIconContainer),
            contentAlignment = Alignment.Center
        ) {
            // The icon is decorative and has no content description, because the title beside it
            // carries the meaning.
            Icon(
                imageVector = PulseCreateIcons.Premium,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = PulsingColors.businessPremiumDialogIcon
            )
        }
        PulsingText(
            text = title,
            modifier = Modifier.padding(start = 10.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = PulsingDialogTypography.title(),
            textAlign = TextAlign.Start
        )
    }
}

@Composable
private fun dialogSurfaceColor(): Color {
    // This is an exact color equality check. Only a theme background equal to
    // PulsingColors.lightBackground gets the dedicated dialog surface. Any other background value
    // falls back to colorScheme.surface.
    return if (MaterialTheme.colorScheme.background == PulsingColors.lightBackground) {
        PulsingColors.businessPremiumDialogSurface
    } else {
        MaterialTheme.colorScheme.surface
    }
}
