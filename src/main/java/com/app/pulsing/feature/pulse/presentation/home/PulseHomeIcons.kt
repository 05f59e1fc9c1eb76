/*
 * Defines the home screen's line icons. Each icon passes its path commands to outlineIcon, which
 * builds a square ImageVector whose dp size equals its viewport. The path is drawn as a black
 * stroke with round caps and no fill. All three icons are built once, on first use of the object.
 */
package com.app.pulsing.feature.pulse.presentation.home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

internal object PulseHomeIcons {
    val pulse: ImageVector = outlineIcon(
        name = "PulseHomePulse",
        viewportWidth = 18f,
    ) {
        // A pulse trace in the 18-unit box: flat at y 9, then up to 3.5, down to 14.5 and flat
        // again.
        moveTo(1f, 9f)
        horizontalLineTo(4f)
        lineTo(6f, 3.5f)
        lineTo(9.5f, 14.5f)
        lineTo(12f, 7f)
        lineTo(13.5f, 11f)
        horizontalLineTo(17f)
    }

    val add: ImageVector = outlineIcon(
        name = "PulseHomeAdd",
        viewportWidth = 16f,
    ) {
        // A plus centred at 8, with each bar running from 3 to 13.
        moveTo(8f, 3f)
        verticalLineTo(13f)
        moveTo(3f, 8f)
        horizontalLineTo(13f)
    }

    val upgrade: ImageVector = outlineIcon(
        name = "PulseHomeUpgrade",
        viewportWidth = 16f,
    ) {
        // An upward arrow: a shaft from y 12.5 to 3.5, then a chevron meeting at its tip.
        moveTo(8f, 12.5f)
        verticalLineTo(3.5f)
        moveTo(4.5f, 7f)
        lineTo(8f, 3.5f)
        lineTo(11.5f, 7f)
    }
}

private fun outlineIcon(
    name: String,
    viewportWidth: Float,
    builder: PathBuilder.() -> Unit,
): ImageVector =
    ImageVector.Builder(
        name = name,
        defaultWidth = viewportWidth.dp,
        defaultHeight = viewportWidth.dp,
        viewportWidth = viewportWidth,
        viewportHeight = viewportWidth,
    ).apply {
        addPath(
            pathData = PathBuilder().apply(builder).nodes,
            fill = null,
            stroke = SolidColor(Color.Black),
            strokeLineWidth = if (viewportWidth <= 18f) 1.5f else 1.35f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        )
    }.build()
