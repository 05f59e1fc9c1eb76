package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer

// Radius choices of the dropdown menu; picking one keeps the current area centre
// (or the default centre) and closes the menu.
@Composable
private fun ColumnScope.radiusMenuItems(
    answer: PulseLocationAnswer,
    copy: PulseCreationCopy,
    onAnswerChange: (PulseLocationAnswer) -> Unit,
    expanded: androidx.compose.runtime.MutableState<Boolean>,
) {
    // toInt drops any fractional part of an option, and the label and the stored radiusM both use
    // that same whole-metre value.
    pulseAreaRadiusOptions.forEach { radius ->
        val radiusMeters = radius.toInt()
        DropdownMenuItem(
            text = { PulsingText(radiusLabel(radiusMeters, copy)) },
            onClick = {
                expanded.value = false
                val current = answer as? PulseLocationAnswer.Area
                val center = current?.center ?: defaultCenter(copy.isPersian)
                onAnswerChange(
                    current?.copy(center = center, radiusM = radiusMeters)
                        ?: PulseLocationAnswer.Area(center = center, radiusM = radiusMeters)
                )
            },
        )
    }
}

@Composable
private fun PulseCenterPin(modifier: Modifier = Modifier) {
    // Centring aligns the disc and its base on one vertical axis.
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .background(PulsingColors.brandGreen),
            contentAlignment = Alignment.Center,
        ) {
            Canvas(modifier = Modifier.size(22.dp)) {
                val width = size.width
                val height = size.height
                val midY = height / 2f
                // Points are fractions of the canvas, and y grows downward: the spike to 0.14
                // rises above the midline and the drop to 0.88 falls below it. On the 22.dp canvas
                // these sit about 3.1.dp and 19.4.dp from the top.
                val cardiogram = Path().apply {
                    moveTo(0f, midY)
                    lineTo(width * 0.28f, midY)
                    lineTo(width * 0.40f, height * 0.14f)
                    lineTo(width * 0.57f, height * 0.88f)
                    lineTo(width * 0.70f, height * 0.31f)
                    lineTo(width * 0.80f, midY)
                    lineTo(width, midY)
                }
                // The path is open and only stroked, never filled. Round caps and joins soften the
                // two flat ends and the sharp peaks.
                drawPath(
                    path = cardiogram,
                    color = Color.White,
                    style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
                )
            }
        }
        Spacer(Modifier.height(5.dp))
        // This small oval under the disc takes onSurface at 26% alpha, so it follows the light or
        // dark theme.
        Box(
            modifier = Modifier
                .width(16.dp)
                .height(4.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.26f)),
        )
    }
}
