/*
 * Draws the chat screen's small vector icons directly on Compose canvases. Each composable
 * reserves a fixed box through the private iconSize helper and places shapes at fractions of the
 * canvas size. Geometry therefore scales with the box, while stroke widths and dot radii, given in
 * dp, stay constant. The caller supplies the colors, and no icon remembers anything between
 * drawings. Beyond color, the drawing depends only on a chat title, a delivery state, an expanded
 * flag, an orientation flag, a caller-given size and the layout direction. ChatDeliveryTicks draws
 * its checkmarks through the shared drawTick helper.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.app.pulsing.feature.chat.domain.model.ChatDeliveryState

/**
 * Picks one of four drawings from keywords in a chat title, then draws it in an 18dp box.
 */
@Composable
internal fun ChatTopicIcon(
    title: String,
    color: Color,
) {
    // The branches are tested in order and the first match wins, so a title containing both
    // "language" and "career" gets the conversation icon. A title that matches none, including an
    // empty one, falls to ChatTopic.Default. Matching ignores case and finds the keyword anywhere
    // in the title, so "Careers" also matches "career".
    val topic = when {
        title.contains(Regex("زبان|مکالمه|language|conversation", RegexOption.IGNORE_CASE)) -> ChatTopic.Conversation
        title.contains(Regex("مسیر حرفه\u200cای|شغلی|career|professional", RegexOption.IGNORE_CASE)) -> ChatTopic.Career
        title.contains(Regex("تجربه|کشف|experience|discover", RegexOption.IGNORE_CASE)) -> ChatTopic.Experience
        else -> ChatTopic.Default
    }

    Canvas(modifier = Modifier.iconSize(18.dp)) {
        // Every topic's outline uses this width; the text lines drawn inside the conversation and
        // default shapes use their own slightly thinner widths.
        val stroke = 1.35f.dp.toPx()
        when (topic) {
            ChatTopic.Conversation -> {
                // A speech bubble: a rectangle from x 0.15 to 0.85 and y 0.225 to 0.675 whose
                // bottom edge detours down to a tail tip at (0.225, 0.825), which is about
                // (4.05dp, 14.85dp) on the 18dp canvas.
                val bubble = Path().apply {
                    moveTo(size.width * 0.15f, size.height * 0.225f)
                    lineTo(size.width * 0.85f, size.height * 0.225f)
                    lineTo(size.width * 0.85f, size.height * 0.675f)
                    lineTo(size.width * 0.45f, size.height * 0.675f)
                    lineTo(size.width * 0.225f, size.height * 0.825f)
                    lineTo(size.width * 0.225f, size.height * 0.675f)
                    lineTo(size.width * 0.15f, size.height * 0.675f)
                    close()
                }
                drawPath(bubble, color, style = Stroke(width = stroke, join = StrokeJoin.Round))
                // Two text lines inside the bubble; the second ends at 0.55 instead of 0.675, so
                // it reads as the end of a sentence.
                drawLine(color, Offset(size.width * 0.325f, size.height * 0.4f), Offset(size.width * 0.675f, size.height * 0.4f), strokeWidth = 1.25f.dp.toPx(), cap = StrokeCap.Round)
                drawLine(color, Offset(size.width * 0.325f, size.height * 0.525f), Offset(size.width * 0.55f, size.height * 0.525f), strokeWidth = 1.25f.dp.toPx(), cap = StrokeCap.Round)
            }
            ChatTopic.Career -> {
                // Briefcase body covering 70% of the width and 50% of the height, from y 0.3 down
                // to 0.8.
                drawRoundRect(
                    color = color,
                    topLeft = Offset(size.width * 0.15f, size.height * 0.3f),
                    size = Size(size.width * 0.7f, size.height * 0.5f),
                    cornerRadius = CornerRadius(2.dp.toPx()),
                    style = Stroke(width = stroke),
                )
                // These three lines form the handle, a bracket rising from the body's top edge at
                // y 0.3 to y 0.225 and spanning x 0.35 to 0.65. The fourth line is the seam across
                // the middle of the body.
                drawLine(color, Offset(size.width * 0.35f, size.height * 0.3f), Offset(size.width * 0.35f, size.height * 0.225f), strokeWidth = stroke, cap = StrokeCap.Round)
                drawLine(color, Offset(size.width * 0.35f, size.height * 0.225f), Offset(size.width * 0.65f, size.height * 0.225f), strokeWidth = stroke, cap = StrokeCap.Round)
                drawLine(color, Offset(size.width * 0.65f, size.height * 0.225f), Offset(size.width * 0.65f, size.height * 0.3f), strokeWidth = stroke, cap = StrokeCap.Round)
                drawLine(color, Offset(size.width * 0.15f, size.height * 0.5f), Offset(size.width * 0.85f, size.height * 0.5f), strokeWidth = stroke, cap = StrokeCap.Round)
            }
            ChatTopic.Experience -> {
                // With no center given, the circle sits at the canvas center, so a radius of 0.35
                // times the width leaves a 0.15 margin on each side of the square box.
                drawCircle(color, radius = size.width * 0.35f, style = Stroke(width = stroke))
                // A closed four-point diamond whose long axis runs from the upper right (0.64,
                // 0.36) to the lower left (0.36, 0.64), symmetric about the center.
                Path().apply {
                    moveTo(size.width * 0.64f, size.height * 0.36f)
                    lineTo(size.width * 0.56f, size.height * 0.56f)
                    lineTo(size.width * 0.36f, size.height * 0.64f)
                    lineTo(size.width * 0.44f, size.height * 0.44f)
                    close()
                }.also { path ->
                    drawPath(path, color, style = Stroke(width = stroke, join = StrokeJoin.Round))
                }
            }
            ChatTopic.Default -> {
                // A page outline inset 0.2 from each side, running from y 0.175 to 0.825.
                drawRoundRect(
                    color = color,
                    topLeft = Offset(size.width * 0.2f, size.height * 0.175f),
                    size = Size(size.width * 0.6f, size.height * 0.65f),
                    cornerRadius = CornerRadius(2.dp.toPx()),
                    style = Stroke(width = stroke),
                )
                // Three text lines at 35%, 50% and 65% of the height. The last one (index 2) stops
                // at 0.575 instead of 0.65, so it reads as the short end of a paragraph.
                listOf(0.35f, 0.5f, 0.65f).forEachIndexed { index, y ->
                    drawLine(
                        color = color,
                        start = Offset(size.width * 0.35f, size.height * y),
                        end = Offset(size.width * if (index == 2) 0.575f else 0.65f, size.height * y),
                        strokeWidth = 1.3f.dp.toPx(),
                        cap = StrokeCap.Round,
                    )
                }
                // An eight-point star centered on (0.775, 0.225) at the upper right, reaching
                // above the page's top edge at 0.175. Unlike the outlines, it is drawn with the
                // default fill style.
                val sparkle = Path().apply {
                    moveTo(size.width * 0.775f, size.height * 0.1f)
                    lineTo(size.width * 0.825f, size.height * 0.185f)
                    lineTo(size.width * 0.915f, size.height * 0.225f)
                    lineTo(size.width * 0.825f, size.height * 0.265f)
                    lineTo(size.width * 0.775f, size.height * 0.35f)
                    lineTo(size.width * 0.735f, size.height * 0.265f)
                    lineTo(size.width * 0.645f, size.height * 0.225f)
                    lineTo(size.width * 0.735f, size.height * 0.185f)
                    close()
                }
                drawPath(sparkle, color)
            }
        }
    }
}

