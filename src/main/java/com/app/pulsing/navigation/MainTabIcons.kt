/*
 * Builds five outline icons for the main tabs from vector path commands. Each one is built once,
 * when MainTabIcons is first accessed. All of them share outlineIcon, so they have the same 22 by
 * 22 box and stroke style. Coordinates are in viewport units, with y growing downward.
 */
package com.app.pulsing.navigation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

internal object MainTabIcons {
    /**
     * Draws a near-circle of radius 6.5 centred on 10,10 from four curves, then a handle from
     * 14.6,14.6 to 19,19.
     */
    val Discover: ImageVector = outlineIcon("Discover") {
        moveTo(10f, 3.5f)
        curveTo(6.4f, 3.5f, 3.5f, 6.4f, 3.5f, 10f)
        curveTo(3.5f, 13.6f, 6.4f, 16.5f, 10f, 16.5f)
        curveTo(13.6f, 16.5f, 16.5f, 13.6f, 16.5f, 10f)
        curveTo(16.5f, 6.4f, 13.6f, 3.5f, 10f, 3.5f)
        moveTo(14.6f, 14.6f)
        lineTo(19f, 19f)
    }

    /**
     * The upper speech bubble closes with close(), while the lower outline starting at 8,12 is
     * left open; the two short strokes at y 6.5 and 9 sit inside the upper bubble.
     */
    val Chat: ImageVector = outlineIcon("Chat") {
        moveTo(3f, 4.5f)
        curveTo(3f, 3.1f, 4.1f, 2f, 5.5f, 2f)
        horizontalLineTo(13.5f)
        curveTo(14.9f, 2f, 16f, 3.1f, 16f, 4.5f)
        verticalLineTo(9.5f)
        curveTo(16f, 10.9f, 14.9f, 12f, 13.5f, 12f)
        horizontalLineTo(8f)
        lineTo(3.5f, 15f)
        verticalLineTo(11.2f)
        curveTo(3.2f, 10.7f, 3f, 10.1f, 3f, 9.5f)
        close()
        moveTo(8f, 12f)
        horizontalLineTo(13.5f)
        curveTo(14.9f, 12f, 16f, 13.1f, 16f, 14.5f)
        verticalLineTo(15.5f)
        curveTo(16f, 16.9f, 14.9f, 18f, 13.5f, 18f)
        horizontalLineTo(9f)
        lineTo(5.5f, 20f)
        verticalLineTo(17.4f)
        curveTo(4.6f, 16.9f, 4f, 16.2f, 4f, 15.5f)
        verticalLineTo(14f)
        moveTo(7f, 6.5f)
        horizontalLineTo(11f)
        moveTo(7f, 9f)
        horizontalLineTo(9.5f)
    }

    /**
     * Draws one open polyline from x 1 to x 21 that rises to y 4 and falls to y 18, with a flat
     * segment at y 11 on each side.
     */
    val Pulse: ImageVector = outlineIcon("Pulse") {
        moveTo(1f, 11f)
        horizontalLineTo(5f)
        lineTo(7.5f, 4f)
        lineTo(11.5f, 18f)
        lineTo(14f, 9f)
        lineTo(16f, 11f)
        horizontalLineTo(21f)
    }

    /**
     * Draws two closed rectangles spanning x 3 to 19, at y 4 to 9 and y 12 to 17, each with two
     * short strokes along its middle line.
     */
    val MyPulses: ImageVector = outlineIcon("MyPulses") {
        moveTo(3f, 4f)
        horizontalLineTo(19f)
        verticalLineTo(9f)
        horizontalLineTo(3f)
        close()
        moveTo(3f, 12f)
        horizontalLineTo(19f)
        verticalLineTo(17f)
        horizontalLineTo(3f)
        close()
        moveTo(6f, 6.5f)
        horizontalLineTo(9f)
        moveTo(11f, 6.5f)
        horizontalLineTo(15f)
        moveTo(6f, 14.5f)
        horizontalLineTo(8f)
        moveTo(10f, 14.5f)
        horizontalLineTo(15f)
    }

    /**
     * Draws a head circle of radius 3.5 centred on 11,7.5 and an open shoulder arc from 3,20 up to
     * 11,13 and back down to 19,20.
     */
    val Profile: ImageVector = outlineIcon("Profile") {
        moveTo(11f, 4f)
        curveTo(9.1f, 4f, 7.5f, 5.6f, 7.5f, 7.5f)
        curveTo(7.5f, 9.4f, 9.1f, 11f, 11f, 11f)
        curveTo(12.9f, 11f, 14.5f, 9.4f, 14.5f, 7.5f)
        curveTo(14.5f, 5.6f, 12.9f, 4f, 11f, 4f)
        moveTo(3f, 20f)
        curveTo(3f, 16.1f, 6.6f, 13f, 11f, 13f)
        curveTo(15.4f, 13f, 19f, 16.1f, 19f, 20f)
    }
}

/**
 * Runs the caller's lambda on a fresh PathBuilder and adds the resulting nodes as a single path
 * with a stroke and no fill.
 */
private fun outlineIcon(name: String, path: PathBuilder.() -> Unit): ImageVector {
    // The 22 dp default size matches the 22-unit viewport, so one path unit draws as one dp.
    return ImageVector.Builder(name, 22.dp, 22.dp, 22f, 22f).apply {
        val pathBuilder = PathBuilder()
        pathBuilder.path()
        // Draws a black 1.5-unit stroke with round caps and joins, which gives open paths such as
        // Pulse rounded ends.
        addPath(
            pathData = pathBuilder.nodes,
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.5f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round
        )
    }.build()
}
