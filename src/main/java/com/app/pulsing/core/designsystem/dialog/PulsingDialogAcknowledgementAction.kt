/*
 * Renders a pill-shaped, flat, brand-green button whose content is an optional 16dp white alert
 * icon followed by the label in white text, placed 6dp apart. The caller supplies the click
 * handler and any extra modifier, and the button keeps no state of its own.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors

@Composable
fun PulsingDialogAcknowledgementAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showAlertIcon: Boolean = true,
) {
    // A 100dp corner radius is more than half of the 40dp height, so both ends come out fully
    // round. Elevation is set to zero for the default, pressed and focused states, so the button
    // stays flat in them.
    Button(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minHeight = 40.dp),
        shape = RoundedCornerShape(100.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = PulsingColors.brandGreen,
            contentColor = Color.White,
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            focusedElevation = 0.dp,
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 7.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When this is false the row holds only the text. spacedBy puts gaps only between
            // children, so the 6dp gap is then left out.
            if (showAlertIcon) {
                DialogIcon(
                    icon = PulsingDialogIcons.ActionAlert,
                    modifier = Modifier.size(16.dp),
                    tint = Color.White,
                )
            }
            // The text colour is set to white here as well, which matches the icon tint and the
            // button's contentColor.
            PulsingText(
                text = label,
                color = Color.White,
                style = PulsingDialogTypography.action(),
            )
        }
    }
}
