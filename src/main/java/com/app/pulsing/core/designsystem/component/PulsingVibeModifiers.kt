package com.app.pulsing.core.designsystem.component

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * Offsets the content by an absolute amount, picking the horizontal offset
 * from [rtlX] or [ltrX] depending on [direction].
 */
fun Modifier.absoluteVibeTailOffset(
    direction: LayoutDirection,
    rtlX: Dp = 0.dp,
    ltrX: Dp = 0.dp,
    y: Dp = 0.dp,
): Modifier = layout { measurable, constraints ->
    val placeable: Placeable = measurable.measure(constraints)
    // Picks by the passed direction, not the scope's layoutDirection; place() never mirrors x
    // itself.
    val x: Dp = if (direction == LayoutDirection.Rtl) rtlX else ltrX
    val offsetX: Int = x.roundToPx()
    val offsetY: Int = y.roundToPx()

    // Reported size equals the child's, so the offset shifts drawing without changing space given
    // to siblings.
    layout(placeable.width, placeable.height) {
        placeable.place(offsetX, offsetY)
    }
}
