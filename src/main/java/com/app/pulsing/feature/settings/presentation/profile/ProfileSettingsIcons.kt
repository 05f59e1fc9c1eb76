/*
 * Builds an 18×18 dp icon for the profile settings screen from two black, unfilled, stroked paths.
 * The first path draws a rounded bulb outline with two horizontal base strokes below it. The
 * second draws three short rays above it. Being a property initializer, the vector is built once,
 * when the object is first used.
 */
package com.app.pulsing.feature.settings.presentation.profile

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

internal object ProfileSettingsIcons {
    val Idea: ImageVector =
        ImageVector.Builder(
            name = "ProfileSettingsIdea",
            defaultWidth = 18.dp,
            defaultHeight = 18.dp,
            viewportWidth = 18f,
            viewportHeight = 18f,
        ).apply {
            path(
                fill = null,
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.25f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                pathFillType = PathFillType.NonZero,
            ) {
                moveTo(6.3f, 12.2f)
                horizontalLineTo(11.7f)
                moveTo(6.8f, 14.4f)
                horizontalLineTo(11.2f)
                moveTo(9.0f, 2.4f)
                // The relative arcs and curves run left and down to (6.6, 9.8), across a neck at y
                // 11.5 from x 7.6 to 10.4, and back up to (9, 2.4). The outline is therefore
                // mirror-symmetric about x = 9, and close() ends on the starting point.
                arcToRelative(4.1f, 4.1f, 0f, isMoreThanHalf = false, isPositiveArc = false, -2.4f, 7.4f)
                curveToRelative(0.6f, 0.45f, 0.9f, 1.05f, 1.0f, 1.7f)
                horizontalLineToRelative(2.8f)
                curveToRelative(0.1f, -0.65f, 0.4f, -1.25f, 1.0f, -1.7f)
                arcToRelative(4.1f, 4.1f, 0f, isMoreThanHalf = false, isPositiveArc = false, -2.4f, -7.4f)
                close()
            }
            // Each ray is a separate single-segment subpath, so the Miter join has no corners to
            // shape.
            path(
                fill = null,
                stroke = SolidColor(Color.Black),
                strokeLineWidth = 1.15f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Miter,
                pathFillType = PathFillType.NonZero,
            ) {
                // There is one vertical ray at the top centre, x = 9, and two diagonal rays
                // mirrored about x = 9: from 3.7 to 4.25 and from 14.3 to 13.75.
                moveTo(9.0f, 1.0f)
                verticalLineTo(1.8f)
                moveTo(3.7f, 3.2f)
                lineTo(4.25f, 3.75f)
                moveTo(14.3f, 3.2f)
                lineTo(13.75f, 3.75f)
            }
        }.build()
}