/**
 * Magnifier in a 20dp box.
 */
@Composable
internal fun ChatSearchIcon(color: Color) {
    Canvas(modifier = Modifier.iconSize(20.dp)) {
        val stroke = 1.5f.dp.toPx()
        // The lens is centered up and left of the box center, leaving room for the handle in the
        // lower right.
        drawCircle(
            color = color,
            radius = size.width * 0.275f,
            center = Offset(size.width * 0.425f, size.height * 0.425f),
            style = Stroke(width = stroke),
        )
        // The handle starts just outside the lens. Along the diagonal the rim lies at 0.425 +
        // 0.275 × 0.707 ≈ 0.619, and the line runs from 0.625 to 0.825.
        drawLine(color, Offset(size.width * 0.625f, size.height * 0.625f), Offset(size.width * 0.825f, size.height * 0.825f), strokeWidth = stroke, cap = StrokeCap.Round)
    }
}

/**
 * Three dots in a 22dp box, laid along the width by default or along the height when isVertical is
 * true.
 */
@Composable
internal fun ChatMoreIcon(color: Color, isVertical: Boolean = false) {
    Canvas(modifier = Modifier.iconSize(22.dp)) {
        // Positions are fractions of the chosen axis, but the radius is a fixed 1.6dp and does not
        // grow with the box.
        listOf(0.23f, 0.5f, 0.77f).forEach { position ->
            drawCircle(
                color = color,
                radius = 1.6.dp.toPx(),
                center = if (isVertical) Offset(size.width / 2f, size.height * position) else Offset(size.width * position, size.height / 2f),
            )
        }
    }
}

