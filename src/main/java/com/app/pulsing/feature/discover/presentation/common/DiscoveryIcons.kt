/*
 * Provides four vector icons for the Discover screens. Each one is a single black-stroked path
 * with no fill and round caps and joins, and it is built the first time it is read and then
 * cached. Each icon's viewport matches its dp size, so one path unit equals one dp.
 */
package com.app.pulsing.feature.discover.presentation.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** Lazily built vector icons for the Discover screens. */
object DiscoveryIcons {

    /**
     * The Kotlin lazy delegate uses its default synchronized mode, so the builder runs once even
     * if the icon is first read from several threads, and every later read gets the same
     * ImageVector.
     */
    val Crown: ImageVector by lazy {
        ImageVector.Builder(
            name = "DiscoveryCrown",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).path(
            fill = null,
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.5f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // The closed outline starts at the left point (4,8), dips to (7,11), and rises to the
            // peak at (12,5). The right side mirrors this, and the shape ends on the base from
            // (19,18) to (5,18). close() then joins (5,18) back to (4,8).
            moveTo(4f, 8f)
            lineTo(7f, 11f)
            lineTo(12f, 5f)
            lineTo(17f, 11f)
            lineTo(20f, 8f)
            lineTo(19f, 18f)
            lineTo(5f, 18f)
            close()
            // This is an open subpath, not a closed one, that draws a band across the crown at
            // y=15, three units above the base.
            moveTo(5f, 15f)
            lineTo(19f, 15f)
        }.build()
    }

    val Close: ImageVector by lazy {
        ImageVector.Builder(
            name = "DiscoveryClose",
            defaultWidth = 20.dp,
            defaultHeight = 20.dp,
            viewportWidth = 20f,
            viewportHeight = 20f,
        ).path(
            fill = null,
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.5f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // The path draws two diagonals corner to corner across the square from 5 to 15, so
            // they cross at the viewport centre (10,10).
            moveTo(5f, 5f)
            lineTo(15f, 15f)
            moveTo(15f, 5f)
            lineTo(5f, 15f)
        }.build()
    }

    val Immediate: ImageVector by lazy {
        ImageVector.Builder(
            name = "DiscoveryImmediate",
            defaultWidth = 20.dp,
            defaultHeight = 20.dp,
            viewportWidth = 20f,
            viewportHeight = 20f,
        ).path(
            fill = null,
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.5f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // The closed zigzag runs from the top tip (11.3,2.5) to the bottom tip (8.7,17.5).
            // Both horizontal jogs lie at y=10, and close() returns from (10.4,10) to the top tip.
            moveTo(11.3f, 2.5f)
            lineTo(5.8f, 10f)
            lineTo(9.6f, 10f)
            lineTo(8.7f, 17.5f)
            lineTo(14.2f, 10f)
            lineTo(10.4f, 10f)
            close()
        }.build()
    }

    /**
     * This icon's stroke is 1.35 wide, slightly thinner than the 1.5 used by the other three
     * icons.
     */
    val Idea: ImageVector by lazy {
        ImageVector.Builder(
            name = "DiscoveryIdea",
            defaultWidth = 22.dp,
            defaultHeight = 22.dp,
            viewportWidth = 22f,
            viewportHeight = 22f,
        ).path(
            fill = null,
            stroke = SolidColor(Color.Black),
            strokeLineWidth = 1.35f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // The bulb outline is mirrored about x=11; for example, the neck runs from 12.5 to
            // 9.5, which is 11 ± 1.5. It ends back at its start point (7.25,9.25) without calling
            // close().
            moveTo(7.25f, 9.25f)
            curveTo(7.25f, 7.18f, 8.93f, 5.5f, 11f, 5.5f)
            curveTo(14.45f, 5.5f, 16.05f, 9.78f, 13.7f, 11.9f)
            curveTo(12.9f, 12.68f, 12.5f, 13.2f, 12.5f, 14.25f)
            lineTo(9.5f, 14.25f)
            curveTo(9.5f, 13.2f, 9.1f, 12.68f, 8.3f, 11.9f)
            curveTo(7.61f, 11.22f, 7.25f, 10.3f, 7.25f, 9.25f)
            // The two base lines are centred on x=11 and get shorter going down, 3.5 units wide
            // and then 2.5.
            moveTo(9.25f, 16.25f)
            lineTo(12.75f, 16.25f)
            moveTo(9.75f, 18.5f)
            lineTo(12.25f, 18.5f)
            // Three open rays sit above the bulb: a vertical one at x=11, plus two diagonals
            // mirrored about x=11 (3.85 and 18.15 are each 7.15 from the centre).
            moveTo(11f, 2.25f)
            lineTo(11f, 3.75f)
            moveTo(3.85f, 5.1f)
            lineTo(4.9f, 6.15f)
            moveTo(18.15f, 5.1f)
            lineTo(17.1f, 6.15f)
        }.build()
    }
}

/** Chevron rotation for an expanded or collapsed section. */
fun discoveryExpansionChevronRotation(expanded: Boolean): Float =
    if (expanded) 90f else -90f
