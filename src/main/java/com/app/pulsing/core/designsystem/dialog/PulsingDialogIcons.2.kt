/*
 * Builds small stroked vector icons as ImageVector values: two fixed icons, plus two helpers that
 * take the caller's path drawing as a lambda. Every path uses a black stroke at full alpha with
 * round caps. Each viewport matches its default dp size, so one path unit is one dp at default
 * size. Each call builds a new ImageVector.
 */
package com.app.pulsing.core.designsystem.dialog

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

// ImageVector fábricas de iconos pequeños.

internal fun actionAlertIcon(): ImageVector =
    ImageVector.Builder(
        name = "ActionAlert",
        defaultWidth = 16.dp,
        defaultHeight = 16.dp,
        viewportWidth = 16f,
        viewportHeight = 16f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeAlpha = 1f,
            strokeLineWidth = 1f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
        ) {
            // Four cubic curves draw a circle of radius 7.25 centred at (8, 8), starting at the
            // top. The control points sit 4 units out, about 0.55 of the radius, which keeps the
            // curve close to round.
            moveTo(8f, 0.75f)
            curveTo(12f, 0.75f, 15.25f, 4f, 15.25f, 8f)
            curveTo(15.25f, 12f, 12f, 15.25f, 8f, 15.25f)
            curveTo(4f, 15.25f, 0.75f, 12f, 0.75f, 8f)
            curveTo(0.75f, 4f, 4f, 0.75f, 8f, 0.75f)
            close()
            // The exclamation bar is a vertical stroke at x = 8, from y 4.25 to 8.7.
            moveTo(8f, 4.25f); verticalLineTo(8.7f)
            // This segment is only 0.01 long, so the round caps draw it as a dot about as wide as
            // the 1-unit stroke.
            moveTo(8f, 11.4f); lineTo(8.01f, 11.4f)
        }
    }.build()

internal fun offlineIcon(): ImageVector =
    ImageVector.Builder(
        name = "Offline",
        defaultWidth = 22.dp,
        defaultHeight = 22.dp,
        viewportWidth = 22f,
        viewportHeight = 22f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeAlpha = 1f,
            strokeLineWidth = 1.45f,
            strokeLineCap = StrokeCap.Round,
        ) {
            // Three open arcs centred on x = 11 get narrower as they go down: 15, 9.6 and then 4
            // units wide.
            moveTo(3.5f, 8.7f)
            curveTo(7.7f, 5.2f, 14.3f, 5.2f, 18.5f, 8.7f)
            moveTo(6.2f, 11.7f)
            curveTo(9f, 9.4f, 13f, 9.4f, 15.8f, 11.7f)
            moveTo(9f, 14.7f)
            curveTo(10.2f, 13.8f, 11.8f, 13.8f, 13f, 14.7f)
        }
        // diagonal
        path(
            stroke = SolidColor(Color.Black),
            strokeAlpha = 1f,
            strokeLineWidth = 1.6f,
            strokeLineCap = StrokeCap.Round,
        ) {
            // The diagonal is its own path so it can use a thicker stroke (1.6) than the arcs
            // (1.45).
            moveTo(3.5f, 3.5f); lineTo(18.5f, 18.5f)
        }
    }.build()

/**
 * The block draws into a single 24-unit path, and the stroke width defaults to 1.6.
 */
internal fun icon(name: String, strokeWidth: Float = 1.6f, block: PathBuilder.() -> Unit): ImageVector =
    ImageVector.Builder(
        name = name,
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeAlpha = 1f,
            strokeLineWidth = strokeWidth,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
            pathBuilder = block,
        )
    }.build()

/**
 * This works the same as icon but uses a 22-unit viewport, and the caller must give the stroke
 * width.
 */
internal fun icon22(name: String, strokeWidth: Float, block: PathBuilder.() -> Unit): ImageVector =
    ImageVector.Builder(
        name = name,
        defaultWidth = 22.dp,
        defaultHeight = 22.dp,
        viewportWidth = 22f,
        viewportHeight = 22f,
    ).apply {
        path(
            stroke = SolidColor(Color.Black),
            strokeAlpha = 1f,
            strokeLineWidth = strokeWidth,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
            pathBuilder = block,
        )
    }.build()