@Composable
internal fun ChatBlockIcon(color: Color) {
    Canvas(modifier = Modifier.iconSize(18.dp)) {
        val stroke = 1.4f.dp.toPx()
        // The slash ends about on the ring. With radius 0.325 around the center, the rim along the
        // diagonal lies at 0.5 ± 0.23, close to the line's ends at 0.275 and 0.725.
        drawCircle(color, radius = size.width * 0.325f, style = Stroke(width = stroke))
        drawLine(color, Offset(size.width * 0.275f, size.height * 0.275f), Offset(size.width * 0.725f, size.height * 0.725f), strokeWidth = stroke, cap = StrokeCap.Round)
    }
}

@Composable
internal fun ChatReportIcon(color: Color) {
    Canvas(modifier = Modifier.iconSize(18.dp)) {
        val stroke = 1.4f.dp.toPx()
        // The pole runs from near the bottom (0.85) up to 0.225, slightly above the flag's top
        // edge at 0.25.
        drawLine(color, Offset(size.width * 0.2f, size.height * 0.85f), Offset(size.width * 0.2f, size.height * 0.225f), strokeWidth = stroke, cap = StrokeCap.Round)
        // The flag path has no close(), so no segment is drawn back to its start; the pole covers
        // the side where the flag meets it. The inward point at (0.585, 0.4) cuts a notch into the
        // flag's free end.
        Path().apply {
            moveTo(size.width * 0.2f, size.height * 0.25f)
            lineTo(size.width * 0.675f, size.height * 0.25f)
            lineTo(size.width * 0.585f, size.height * 0.4f)
            lineTo(size.width * 0.675f, size.height * 0.55f)
            lineTo(size.width * 0.2f, size.height * 0.55f)
        }.also { path ->
            drawPath(path, color, style = Stroke(width = stroke, cap = StrokeCap.Round))
        }
    }
}

@Composable
internal fun ChatTrashIcon(color: Color) {
    Canvas(modifier = Modifier.iconSize(18.dp)) {
        val stroke = 1.4f.dp.toPx()
        // The lid line and the body's top edge both sit at y 0.3, so the lid caps the can; the
        // short line at 0.15 is the handle.
        drawLine(color, Offset(size.width * 0.225f, size.height * 0.3f), Offset(size.width * 0.775f, size.height * 0.3f), strokeWidth = stroke, cap = StrokeCap.Round)
        drawLine(color, Offset(size.width * 0.4f, size.height * 0.15f), Offset(size.width * 0.6f, size.height * 0.15f), strokeWidth = stroke, cap = StrokeCap.Round)
        drawRoundRect(color, Offset(size.width * 0.3f, size.height * 0.3f), Size(size.width * 0.4f, size.height * 0.55f), CornerRadius(1.dp.toPx()), style = Stroke(width = stroke))
    }
}

@Composable
internal fun ChatChevronIcon(color: Color, expanded: Boolean) {
    Canvas(modifier = Modifier.iconSize(18.dp)) {
        // upperY is the height of the two outer ends and lowerY that of the middle point. When
        // collapsed, the ends sit at 0.4 and the middle at 0.64, so the chevron points down. When
        // expanded, the values swap and it points up.
        val upperY = if (expanded) 0.64f else 0.4f
        val lowerY = if (expanded) 0.4f else 0.64f
        drawLine(color, Offset(size.width * 0.28f, size.height * upperY), Offset(size.width * 0.5f, size.height * lowerY), strokeWidth = 1.5f.dp.toPx(), cap = StrokeCap.Round)
        drawLine(color, Offset(size.width * 0.5f, size.height * lowerY), Offset(size.width * 0.72f, size.height * upperY), strokeWidth = 1.5f.dp.toPx(), cap = StrokeCap.Round)
    }
}

