package com.app.pulsing.core.designsystem.component

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Small tail of a whisper bubble: its tip sits on the left edge, or on the right edge when
 * [startFacing] is true, and its base joins the bubble on the other side.
 */
class VibeTailShape(private val startFacing: Boolean) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val tipX = if (startFacing) size.width else 0f
        val baseX = size.width - tipX
        val path = Path().apply {
            moveTo(baseX, 0f)
            quadraticTo(baseX, size.height * 0.75f, tipX, size.height)
            quadraticTo(baseX + (tipX - baseX) * 0.35f, size.height * 0.55f, baseX, size.height * 0.45f)
            close()
        }
        return Outline.Generic(path)
    }
}

/**
 * Tail of the profile vibe bubble: its tip sits at the top start corner and its base joins the
 * bubble's body at the end side; mirrored for right-to-left layouts.
 */
class ProfileVibeTailShape : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val rtl = layoutDirection == LayoutDirection.Rtl
        fun x(value: Float) = if (rtl) size.width - value else value
        val path = Path().apply {
            moveTo(x(0f), 0f)
            quadraticTo(x(size.width * 0.55f), size.height * 0.2f, x(size.width), size.height * 0.35f)
            lineTo(x(size.width), size.height)
            quadraticTo(x(size.width * 0.6f), size.height * 0.55f, x(0f), 0f)
            close()
        }
        return Outline.Generic(path)
    }
}
