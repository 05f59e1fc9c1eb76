/*
 * Builds the current-location icon once, as a 22-unit vector mapped one-to-one onto 22dp.
 */
package com.app.pulsing.feature.discover.presentation.map

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

// Crosshair with a circle, drawn as a 1.5px round-capped stroke.
val DiscoveryCurrentLocationIcon: ImageVector = ImageVector.Builder(
    name = "DiscoveryCurrentLocation",
    defaultWidth = 22.dp,
    defaultHeight = 22.dp,
    viewportWidth = 22f,
    viewportHeight = 22f
).apply {
    path(
        stroke = SolidColor(Color.Black),
        strokeLineWidth = 1.5f,
        strokeLineCap = StrokeCap.Round
    ) {
        // Ticks on the centre lines at 11 stop at 5 and restart at 17, half a unit short of the
        // circle's edge at 5.5 and 16.5.
        moveTo(11f, 2.5f)
        verticalLineTo(5f)
        moveTo(11f, 17f)
        verticalLineTo(19.5f)
        moveTo(2.5f, 11f)
        horizontalLineTo(5f)
        moveTo(17f, 11f)
        horizontalLineTo(19.5f)
        moveTo(16.5f, 11f)
        // Each quarter circle of radius 5.5 is one cubic curve, with control points 3.038 off the
        // axis, about 0.552 of the radius.
        curveTo(16.5f, 14.038f, 14.038f, 16.5f, 11f, 16.5f)
        curveTo(7.962f, 16.5f, 5.5f, 14.038f, 5.5f, 11f)
        curveTo(5.5f, 7.962f, 7.962f, 5.5f, 11f, 5.5f)
        curveTo(14.038f, 5.5f, 16.5f, 7.962f, 16.5f, 11f)
        close()
    }
}.build()