@Composable
internal fun ChatEmojiIcon(color: Color) {
    Canvas(modifier = Modifier.iconSize(21.dp)) {
        val stroke = 1.4f.dp.toPx()
        // Face outline with two eyes of a fixed 0.9dp radius, placed at 41% of the height.
        drawCircle(color, radius = size.width * 0.355f, style = Stroke(width = stroke))
        drawCircle(color, radius = 0.9.dp.toPx(), center = Offset(size.width * 0.37f, size.height * 0.41f))
        drawCircle(color, radius = 0.9.dp.toPx(), center = Offset(size.width * 0.63f, size.height * 0.41f))
        // Angles run clockwise from the three o'clock direction, so a 144° sweep from 18° covers
        // 18° to 162°. That is the lower curve of an oval spanning y 0.42 to 0.73, which forms the
        // smile.
        drawArc(
            color = color,
            startAngle = 18f,
            sweepAngle = 144f,
            useCenter = false,
            topLeft = Offset(size.width * 0.31f, size.height * 0.42f),
            size = Size(size.width * 0.38f, size.height * 0.31f),
            style = Stroke(width = stroke, cap = StrokeCap.Round),
        )
    }
}

@Composable
internal fun ChatSendIcon(color: Color) {
    // Read during composition, so a change of layout direction redraws the icon with the matching
    // mirroring.
    val layoutDirection = LocalLayoutDirection.current
    // graphicsLayer scales around the layer's center by default, so the mirrored arrow stays
    // inside the same 16dp box.
    Canvas(
        modifier = Modifier
            .iconSize(16.dp)
            // Mirror the arrow for right-to-left layouts.
            .graphicsLayer { scaleX = if (layoutDirection == LayoutDirection.Rtl) -1f else 1f },
    ) {
        // Path coordinates are given on a 24-unit grid.
        fun scaledX(value: Float): Float = size.width * value / 24f
        // x and y are scaled separately, so the grid maps onto the whole box. On the 16dp square,
        // scaledX(12f) is 8dp, the center.
        fun scaledY(value: Float): Float = size.height * value / 24f

        // An arrow pointing toward increasing x, with its rounded tip near x 21.88. Every y value
        // pairs with one mirrored around 12 (20.45 with 3.55, 13.02 with 10.98), so the shape is
        // symmetric top to bottom. The inner notch sits at (13.2, 12).
        val path = Path().apply {
            moveTo(scaledX(3.65f), scaledY(20.45f))
            lineTo(scaledX(21f), scaledY(13.02f))
            cubicTo(scaledX(21.88f), scaledY(12.64f), scaledX(21.88f), scaledY(11.36f), scaledX(21f), scaledY(10.98f))
            lineTo(scaledX(3.65f), scaledY(3.55f))
            cubicTo(scaledX(2.93f), scaledY(3.24f), scaledX(2.13f), scaledY(3.78f), scaledX(2.23f), scaledY(4.57f))
            lineTo(scaledX(3.13f), scaledY(11.02f))
            lineTo(scaledX(13.2f), scaledY(12f))
            lineTo(scaledX(3.13f), scaledY(12.98f))
            lineTo(scaledX(2.23f), scaledY(19.43f))
            cubicTo(scaledX(2.13f), scaledY(20.22f), scaledX(2.93f), scaledY(20.76f), scaledX(3.65f), scaledY(20.45f))
            close()
        }
        // Filled with the default fill style, not stroked.
        drawPath(path, color)
    }
}

@Composable
internal fun ChatReplyIcon(color: Color) {
    Canvas(modifier = Modifier.iconSize(14.dp)) {
        val stroke = 1.45f.dp.toPx()
        // The shaft: a short vertical stub at x 0.806 that curves left into a horizontal line at y
        // 0.464, ending at x 0.222 where the arrowhead's tip is.
        val path = Path().apply {
            moveTo(size.width * 0.806f, size.height * 0.778f)
            lineTo(size.width * 0.806f, size.height * 0.711f)
            cubicTo(size.width * 0.806f, size.height * 0.575f, size.width * 0.695f, size.height * 0.464f, size.width * 0.558f, size.height * 0.464f)
            lineTo(size.width * 0.222f, size.height * 0.464f)
        }
        drawPath(path, color, style = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round))
        // An open chevron from (0.4, 0.289) through the tip at (0.222, 0.467) to (0.4, 0.644),
        // pointing left at the shaft's end.
        drawPath(
            path = Path().apply {
                moveTo(size.width * 0.400f, size.height * 0.289f)
                lineTo(size.width * 0.222f, size.height * 0.467f)
                lineTo(size.width * 0.400f, size.height * 0.644f)
            },
            color = color,
            style = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round),
        )
    }
}

