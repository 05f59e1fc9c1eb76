/*
 * Shows the acknowledgement dialog for a first created pulse: a vector icon, a localized title,
 * subtitle and message, a divider and one dismiss action. All text is read from the ambient
 * LocalPulseCreateStrings, which the previews supply through PulseCreateStringsProvider. Closing
 * the frame and pressing the action both call the same onDismiss.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingHorizontalDivider
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.dialog.PulsingDialogAcknowledgementAction
import com.app.pulsing.core.designsystem.dialog.PulsingDialogFrame
import com.app.pulsing.core.designsystem.dialog.PulsingDialogTypography

/**
 * Built once when the file loads. The 20 by 20 viewport matches the 20 dp default size, so one
 * path unit equals one dp.
 */
private val FirstPulseSuccessIcon: ImageVector =
    ImageVector.Builder(
        name = "FirstPulseSuccess",
        defaultWidth = 20.dp,
        defaultHeight = 20.dp,
        viewportWidth = 20f,
        viewportHeight = 20f
    ).apply {
        // Heartbeat trace: a flat line from x 2.5 to 5.5 at y 10, a rise to y 6.7, a drop to y
        // 13.3 and a return to y 10, which runs on to x 17.5.
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.4f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round
        ) {
            moveTo(2.5f, 10f)
            horizontalLineTo(5.5f)
            lineTo(7f, 6.7f)
            lineTo(9.5f, 13.3f)
            lineTo(11.2f, 9.2f)
            lineTo(12.6f, 10f)
            horizontalLineTo(17.5f)
        }
        // Small check mark in the top right, from 13.5,4.7 down to 14.8,6 and up to 17.5,3.3,
        // drawn with a slightly thinner stroke than the trace.
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.35f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round
        ) {
            moveTo(13.5f, 4.7f)
            lineTo(14.8f, 6f)
            lineTo(17.5f, 3.3f)
        }
    }.build()

@Composable
internal fun FirstPulseSuccessDialog(
    onDismiss: () -> Unit
) {
    val strings = LocalPulseCreateStrings.current
    PulsingDialogFrame(
        title = strings.get(PulseCreateText.FirstPulseSuccessTitle),
        subtitle = strings.get(PulseCreateText.FirstPulseSuccessSubtitle),
        icon = FirstPulseSuccessIcon,
        modifier = Modifier.widthIn(max = 342.dp),
        onClose = onDismiss
    ) {
        // TextAlign.Start follows layout direction, so in right-to-left languages such as Persian
        // the body sits on the right.
        PulsingText(
            text = strings.get(PulseCreateText.FirstPulseSuccessMessage),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingDialogTypography.body(),
            textAlign = TextAlign.Start
        )
        PulsingHorizontalDivider(modifier = Modifier.padding(top = 18.dp))
        // align(Alignment.Start) puts the button at the leading edge below the divider rather than
        // stretching or centering it.
        PulsingDialogAcknowledgementAction(
            label = strings.get(PulseCreateText.FirstPulseSuccessDismiss),
            onClick = onDismiss,
            modifier = Modifier
                .align(Alignment.Start)
                .padding(top = 16.dp)
        )
    }
}
