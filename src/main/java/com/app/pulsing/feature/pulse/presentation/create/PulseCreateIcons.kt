/*
 * Builds a fixed set of stroke-only vector icons, each one a public ImageVector property of a
 * single Kotlin object. Every icon follows the same path. An ImageVector.Builder sets a default
 * size in dp and a coordinate viewport, path blocks add outline commands in viewport units, and
 * build() returns the finished vector. The property initializers run once, when the object is
 * first accessed, so all callers share the same instances. No path sets a fill and every stroke is
 * solid black, so any other colour has to come from a tint applied where an icon is drawn.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Each property is self-contained, and its path coordinates only make sense against that
 * property's own viewport.
 */
object PulseCreateIcons {
    val Search: ImageVector = ImageVector.Builder(
        name = "PulseCreateSearch",
        defaultWidth = 20.dp,
        defaultHeight = 20.dp,
        viewportWidth = 20f,
        viewportHeight = 20f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.5f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // Four cubic quarter-arcs approximate a circle of radius 5.2 centred at (8.8, 8.8).
            // The handles sit 2.8719 from the axis, and 2.8719 / 5.2 ≈ 0.552, the usual cubic
            // circle constant, so both numbers must scale together.
            moveTo(14f, 8.8f)
            curveTo(14f, 11.6719f, 11.6719f, 14f, 8.8f, 14f)
            curveTo(5.9281f, 14f, 3.6f, 11.6719f, 3.6f, 8.8f)
            curveTo(3.6f, 5.9281f, 5.9281f, 3.6f, 8.8f, 3.6f)
            curveTo(11.6719f, 3.6f, 14f, 5.9281f, 14f, 8.8f)
            // The handle starts at (12.7, 12.7), about 5.5 units from the centre and so just
            // outside the ring, then runs 4 units along the diagonal.
            moveTo(12.7f, 12.7f)
            lineTo(16.7f, 16.7f)
        }
    }.build()

    /**
     * The right chevron mirrors this one across x = 12: 15 becomes 9 and 8 becomes 16. An edit to
     * one should be mirrored in the other.
     */
    val ChevronLeft: ImageVector = ImageVector.Builder(
        name = "PulseCreateChevronLeft",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 2.25f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // Two 7-by-7 legs meet at a right angle at (8, 12), the vertical midpoint of the
            // viewport.
            moveTo(15f, 5f)
            lineTo(8f, 12f)
            lineTo(15f, 19f)
        }
    }.build()

    val ChevronRight: ImageVector = ImageVector.Builder(
        name = "PulseCreateChevronRight",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 2.25f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            moveTo(9f, 5f)
            lineTo(16f, 12f)
            lineTo(9f, 19f)
        }
    }.build()

    val GenericGoal: ImageVector = ImageVector.Builder(
        name = "PulseCreateGenericGoal",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 2f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // The outline starts and ends at the tip (12, 21). close() joins the last point back
            // to the tip with a round join instead of leaving two caps.
            moveTo(12f, 21f)
            curveTo(16.2f, 17.1f, 19f, 13.4f, 19f, 10f)
            curveTo(19f, 6.1f, 15.9f, 3f, 12f, 3f)
            curveTo(8.1f, 3f, 5f, 6.1f, 5f, 10f)
            curveTo(5f, 13.4f, 7.8f, 17.1f, 12f, 21f)
            close()
            // A separate subpath draws a circle of radius 2.5 at (12, 10), the same centre as the
            // pin's head.
            moveTo(12f, 12.5f)
            curveTo(13.4f, 12.5f, 14.5f, 11.4f, 14.5f, 10f)
            curveTo(14.5f, 8.6f, 13.4f, 7.5f, 12f, 7.5f)
            curveTo(10.6f, 7.5f, 9.5f, 8.6f, 9.5f, 10f)
            curveTo(9.5f, 11.4f, 10.6f, 12.5f, 12f, 12.5f)
        }
    }.build()

    /**
     * The icon draws at 20 dp over a 24-unit viewport, so it scales by 20/24 ≈ 0.83 and the 1.5
     * stroke renders about 1.25 dp wide. Its path data is identical to Crown's.
     */
    val Premium: ImageVector = ImageVector.Builder(
        name = "PulseCreatePremium",
        defaultWidth = 20.dp,
        defaultHeight = 20.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.5f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // Points at y = 8, dips at x = 7 and 17, a peak at (12, 5), then the base from (19,
            // 18) to (5, 18) before close().
            moveTo(4f, 8f)
            lineTo(7f, 11f)
            lineTo(12f, 5f)
            lineTo(17f, 11f)
            lineTo(20f, 8f)
            lineTo(19f, 18f)
            lineTo(5f, 18f)
            close()
            // Two unjoined strokes: a band across the body at y = 15 and a shorter bar under the
            // base at y = 19.
            moveTo(5f, 15f)
            horizontalLineTo(19f)
            moveTo(9f, 19f)
            horizontalLineTo(15f)
        }
    }.build()

    /**
     * Two diagonals cross at the centre (9, 9), each inset 4.5 units from the edges.
     */
    val Close: ImageVector = ImageVector.Builder(
        name = "PulseCreateClose",
        defaultWidth = 18.dp,
        defaultHeight = 18.dp,
        viewportWidth = 18f,
        viewportHeight = 18f,
    ).apply {
        // No line join is set, but none is needed here: each moveTo starts a lone two-point
        // segment.
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.4f,
            strokeLineCap = StrokeCap.Round,
        ) {
            moveTo(4.5f, 4.5f)
            lineTo(13.5f, 13.5f)
            moveTo(13.5f, 4.5f)
            lineTo(4.5f, 13.5f)
        }
    }.build()

    /**
     * The bulb and the rays use two paths so that the rays can take a thinner stroke.
     */
    val Idea: ImageVector = ImageVector.Builder(
        name = "PulseCreateIdea",
        defaultWidth = 18.dp,
        defaultHeight = 18.dp,
        viewportWidth = 18f,
        viewportHeight = 18f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.25f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // Two base lines sit below the bulb, the lower one 0.5 units shorter at each end.
            moveTo(6.3f, 12.2f)
            horizontalLineTo(11.7f)
            moveTo(6.8f, 14.4f)
            horizontalLineTo(11.2f)
            // The bulb goes from its top at (9, 2.4) down the left side, across the neck at y =
            // 11.5 from x = 7.6 to 10.4, and back up the mirrored right side.
            moveTo(9f, 2.4f)
            curveTo(5.6f, 2.4f, 3.75f, 6.4f, 6.6f, 9.8f)
            curveTo(7.2f, 10.25f, 7.5f, 10.85f, 7.6f, 11.5f)
            horizontalLineTo(10.4f)
            curveTo(10.5f, 10.85f, 10.8f, 10.25f, 11.4f, 9.8f)
            curveTo(14.25f, 6.4f, 12.4f, 2.4f, 9f, 2.4f)
            close()
        }
        // A short ray above the bulb and two diagonal rays, each 0.55 units on both axes and
        // mirrored about x = 9.
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.15f,
            strokeLineCap = StrokeCap.Round,
        ) {
            moveTo(9f, 1f)
            verticalLineTo(1.8f)
            moveTo(3.7f, 3.2f)
            lineTo(4.25f, 3.75f)
            moveTo(14.3f, 3.2f)
            lineTo(13.75f, 3.75f)
        }
    }.build()

    /**
     * Same geometry as Premium, at its native 24 dp.
     */
    val Crown: ImageVector = ImageVector.Builder(
        name = "PulseCreateCrown",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.5f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            moveTo(4f, 8f)
            lineTo(7f, 11f)
            lineTo(12f, 5f)
            lineTo(17f, 11f)
            lineTo(20f, 8f)
            lineTo(19f, 18f)
            lineTo(5f, 18f)
            close()
            moveTo(5f, 15f)
            horizontalLineTo(19f)
            moveTo(9f, 19f)
            horizontalLineTo(15f)
        }
    }.build()

    val ShieldCheck: ImageVector = ImageVector.Builder(
        name = "PulseCreateShieldCheck",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.5f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // The outline goes from the top (12, 3) to the shoulder (19, 6), down to y = 11.5,
            // curves to the tip (12, 20.5) and climbs the mirrored side. close() draws the edge
            // from (5, 6) back to the top.
            moveTo(12f, 3f)
            lineTo(19f, 6f)
            verticalLineTo(11.5f)
            curveTo(19f, 15.6f, 16.4f, 18.6f, 12f, 20.5f)
            curveTo(7.6f, 18.6f, 5f, 15.6f, 5f, 11.5f)
            verticalLineTo(6f)
            close()
            // The check is a new subpath, 2.5 units down-right then 5 up-right, so it is not
            // joined to the outline.
            moveTo(8.5f, 12f)
            lineTo(11f, 14.5f)
            lineTo(16f, 9.5f)
        }
    }.build()

    val ArrowUp: ImageVector = ImageVector.Builder(
        name = "PulseCreateArrowUp",
        defaultWidth = 16.dp,
        defaultHeight = 16.dp,
        viewportWidth = 16f,
        viewportHeight = 16f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.4f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            moveTo(8f, 12.5f)
            lineTo(8f, 3.5f)
            // The head's arms each span 3.5 units on both axes, giving 45-degree sides that meet
            // at the top of the shaft.
            moveTo(4.5f, 7f)
            lineTo(8f, 3.5f)
            lineTo(11.5f, 7f)
        }
    }.build()

    val Lock: ImageVector = ImageVector.Builder(
        name = "PulseCreateLock",
        defaultWidth = 18.dp,
        defaultHeight = 18.dp,
        viewportWidth = 18f,
        viewportHeight = 18f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.3f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // The shackle rises to y = 5.8 and arcs over a radius of 3.5 centred at (9, 5.8). The
            // handle offset 1.933 gives 1.933 / 3.5 ≈ 0.552.
            moveTo(5.5f, 7.5f)
            verticalLineTo(5.8f)
            curveTo(5.5f, 3.867f, 7.067f, 2.3f, 9f, 2.3f)
            curveTo(10.933f, 2.3f, 12.5f, 3.867f, 12.5f, 5.8f)
            verticalLineTo(7.5f)
            // Restarting at (5.5, 7.5) begins the body as its own subpath. It spans x 3.5–14.5 and
            // y 7.5–14.5 with corners of radius 2 (1.105 / 2 ≈ 0.552).
            moveTo(5.5f, 7.5f)
            horizontalLineTo(12.5f)
            curveTo(13.605f, 7.5f, 14.5f, 8.395f, 14.5f, 9.5f)
            verticalLineTo(12.5f)
            curveTo(14.5f, 13.605f, 13.605f, 14.5f, 12.5f, 14.5f)
            horizontalLineTo(5.5f)
            curveTo(4.395f, 14.5f, 3.5f, 13.605f, 3.5f, 12.5f)
            verticalLineTo(9.5f)
            curveTo(3.5f, 8.395f, 4.395f, 7.5f, 5.5f, 7.5f)
            close()
        }
    }.build()

    val PulseSmall: ImageVector = ImageVector.Builder(
        name = "PulseCreatePulseSmall",
        defaultWidth = 18.dp,
        defaultHeight = 18.dp,
        viewportWidth = 18f,
        viewportHeight = 18f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.4f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // The trace is flat at y = 9 from x = 1 to 4, spikes up to 4.5 and down to 13, rises
            // to 7, then runs flat from 12.5 to 17. It has no close(), so both ends keep round
            // caps.
            moveTo(1f, 9f)
            horizontalLineTo(4f)
            lineTo(6f, 4.5f)
            lineTo(9f, 13f)
            lineTo(11f, 7f)
            lineTo(12.5f, 9f)
            horizontalLineTo(17f)
        }
    }.build()

    val CurrentLocation: ImageVector = ImageVector.Builder(
        name = "PulseCreateCurrentLocation",
        defaultWidth = 22.dp,
        defaultHeight = 22.dp,
        viewportWidth = 22f,
        viewportHeight = 22f,
    ).apply {
        // No join is set, because the ticks are single segments and the ring is made only of
        // curves.
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.5f,
            strokeLineCap = StrokeCap.Round,
        ) {
            // Four 2.5-unit ticks end at 5 or 17, leaving a 0.5 gap before the ring at 5.5 or
            // 16.5.
            moveTo(11f, 2.5f)
            verticalLineTo(5f)
            moveTo(11f, 17f)
            verticalLineTo(19.5f)
            moveTo(2.5f, 11f)
            horizontalLineTo(5f)
            moveTo(17f, 11f)
            horizontalLineTo(19.5f)
            // The ring has radius 5.5 at (11, 11), with handles at 3.038 / 5.5 ≈ 0.552.
            moveTo(16.5f, 11f)
            curveTo(16.5f, 14.038f, 14.038f, 16.5f, 11f, 16.5f)
            curveTo(7.962f, 16.5f, 5.5f, 14.038f, 5.5f, 11f)
            curveTo(5.5f, 7.962f, 7.962f, 5.5f, 11f, 5.5f)
            curveTo(14.038f, 5.5f, 16.5f, 7.962f, 16.5f, 11f)
            close()
        }
    }.build()

    val Clock: ImageVector = ImageVector.Builder(
        name = "PulseCreateClock",
        defaultWidth = 16.dp,
        defaultHeight = 16.dp,
        viewportWidth = 16f,
        viewportHeight = 16f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.2f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // The face has radius 5.5 centred at (8, 8), using the same 3.038 handle offset as the
            // ring in CurrentLocation.
            moveTo(13.5f, 8f)
            curveTo(13.5f, 11.038f, 11.038f, 13.5f, 8f, 13.5f)
            curveTo(4.962f, 13.5f, 2.5f, 11.038f, 2.5f, 8f)
            curveTo(2.5f, 4.962f, 4.962f, 2.5f, 8f, 2.5f)
            curveTo(11.038f, 2.5f, 13.5f, 4.962f, 13.5f, 8f)
            // The hands form one polyline: from (8, 4.75) down to the centre, then 2.2 right and
            // 1.35 down, with a round join at the centre.
            moveTo(8f, 4.75f)
            verticalLineTo(8f)
            lineTo(10.2f, 9.35f)
        }
    }.build()

    val LocationPin: ImageVector = ImageVector.Builder(
        name = "PulseCreateLocationPin",
        defaultWidth = 16.dp,
        defaultHeight = 16.dp,
        viewportWidth = 16f,
        viewportHeight = 16f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.2f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // The tip (8, 14) doubles as a control point of each side curve. Each side therefore
            // leaves the tip heading toward (12, 10.3) or (4, 10.3), which keeps the point sharp.
            moveTo(8f, 14f)
            curveTo(8f, 14f, 12f, 10.3f, 12f, 7f)
            curveTo(12f, 4.791f, 10.209f, 3f, 8f, 3f)
            curveTo(5.791f, 3f, 4f, 4.791f, 4f, 7f)
            curveTo(4f, 10.3f, 8f, 14f, 8f, 14f)
            // The dot is a circle of radius 1.35 centred at (8, 7), matching the head's centre,
            // with 0.746 / 1.35 ≈ 0.553.
            moveTo(9.35f, 7f)
            curveTo(9.35f, 7.746f, 8.746f, 8.35f, 8f, 8.35f)
            curveTo(7.254f, 8.35f, 6.65f, 7.746f, 6.65f, 7f)
            curveTo(6.65f, 6.254f, 7.254f, 5.65f, 8f, 5.65f)
            curveTo(8.746f, 5.65f, 9.35f, 6.254f, 9.35f, 7f)
        }
    }.build()

    val ChevronDown: ImageVector = ImageVector.Builder(
        name = "PulseCreateChevronDown",
        defaultWidth = 10.dp,
        defaultHeight = 10.dp,
        viewportWidth = 10f,
        viewportHeight = 10f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.4f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // The arms span 2.7 units on both axes and meet at a right angle at (5, 6.4), centred
            // horizontally.
            moveTo(2.3f, 3.7f)
            lineTo(5f, 6.4f)
            lineTo(7.7f, 3.7f)
        }
    }.build()
}