@Composable
internal fun ChatCopyIcon(color: Color) {
    Canvas(modifier = Modifier.iconSize(16.dp)) {
        val stroke = 1.35f.dp.toPx()
        // Two equal rectangles, each 56% by 58% of the box. The back one is shifted 0.16 right and
        // 0.16 up from the front one, and both are outlines, so their edges cross where they
        // overlap.
        drawRoundRect(color, topLeft = Offset(size.width * 0.30f, size.height * 0.14f), size = Size(size.width * 0.56f, size.height * 0.58f), cornerRadius = CornerRadius(1.5.dp.toPx()), style = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round))
        drawRoundRect(color, topLeft = Offset(size.width * 0.14f, size.height * 0.30f), size = Size(size.width * 0.56f, size.height * 0.58f), cornerRadius = CornerRadius(1.5.dp.toPx()), style = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round))
    }
}

@Composable
internal fun ChatCloseIcon(color: Color, size: Dp = 20.dp) {
    // The parameter named size shadows DrawScope.size, so the drawing code reaches the canvas
    // dimensions through this.size.
    Canvas(modifier = Modifier.iconSize(size)) {
        val stroke = 1.6f.dp.toPx()
        drawLine(color, Offset(this.size.width * 0.28f, this.size.height * 0.28f), Offset(this.size.width * 0.72f, this.size.height * 0.72f), strokeWidth = stroke, cap = StrokeCap.Round)
        drawLine(color, Offset(this.size.width * 0.72f, this.size.height * 0.28f), Offset(this.size.width * 0.28f, this.size.height * 0.72f), strokeWidth = stroke, cap = StrokeCap.Round)
    }
}

@Composable
internal fun ChatDownIcon(color: Color, size: Dp = 18.dp) {
    // The same shadowing applies as in ChatCloseIcon. This chevron always points down, with its
    // tip at (0.5, 0.64), and has no expanded state.
    Canvas(modifier = Modifier.iconSize(size)) {
        val stroke = 1.6f.dp.toPx()
        drawLine(color, Offset(this.size.width * 0.25f, this.size.height * 0.38f), Offset(this.size.width * 0.5f, this.size.height * 0.64f), strokeWidth = stroke, cap = StrokeCap.Round)
        drawLine(color, Offset(this.size.width * 0.5f, this.size.height * 0.64f), Offset(this.size.width * 0.75f, this.size.height * 0.38f), strokeWidth = stroke, cap = StrokeCap.Round)
    }
}

@Composable
internal fun ChatHeroIcon(color: Color) {
    // At 64dp this is the largest box in the file, and its stroke is 2dp instead of the 1.35 to
    // 1.6dp used elsewhere.
    Canvas(modifier = Modifier.iconSize(64.dp)) {
        val stroke = 2.dp.toPx()
        // A rounded speech bubble with a tail dropping to (0.33, 0.70). The path ends back at its
        // start point (0.19, 0.40) without calling close().
        val bubble = Path().apply {
            moveTo(size.width * 0.19f, size.height * 0.40f)
            cubicTo(size.width * 0.19f, size.height * 0.20f, size.width * 0.28f, size.height * 0.195f, size.width * 0.39f, size.height * 0.195f)
            lineTo(size.width * 0.55f, size.height * 0.195f)
            cubicTo(size.width * 0.68f, size.height * 0.195f, size.width * 0.75f, size.height * 0.28f, size.width * 0.75f, size.height * 0.41f)
            cubicTo(size.width * 0.75f, size.height * 0.55f, size.width * 0.65f, size.height * 0.62f, size.width * 0.55f, size.height * 0.62f)
            lineTo(size.width * 0.46f, size.height * 0.62f)
            lineTo(size.width * 0.33f, size.height * 0.70f)
            lineTo(size.width * 0.33f, size.height * 0.61f)
            cubicTo(size.width * 0.23f, size.height * 0.58f, size.width * 0.19f, size.height * 0.50f, size.width * 0.19f, size.height * 0.40f)
        }
        drawPath(bubble, color, style = Stroke(width = stroke, cap = StrokeCap.Round))
        // Sweeping clockwise from 80° to 300°, the arc traces the bottom, left side and top of a
        // second oval at the lower right. Its right side, from 300° around to 80°, is left open.
        drawArc(
            color = color,
            startAngle = 80f,
            sweepAngle = 220f,
            useCenter = false,
            topLeft = Offset(size.width * 0.45f, size.height * 0.42f),
            size = Size(size.width * 0.45f, size.height * 0.38f),
            style = Stroke(width = stroke, cap = StrokeCap.Round),
        )
    }
}

/**
 * A heartbeat line, drawn at the size the caller gives.
 */
