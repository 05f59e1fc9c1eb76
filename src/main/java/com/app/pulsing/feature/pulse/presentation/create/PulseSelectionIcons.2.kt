package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

/**
 * Builds a square icon at 22dp on a 24-unit viewport, so path coordinates scale by 22/24 (12 units
 * ≈ 11dp).
 */
private fun sourceIcon(
    name: String,
    defaultSize: Int = 22,
    viewportSize: Float = 24f,
    content: ImageVector.Builder.() -> Unit,
): ImageVector {
    return ImageVector.Builder(
        name = name,
        defaultWidth = defaultSize.dp,
        defaultHeight = defaultSize.dp,
        viewportWidth = viewportSize,
        viewportHeight = viewportSize,
    ).apply(content).build()
}

/**
 * Adds an unfilled black stroke with round caps and joins; width is in viewport units, so 1.5
 * draws about 1.375dp.
 */
private fun ImageVector.Builder.stroke(pathData: String, width: Float = 1.5f) {
    addPath(
        pathData = PathParser().parsePathString(pathData).toNodes(),
        stroke = SolidColor(Color.Black),
        strokeLineWidth = width,
        strokeLineCap = StrokeCap.Round,
        strokeLineJoin = StrokeJoin.Round,
    )
}