@Composable
internal fun ChatPulseIcon(color: Color, size: Dp) {
    // The box size comes entirely from the caller, while the stroke stays 1.4dp at any size.
    Canvas(modifier = Modifier.iconSize(size)) {
        val stroke = 1.4f.dp.toPx()
        // Inside Path.apply, the plain name size would resolve to the Dp parameter, so the canvas
        // size is reached through the this@Canvas label. The line runs flat at 55% of the height,
        // rises to a peak at 0.25, drops to 0.8 and then returns to 0.55.
        val line = Path().apply {
            moveTo(this@Canvas.size.width * 0.08f, this@Canvas.size.height * 0.55f)
            lineTo(this@Canvas.size.width * 0.3f, this@Canvas.size.height * 0.55f)
            lineTo(this@Canvas.size.width * 0.42f, this@Canvas.size.height * 0.25f)
            lineTo(this@Canvas.size.width * 0.58f, this@Canvas.size.height * 0.8f)
            lineTo(this@Canvas.size.width * 0.7f, this@Canvas.size.height * 0.55f)
            lineTo(this@Canvas.size.width * 0.92f, this@Canvas.size.height * 0.55f)
        }
        drawPath(line, color, style = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round))
    }
}

@Composable
internal fun ChatLockIcon(color: Color) {
    Canvas(modifier = Modifier.iconSize(18.dp)) {
        val stroke = 1.4f.dp.toPx()
        // Lock body from y 0.45 to 0.85.
        drawRoundRect(
            color = color,
            topLeft = Offset(size.width * 0.22f, size.height * 0.45f),
            size = Size(size.width * 0.56f, size.height * 0.4f),
            cornerRadius = CornerRadius(2.dp.toPx()),
            style = Stroke(width = stroke),
        )
        // The shackle is the top half of an oval spanning x 0.33 to 0.67 and y 0.15 to 0.75.
        // Starting at 180° and sweeping 180° clockwise, it runs from (0.33, 0.45) over the top to
        // (0.67, 0.45), so both ends land on the body's top edge.
        drawArc(
            color = color,
            startAngle = 180f,
            sweepAngle = 180f,
            useCenter = false,
            topLeft = Offset(size.width * 0.33f, size.height * 0.15f),
            size = Size(size.width * 0.34f, size.height * 0.6f),
            style = Stroke(width = stroke, cap = StrokeCap.Round),
        )
    }
}

/**
 * Draws one tick for a null state or any state other than Delivered and Seen, and two ticks for
 * those two states.
 */
@Composable
internal fun ChatDeliveryTicks(
    state: ChatDeliveryState?,
    color: Color,
    seenColor: Color,
) {
    val isDelivered = state == ChatDeliveryState.Delivered || state == ChatDeliveryState.Seen
    // Only Seen switches both ticks to seenColor; Delivered keeps color.
    val tickColor = if (state == ChatDeliveryState.Seen) seenColor else color

    // The box is wider than it is tall (20 × 14dp) to fit two ticks side by side.
    Canvas(modifier = Modifier.iconSize(width = 20.dp, height = 14.dp)) {
        drawTick(tickColor, 0f)
        // The offset is 0.275 × 20dp = 5.5dp, converted to pixels. The second tick spans 0.35 to
        // 0.825 of the width and overlaps the first, which spans 0.075 to 0.55.
        if (isDelivered) drawTick(tickColor, size.width * 0.275f)
    }
}

/**
 * Draws one checkmark as two round-capped lines meeting at (0.225, 0.75): a short stroke from the
 * left and a longer one rising to (0.55, 0.24). horizontalOffset is in pixels and is added to
 * every x, while y positions are fractions of the height.
 */
private fun DrawScope.drawTick(color: Color, horizontalOffset: Float) {
    val stroke = 1.6f.dp.toPx()
    drawLine(color, Offset(horizontalOffset + size.width * 0.075f, size.height * 0.536f), Offset(horizontalOffset + size.width * 0.225f, size.height * 0.75f), strokeWidth = stroke, cap = StrokeCap.Round)
    drawLine(color, Offset(horizontalOffset + size.width * 0.225f, size.height * 0.75f), Offset(horizontalOffset + size.width * 0.55f, size.height * 0.24f), strokeWidth = stroke, cap = StrokeCap.Round)
}

/**
 * Sets a fixed width and height. Leaving out height gives a square box, which every call in this
 * file except ChatDeliveryTicks uses.
 */
private fun Modifier.iconSize(width: Dp, height: Dp = width): Modifier = this.width(width).height(height)
